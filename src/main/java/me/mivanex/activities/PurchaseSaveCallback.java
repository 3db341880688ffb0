package me.mivanex.activities;

import com.e.r;
import com.parse.ParseException;
import com.parse.SaveCallback;

class PurchaseSaveCallback implements SaveCallback {
    final PurchaseInfoActivity activity;
    final r purchase;

    PurchaseSaveCallback(PurchaseInfoActivity purchaseInfoActivity, r inappPurchase) {
        activity = purchaseInfoActivity;
        purchase = inappPurchase;
    }

    @Override
    public void done(ParseException e) {
        if (e == null) {
            try {
                activity.iabHelper.a(purchase, null);
                activity.finish();
            } catch (Error ignored) {
                e.printStackTrace();
            }
        }
    }
}
