/*
 * Formats the promo code as it is typed. It removes spaces and puts a double-space separator
 * before the 2nd, 5th and 8th characters, then writes the result back with the cursor at the end.
 * A flag on the activity makes the watcher skip the change caused by its own setText.
 */
package me.mivanex.activities;

import android.text.Editable;
import android.text.TextWatcher;

class PromoCodeTextWatcher implements TextWatcher {
    final PromoCodeActivity activity;

    PromoCodeTextWatcher(PromoCodeActivity promoCodeActivity) {
        activity = promoCodeActivity;
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String oldCode = "" + s;

        String newCode = oldCode.replaceAll(" ", "");

        String text = "";
        // The flag skips the change caused by setting the formatted text below
        if (activity.flagUnused) {
            activity.flagUnused = false;
        } else {
            // Re-inserts the group separators into the code
            for (int index = 0; index<newCode.length(); ++index) {
                switch (index) {
                    case 1:
                    case 4:
                    case 7:
                        text += "  ";
                        break;
                    default:
                        break;
                }
                text += newCode.substring(index, index + 1);
            }
            // Set before setText because setText calls onTextChanged again at once; without the
            // flag, each rewrite would trigger another one.
            activity.flagUnused = true;

            activity.codeInput.setText(text);
            // Keeps the cursor after the last character once the text is replaced.
            activity.codeInput.setSelection(activity.codeInput.getText().length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
