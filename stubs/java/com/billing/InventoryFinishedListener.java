package com.billing;

/**
 * Stand-in for the in-app billing library (not served): the answer to an inventory query.
 */
public interface InventoryFinishedListener {
    void onInventoryFinished(BillingResult result, Inventory inventory);
}
