/*
 * Handles the end of in-app billing setup for the purchase screen by starting an inventory query,
 * whose results go to the activity's purchaseListener.
 */
package me.mivanex.activities;

import android.util.Log;

import com.billing.BillingResult;
import com.billing.SetupFinishedListener;
import com.crittercism.app.Crittercism;

class BillingSetupListener2 implements SetupFinishedListener {
    final PurchaseInfoActivity activity;

    BillingSetupListener2(PurchaseInfoActivity purchaseInfoActivity) {
        activity = purchaseInfoActivity;
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        if (!result.isSuccess()) {
            // A failed setup is only logged; the query below still runs whenever the helper is
            // non-null.
            Log.d("PurchaseInfoActivity", "Problem setting up In-app Billing: " + result);
        }

        if (activity.iabHelper != null) {
            Log.d("PurchaseInfoActivity", "Setup successful. Querying inventory.");
            try {
                activity.iabHelper.queryInventory(activity.purchaseListener);
            } catch (IllegalStateException e) {
                Crittercism.logHandledException(e);
            }
        }
    }
}
