/*
 * An EditText that takes its typeface from an integer attribute in its layout XML and hides its
 * hint while it has focus. Both XML-inflation constructors read index 0 of a styleable array and
 * pass a positive value to applyFont, which turns 1 to 8 into one FontFace typeface.
 * onFocusChanged saves the hint when focus arrives and puts it back when focus leaves.
 */
package me.mivanex;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextCustomFont extends EditText {
    private String hintText;
    /**
     * Kept so applyFont can pass it to FontFace.getTypeface after construction.
     */
    private Context context;

    public EditTextCustomFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Any exception while reading the attributes is swallowed, so inflation still succeeds and
        // the view keeps its default typeface.
        try {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.TextViewCustomFont);
            int fontTypeIndex = a.getInt(0, 0);
            // A value of 0, which is also the default when the attribute is absent, skips
            // applyFont and leaves the theme's font.
            if (fontTypeIndex > 0) {
                applyFont(fontTypeIndex);
            }
            a.recycle();
        } catch (Exception e) {
        }

    }

    public EditTextCustomFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        try {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.EditTextCustomFont);
            int fontTypeIndex = a.getInt(0, 0);
            if (fontTypeIndex > 0) {
                applyFont(fontTypeIndex);
            }
            a.recycle();
        } catch (Exception e) {
        }
    }

    public EditTextCustomFont(Context context) {
        super(context);
        this.context = context;
    }

    private void applyFont(int fontTypeIndex) {
        switch (fontTypeIndex) {
            case 1:
                setTypeface(FontFace.HN_ROMAN.getTypeface(context));
                break;
            case 2:
                setTypeface(FontFace.HN_BOLD.getTypeface(context));
                break;
            case 3:
                setTypeface(FontFace.HN_LIGHT.getTypeface(context));
                break;
            case 4:
                setTypeface(FontFace.HN_THIN.getTypeface(context));
                break;
            case 5:
                setTypeface(FontFace.LIGHT.getTypeface(context));
                break;
            case 6:
                setTypeface(FontFace.MEDIUM.getTypeface(context));
                break;
            case 7:
                setTypeface(FontFace.ROBOTO_SLAB.getTypeface(context));
                break;
            case 8:
                setTypeface(FontFace.ROBOTO_SLAB_BOLD.getTypeface(context));
                break;
            // Values above 8 fall through here and leave the typeface unchanged.
            default:
                break;
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if (focused) {
            // A null hint is saved as empty text; if focus is lost without having been gained
            // here, hintText is still null and setHint receives null.
            hintText = getHint() == null ? "" : getHint() + "";
            setHint("");
        } else {
            setHint(hintText);
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }
}
