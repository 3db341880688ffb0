/*
 * Tests the purchase screen's premium and storage buttons against BillingHelper and the local
 * server. Each test signs up a new user, and premium() reads the local premium flag from
 * AppPreferences. A purchase is offered through BillingTestSupport before the activity is built,
 * and a button click launches the purchase flow. The activity finishing marks the purchase as
 * handled, after which the server's user carries the space limit and order id, and BillingHelper's
 * consumed list records the SKUs in order.
 */
package me.mivanex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.billing.BillingTestSupport;
import com.billing.Purchase;

import me.mivanex.AppPreferences;
import me.mivanex.LocalServer;
import me.mivanex.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    @Before
    public void signUp() throws Exception {
        LocalServer.signUp();
    }

    private static boolean premium() {
        // The premium state is read from the push-enabled flag.
        return AppPreferences.load(RuntimeEnvironment.getApplication()).isPushEnabled();
    }

    @Test
    public void withNothingBoughtPremiumStaysOff() throws Exception {
        PurchaseInfoActivity activity = Robolectric.buildActivity(PurchaseInfoActivity.class).setup().get();
        // With nothing offered, BillingHelper.launchPurchaseFlow answers USER_CANCELED with no
        // purchase.
        activity.findViewById(R.id.premiumButton).performClick();
        // The condition never holds, so the whole wait passes and any asynchronous result has time
        // to arrive before the checks that nothing changed.
        LocalServer.await(() -> false);
        assertFalse(premium());
        assertFalse(activity.isFinishing());
        // The wait overlay is hidden again after the cancelled flow.
        assertEquals(View.GONE, activity.findViewById(R.id.waitView).getVisibility());
    }

    @Test
    public void aPremiumPurchaseGivesPremiumAndIsSavedOnTheServer() throws Exception {
        BillingTestSupport.offer(new Purchase("premium", "GPA.1234", null));
        PurchaseInfoActivity activity = Robolectric.buildActivity(PurchaseInfoActivity.class).setup().get();
        activity.findViewById(R.id.premiumButton).performClick();
        LocalServer.await(activity::isFinishing);

        assertTrue(premium());
        JSONObject user = LocalServer.currentUser();
        assertEquals(1073741824L, user.getLong("spaceLimit"));
        // The order id comes from the purchase, prefixed with oId_.
        assertEquals("oId_GPA.1234", user.getString("pOrderId"));
        // Premium is consumed after it is saved, so it is the first entry in the consumed list.
        assertEquals("premium", BillingTestSupport.consumed().get(0).getSku());
    }

    @Test
    public void aPremiumUserBuysStorage() throws Exception {
        BillingTestSupport.buyPremium();
        BillingTestSupport.offer(new Purchase("storage3", "GPA.5678", null));
        ActivityController<PurchaseInfoActivity> controller = Robolectric.buildActivity(PurchaseInfoActivity.class).setup();
        PurchaseInfoActivity activity = controller.get();
        // With premium already owned, the premium button is hidden and the storage items are shown
        // instead.
        assertEquals(View.GONE, activity.findViewById(R.id.premiumButton).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.storageItems).getVisibility());

        activity.findViewById(R.id.storage3).performClick();
        // After finishing, the server limit is 1073741824 + 3221225472 = 4294967296 bytes, which
        // is beyond the int range, so the expected value and getLong are both long.
        LocalServer.await(activity::isFinishing);
        // Premium's 1 GB and the 3 GB bought.
        assertEquals(1073741824L + 3221225472L, LocalServer.currentUser().getLong("spaceLimit"));
        // Consumed after the premium purchase.
        assertEquals("storage3", BillingTestSupport.consumed().get(1).getSku());
    }
}
