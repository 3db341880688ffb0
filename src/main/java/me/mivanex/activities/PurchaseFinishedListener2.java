/*
 * Handles the result of an in-app purchase. A failure, or a purchase failing isPurchaseValid,
 * reports an error and calls onSetupResult(false). For a valid purchase, its developer payload is
 * added to the user's payloads list, then the SKU sets the new spaceLimit. Premium sets the limit
 * and records the order id, then closes the screen via PremiumPurchaseSaveCallback. The storage
 * SKUs add to the current limit and hand off to savePurchase. Any other SKU only records the
 * payload.
 */
package me.mivanex.activities;

import android.util.Log;

import com.billing.BillingResult;
import com.billing.Purchase;
import com.billing.PurchaseResultListener;
import com.parse.ParseUser;

import org.json.JSONArray;

class PurchaseFinishedListener2 implements PurchaseResultListener {

    final PurchaseInfoActivity activity;

    PurchaseFinishedListener2(PurchaseInfoActivity purchaseInfoActivity) {
        activity = purchaseInfoActivity;
    }

    @Override
    public void onResult(Purchase purchase, BillingResult result) {
        Log.d("PurchaseInfoActivity", "Purchase finished: " + result + ", purchase: " + purchase);
        // A null helper returns without reporting anything or touching the user.
        if (activity.iabHelper == null) {
            return;
        }
        if (result.isFailure()) {
            activity.onPurchaseError("Error purchasing: " + result);
            activity.onSetupResult(false);
            return;
        }
        if (!activity.isPurchaseValid(purchase)) {
            activity.onPurchaseError("Error purchasing. Authenticity verification failed.");
            activity.onSetupResult(false);
            return;
        }

        Log.d("PurchaseInfoActivity", "Purchase successful.");
        JSONArray array = ParseUser.getCurrentUser().getJSONArray("payloads");
        // A user with no payloads yet gets a new array, so the first purchase starts the list.
        if(array == null){
            array = new JSONArray();
        }
        array.put(purchase.getDeveloperPayload());
        ParseUser.getCurrentUser().put("payloads", array);
        ParseUser.getCurrentUser().saveInBackground();
        // The limit is read before the SKU branches so that storage purchases add to the existing
        // value.
        long limit = ParseUser.getCurrentUser().getLong("spaceLimit");
        // Space limits in bytes: 1 GB for premium, plus 3, 6 or 9 GB for storage purchases
        if(purchase.getSku().equals("premium")){
            Log.d("PurchaseInfoActivity", "Purchase is premium upgrade.");
            // 1073741824 is 1024^3 bytes; premium replaces the limit rather than adding to it.
            ParseUser.getCurrentUser().put("spaceLimit", 1073741824L);
            ParseUser.getCurrentUser().put("pOrderId", "oId_" + purchase.getOrderId());
            // saveEventually queues the change to be sent later if the device is offline; the
            // saveInBackground after it is the save that calls PremiumPurchaseSaveCallback.
            ParseUser.getCurrentUser().saveEventually();
            ParseUser.getCurrentUser().saveInBackground(new PremiumPurchaseSaveCallback(this, purchase));
        }

        else if(purchase.getSku().equals("storage3")){
            // Example: a user at 1073741824 buying storage3 gets 1073741824 + 3221225472 =
            // 4294967296 bytes; the save itself is left to savePurchase.
            ParseUser.getCurrentUser().put("spaceLimit", limit + 3221225472L);
            activity.savePurchase(purchase);
        }
        else if(purchase.getSku().equals("storage6")){
            ParseUser.getCurrentUser().put("spaceLimit", limit + 6442450944L);
            activity.savePurchase(purchase);
        }
        else if(purchase.getSku().equals("storage9")){
            ParseUser.getCurrentUser().put("spaceLimit", limit + 9663676416L);
            activity.savePurchase(purchase);
        }
    }
}
