package com.billing;

/**
 * Stand-in for the in-app billing library (not served): the end of a purchase flow or of a
 * consumption.
 */
public interface PurchaseResultListener {
    void onResult(Purchase purchase, BillingResult result);
}
