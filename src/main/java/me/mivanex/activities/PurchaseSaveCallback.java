/*
 * Called when a purchase save completes. On success it consumes the purchase through the billing
 * helper and closes the purchase screen. On a save error it does nothing, so the purchase stays
 * unconsumed and the screen stays open.
 */
package me.mivanex.activities;

import com.billing.Purchase;
import com.parse.ParseException;
import com.parse.SaveCallback;

class PurchaseSaveCallback implements SaveCallback {
    final PurchaseInfoActivity activity;
    final Purchase purchase;

    PurchaseSaveCallback(PurchaseInfoActivity purchaseInfoActivity, Purchase inappPurchase) {
        activity = purchaseInfoActivity;
        purchase = inappPurchase;
    }

    @Override
    public void done(ParseException e) {
        if (e == null) {
            try {
                activity.iabHelper.consume(purchase, null);
                activity.finish();
            } catch (Error ignored) {
                e.printStackTrace();
            }
        }
    }
}
