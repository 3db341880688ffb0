package me.mivanex.activities;

import android.util.Log;
import android.view.View;

import com.e.o;
import com.e.p;
import com.e.q;
import com.e.r;

import me.mivanex.R;

class InventoryQueryListener implements o {

    final PurchaseInfoActivity activity;

    InventoryQueryListener(PurchaseInfoActivity purchaseInfoActivity) {
        activity = purchaseInfoActivity;
    }

    @Override
    public void a(p result, q inventory) {
        Log.d("PurchaseInfoActivity", "Query inventory finished.");
        if (activity.iabHelper == null) {
            return;
        }
        if (result.c()) {
            return;
        }

        Log.d("PurchaseInfoActivity", "Query inventory was successful.");
        Log.d("PurchaseInfoActivity", "inventory " + inventory.toString());
        r inventoryItem = inventory.a("premium");
        if (inventoryItem != null) {
            Log.d("PurchaseInfoActivity", "purchase " + inventoryItem.f());
        }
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
