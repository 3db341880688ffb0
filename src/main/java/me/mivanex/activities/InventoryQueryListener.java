/*
 * Receives the result of the owned-items query and checks it for a valid "premium" purchase. When
 * one exists, it marks the activity as purchasing, retitles the screen and swaps the premium pitch
 * and button for the storage items. Otherwise it sets purchasing to false and leaves the layout as
 * it is.
 */
package me.mivanex.activities;

import android.util.Log;
import android.view.View;

import com.billing.BillingResult;
import com.billing.Inventory;
import com.billing.InventoryFinishedListener;
import com.billing.Purchase;

import me.mivanex.R;

class InventoryQueryListener implements InventoryFinishedListener {

    final PurchaseInfoActivity activity;

    InventoryQueryListener(PurchaseInfoActivity purchaseInfoActivity) {
        activity = purchaseInfoActivity;
    }

    @Override
    public void onInventoryFinished(BillingResult result, Inventory inventory) {
        Log.d("PurchaseInfoActivity", "Query inventory finished.");
        // A null helper or a failed query returns early, so the UI and the purchasing flag stay
        // untouched.
        if (activity.iabHelper == null) {
            return;
        }
        if (result.isFailure()) {
            return;
        }

        Log.d("PurchaseInfoActivity", "Query inventory was successful.");
        Log.d("PurchaseInfoActivity", "inventory " + inventory.toString());
        Purchase inventoryItem = inventory.getPurchase("premium");
        if (inventoryItem != null) {
            Log.d("PurchaseInfoActivity", "purchase " + inventoryItem.getDeveloperPayload());
        }
        // Both a present purchase and a passing isPurchaseValid are needed; a missing or invalid
        // premium purchase sets purchasing to false.
        boolean needChangeUI = (inventoryItem != null) && (activity.isPurchaseValid(inventoryItem));
        activity.purchasing = needChangeUI;
        if (needChangeUI) {
            activity.setTitle(R.string.storage_title);
            activity.premiumFeatures.setVisibility(View.GONE);
            activity.premiumButton.setVisibility(View.GONE);
            activity.storageItems.setVisibility(View.VISIBLE);
        }
    }
}
