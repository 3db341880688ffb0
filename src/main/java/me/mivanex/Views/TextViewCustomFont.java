/*
 * A TextView whose typeface is picked by an integer attribute from
 * StyleableAttrs.TextViewCustomFont; applyFont maps it to a FontFace constant loaded with the
 * stored context. Only the three-argument constructor also turns on a single-line, endlessly
 * repeating marquee, and the one-argument constructor reads no attributes.
 */
package me.mivanex.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import me.mivanex.FontFace;
import me.mivanex.StyleableAttrs;

public class TextViewCustomFont extends TextView
{
    private Context context;

    public TextViewCustomFont(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // context must be stored before applyFont runs, because applyFont passes it to
        // FontFace.getTypeface.
        this.context = context;
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A limit of -1 makes the marquee repeat without end.
        setMarqueeRepeatLimit(-1);
        setSingleLine(true);

        // Any exception while reading the attribute is swallowed and the default typeface stays;
        // the default 0 and any negative value skip applyFont.
        try {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    StyleableAttrs.TextViewCustomFont);
            int i = a.getInt(0, 0);
            if ( i > 0 ) {
                applyFont(i);
            }
            a.recycle();
        } catch(Exception e) {
        }
    }

    public TextViewCustomFont(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;

        try {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    StyleableAttrs.TextViewCustomFont);
            int i = a.getInt(0, 0);
            if ( i > 0 ) {
                applyFont(i);
            }
            a.recycle();
        } catch(Exception e) {
        }
    }

    public TextViewCustomFont(Context context)
    {
        super(context);
        this.context = context;
    }

    /**
     * Values 1 to 9 each pick one FontFace; any other value matches no case and leaves the
     * typeface unchanged. Example: 3 selects HN_LIGHT.
     */
    private void applyFont(int i) {

        switch ( i ) {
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
            case 9:
                setTypeface(FontFace.ROBOTO_THIN.getTypeface(context));
                break;
        }
    }
}
