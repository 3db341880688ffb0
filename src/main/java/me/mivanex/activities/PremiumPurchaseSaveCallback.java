/*
 * Runs once the premium upgrade's user save ends, whether or not it reported an error. It enables
 * push in the local preferences, consumes the purchase when the user has a non-empty pOrderId, and
 * closes the purchase screen.
 */
package me.mivanex.activities;

import android.text.TextUtils;

import com.billing.Purchase;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import me.mivanex.AppPreferences;

class PremiumPurchaseSaveCallback implements SaveCallback {
    final PurchaseFinishedListener2 listener;
    final Purchase purchase;

    PremiumPurchaseSaveCallback(PurchaseFinishedListener2 purchaseFinishedListener2, Purchase inappPurchase) {
        listener = purchaseFinishedListener2;
        purchase = inappPurchase;
    }

    @Override
    public void done(ParseException e) {
        AppPreferences prefs = AppPreferences.load(listener.activity);
        prefs.setPushEnabled(true);
        prefs.save();

        // PurchaseFinishedListener2 sets pOrderId to "oId_" plus the order id before this save, so
        // the consume runs whenever that value is still present on the user.
        if (!TextUtils.isEmpty(ParseUser.getCurrentUser().getString("pOrderId"))) {
            listener.activity.iabHelper.consume(purchase, null);
        }
        try {
            listener.activity.finish();
        } catch (Error ignored) {
            e.printStackTrace();
        }
    }
}
