package com.billing;

import java.util.List;

/**
 * A test's own calls into the billing stand-in: purchases that a purchase flow completes, and the
 * purchases consumed.
 */
public final class BillingTestSupport {
    public static void offer(Purchase purchase) {
        BillingHelper.offered.add(purchase);
    }

    public static List<Purchase> consumed() {
        return BillingHelper.consumed;
    }

    public static void reset() {
        BillingHelper.owned.clear();
        BillingHelper.offered.clear();
        BillingHelper.consumed.clear();
    }
}
