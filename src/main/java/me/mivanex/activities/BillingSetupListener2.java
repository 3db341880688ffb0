package me.mivanex.activities;

import android.util.Log;

import com.crittercism.app.Crittercism;
import com.e.n;
import com.e.p;

class BillingSetupListener2 implements n {
    final PurchaseInfoActivity activity;

    BillingSetupListener2(PurchaseInfoActivity purchaseInfoActivity) {
        activity = purchaseInfoActivity;
    }

    @Override
    public void a(p result) {
        if (!result.b()) {
            Log.d("PurchaseInfoActivity", "Problem setting up In-app Billing: " + result);
        }

        if (activity.iabHelper != null) {
            Log.d("PurchaseInfoActivity", "Setup successful. Querying inventory.");
            try {
                activity.iabHelper.a(activity.purchaseListener);
            } catch (IllegalStateException e) {
                Crittercism.logHandledException(e);
            }
        }
    }
}
