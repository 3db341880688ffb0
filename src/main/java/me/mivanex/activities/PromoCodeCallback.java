/*
 * Handles the cloud function's answer to a promo code check by matching the returned string. "Code
 * is valid" switches the screen to premium, enables push and refetches the user. The three
 * rejection messages show a red error that PromoErrorResetTask clears after 2500 ms. Any other
 * answer sends the code again and logs it as a handled exception.
 */
package me.mivanex.activities;

import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.crittercism.app.Crittercism;
import com.parse.FunctionCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

import me.mivanex.AppPreferences;
import me.mivanex.R;

class PromoCodeCallback implements FunctionCallback<Object> {
    final PromoCodeActivity activity;

    PromoCodeCallback(PromoCodeActivity promoCodeActivity) {
        activity = promoCodeActivity;
    }

    @Override
    public void done(Object result, ParseException e) {
        // A null result reaches showResult and goes to the last branch, since each comparison is
        // called on a constant string.
        showResult((String) result, e);
    }

    public void showResult(final String result, final ParseException e) {
        Log.e("Promo", "result: " + result);
        activity.promoCardIcon.clearAnimation();
        activity.codeInput.setVisibility(View.VISIBLE);

        // The raw answer and the incorrect-code status are shown first; the valid and rejection
        // branches replace the text, and the last branch leaves it.
        activity.promoInfo.setText(result + " ");
        activity.showStatus(R.string.code_is_incorrect);

        if ("Code is valid".equals(result)) {
            activity.showStatus(R.string.promo_you_are_premium);
            activity.findViewById(R.id.promoPremiumInfo).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.notPremiumInfo).setVisibility(View.GONE);

            activity.codeInput.setVisibility(View.GONE);
            activity.verifyButton.setVisibility(View.GONE);
            activity.promoInfo.setText(R.string.promo_code_is_valid);

            final AppPreferences appPreferences = AppPreferences.load(activity);
            appPreferences.setPushEnabled(true);
            appPreferences.save();
            ParseUser.getCurrentUser().fetchInBackground(new UserRefreshCallback(this));
            // The valid branch clears requestPending at once, while a rejection leaves it set
            // until the delayed reset runs.
            activity.requestPending = false;
        } else if ("Code not found".equals(result) || "Code is not valid".equals(result) || "Code not found.".equals(result)) {
            activity.promoInfo.setText(R.string.promo_code_error);
            activity.promoInfo.setTextColor(activity.getResources().getColor(R.color.red));
            new Handler().postDelayed(new PromoErrorResetTask(this), 2500);
        } else {
            // Any other answer, including a null from a failed call, triggers a new verification.
            activity.verifyPromoCode();

            Log.e("Promo", "result: " + result + "  error: " + e);
            if (e != null) {
                Crittercism.logHandledException(e);
            } else {
                Crittercism.logHandledException(new Exception("promo error. result: " + result));
            }
        }
    }
}
