package com.billing;

import java.util.List;

import me.mivanex.LocalServer;
import me.mivanex.R;
import me.mivanex.activities.PurchaseInfoActivity;

import org.robolectric.Robolectric;

/**
 * A test's own calls into the billing stand-in: purchases that a purchase flow completes, and the
 * purchases consumed.
 */
public final class BillingTestSupport {
    /** Buys premium for the signed-in user as a user does: with "buy premium" on the purchase screen. */
    public static void buyPremium() throws Exception {
        offer(new Purchase("premium", "GPA.premium", null));
        PurchaseInfoActivity screen = Robolectric.buildActivity(PurchaseInfoActivity.class).setup().get();
        screen.findViewById(R.id.premiumButton).performClick();
        LocalServer.await(screen::isFinishing);
    }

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
