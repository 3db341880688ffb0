package com.billing;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the in-app billing service (not served, and no store is reachable here). It
 * answers unpaid: setup succeeds, the inventory is empty and a purchase flow ends cancelled. Only
 * a test's own call can give it an owned purchase or a purchase that a flow then completes.
 */
public class BillingHelper {
    /** Owned items, as the store would report them. */
    static final List<Purchase> owned = new ArrayList<>();
    /** Purchases that a purchase flow for their SKU completes. */
    static final List<Purchase> offered = new ArrayList<>();
    /** Purchases consumed, in order. */
    static final List<Purchase> consumed = new ArrayList<>();

    public BillingHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(SetupFinishedListener listener) {
        listener.onSetupFinished(new BillingResult(BillingResult.OK, "Setup successful."));
    }

    public void queryInventory(InventoryFinishedListener listener) {
        listener.onInventoryFinished(new BillingResult(BillingResult.OK, "Inventory refresh successful."),
                new Inventory(owned));
    }

    public void launchPurchaseFlow(Activity activity, String sku, PurchaseResultListener listener, String payload) {
        for (Purchase purchase : offered) {
            if (purchase.getSku().equals(sku)) {
                offered.remove(purchase);
                purchase = new Purchase(sku, purchase.getOrderId(), payload);
                owned.add(purchase);
                listener.onResult(purchase, new BillingResult(BillingResult.OK, "Success"));
                return;
            }
        }
        listener.onResult(null, new BillingResult(BillingResult.USER_CANCELED, "User canceled."));
    }

    /** Uses up an owned item, so that it can be bought again. */
    public void consume(Purchase purchase, PurchaseResultListener listener) {
        owned.remove(purchase);
        consumed.add(purchase);
        if (listener != null) {
            listener.onResult(purchase, new BillingResult(BillingResult.OK, "Successful consume."));
        }
    }

    public void dispose() {
    }
}
