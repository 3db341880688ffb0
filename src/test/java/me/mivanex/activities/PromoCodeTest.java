/*
 * Checks the promo code screen against the local server in one test: an empty code, an unknown
 * code, a code created on the server, and that same code used by a second user. enter builds a
 * fresh activity, types the code, taps verify and waits until the card icon's animation ends
 * before the message is read. A valid code turns on the premium flag kept in AppPreferences and
 * gives the user a promo order id.
 */
package me.mivanex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import me.mivanex.AppPreferences;
import me.mivanex.LocalServer;
import me.mivanex.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PromoCodeTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private PromoCodeActivity enter(String code) throws Exception {
        PromoCodeActivity activity = Robolectric.buildActivity(PromoCodeActivity.class).setup().get();
        activity.codeInput.setText(code);
        activity.verifyButton.performClick();
        // The icon animates while the check runs, and a null animation marks the check as done,
        // for success and failure alike.
        LocalServer.await(() -> activity.promoCardIcon.getAnimation() == null);
        return activity;
    }

    @Test
    public void promoCodesAreCheckedByTheServer() throws Exception {
        LocalServer.signUp();
        PromoCodeActivity empty = enter("");
        assertEquals(context.getString(R.string.promo_code_empty), empty.promoInfo.getText().toString());

        PromoCodeActivity unknown = enter("ZZ99ZZ99");
        assertEquals(context.getString(R.string.promo_code_error), unknown.promoInfo.getText().toString());
        assertFalse(AppPreferences.load(context).isPushEnabled());

        // An eight-character upper-case code taken from a random UUID, such as 3F2A9C1B, so that
        // it cannot match a code already stored on the server.
        String code = java.util.UUID.randomUUID().toString().substring(0, 8).toUpperCase();
        // The code is created directly through the server's PromoCode class, not through the app.
        LocalServer.call("POST", "classes/PromoCode", new JSONObject().put("code", code));
        PromoCodeActivity valid = enter(code);
        assertEquals(context.getString(R.string.promo_code_is_valid), valid.promoInfo.getText().toString());
        assertTrue(AppPreferences.load(context).isPushEnabled());
        assertTrue(LocalServer.currentUser().getString("pOrderId").startsWith("promo_"));

        // The same code for someone else is no longer valid.
        LocalServer.signUp();
        // Premium is switched off locally first, so the last assertion shows that the reused code
        // did not turn it back on.
        AppPreferences preferences = AppPreferences.load(context);
        preferences.setPushEnabled(false);
        preferences.save();
        PromoCodeActivity again = enter(code);
        assertEquals(context.getString(R.string.promo_code_error), again.promoInfo.getText().toString());
        assertFalse(AppPreferences.load(context).isPushEnabled());
    }
}
