package com.billing;

/**
 * Stand-in for the in-app billing library (not served): the end of the billing setup.
 */
public interface SetupFinishedListener {
    void onSetupFinished(BillingResult result);
}
