/*
 * A password transformation that shows each character of the field as '*' by wrapping the text in
 * a MaskedCharSequence, in place of the platform's default masking.
 */
package me.mivanex.activities;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public class PasswordMaskTransformation extends PasswordTransformationMethod {
    final PickAccountActivity activity;

    public PasswordMaskTransformation(PickAccountActivity activity){
        this.activity = activity;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return new MaskedCharSequence(this, source);
    }
}
