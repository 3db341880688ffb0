/*
 * Checks promo codes. Taps are ignored while requestPending is set. An empty code shows a message
 * for 2500 ms, and any other code goes through verifyPromoCode. That method hides the input,
 * pulses the card icon and calls the checkPromoCode cloud function with the code's spaces
 * stripped, and PromoCodeCallback gets the result. When the stored preferences report
 * isPushEnabled, the input and verify button are hidden at start.
 */
package me.mivanex.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;

import com.parse.ParseCloud;

import java.util.HashMap;
import java.util.Map;

import me.mivanex.AppPreferences;
import me.mivanex.R;

/**
 * Redeems a promo code through the server's checkPromoCode function; a valid code gives premium.
 */
public class PromoCodeActivity extends ThemedActivity implements View.OnClickListener {
    View promoCardIcon;
    View verifyButton;
    EditText codeInput;
    TextView promoInfo;
    private TextView statusText;
    /**
     * Set before the empty-code message and before each server call; while set, onClick does
     * nothing.
     */
    boolean requestPending;
    boolean flagUnused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo_code);
        setTitle(R.string.promo_title);
        promoCardIcon = findViewById(R.id.promoCardIcon);
        verifyButton = findViewById(R.id.verifyButton);
        codeInput = (EditText) findViewById(R.id.codeInput);
        promoInfo = (TextView) findViewById(R.id.promoInfo);
        statusText = (TextView) findViewById(R.id.promoStatus);
        codeInput.addTextChangedListener(new PromoCodeTextWatcher(this));

        // With isPushEnabled set, only the premium information stays visible, so no code can be
        // entered.
        if (AppPreferences.load(this).isPushEnabled()) {
            findViewById(R.id.promoPremiumInfo).setVisibility(View.VISIBLE);
            findViewById(R.id.notPremiumInfo).setVisibility(View.GONE);
            codeInput.setVisibility(View.GONE);
            verifyButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (requestPending) {
            return;
        }
        if (code().isEmpty()) {
            promoInfo.setText(R.string.promo_code_empty);
            requestPending = true;
            // Taps stay ignored while the message shows; PromoCodeResetTask is posted to run 2500
            // ms later.
            new Handler().postDelayed(new PromoCodeResetTask(this), 2500);
            return;
        }
        verifyPromoCode();
    }

    /** Asks the server about the entered code; PromoCodeCallback shows the answer. */
    void verifyPromoCode() {
        requestPending = true;
        // INVISIBLE rather than GONE keeps the field's space, so the layout does not shift during
        // the check.
        codeInput.setVisibility(View.INVISIBLE);
        Animation pulse = new AlphaAnimation(1f, 0.3f);
        pulse.setDuration(500);
        // REVERSE with INFINITE repeats fades from 1 to 0.3 and back, one full pulse per second,
        // until something stops the animation.
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(Animation.INFINITE);
        promoCardIcon.startAnimation(pulse);
        Map<String, Object> params = new HashMap<>();
        params.put("code", code());
        ParseCloud.callFunctionInBackground("checkPromoCode", params, new PromoCodeCallback(this));
    }

    /** The entered code without the group separators that PromoCodeTextWatcher inserts. */
    private String code() {
        // Removes every space, so "ABCD EFGH" is sent as "ABCDEFGH".
        return ("" + codeInput.getText()).replaceAll(" ", "");
    }

    /** Shows a status line, or hides it for 0. */
    void showStatus(int resId) {
        // 0 is never a valid resource id, so it serves as the hide signal.
        if (resId == 0) {
            statusText.setVisibility(View.GONE);
        } else {
            statusText.setText(resId);
            statusText.setVisibility(View.VISIBLE);
        }
    }
}
