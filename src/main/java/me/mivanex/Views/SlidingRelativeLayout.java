/*
 * Lets a layout be slid sideways by a fraction of its own width: xFraction is stored and turned
 * into translationX.
 */
package me.mivanex.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

public class SlidingRelativeLayout extends RelativeLayout
{
    float xFraction = 0f;
    ViewTreeObserver.OnPreDrawListener preDrawListener = null;

    public SlidingRelativeLayout(Context context)
    {
        super(context);
    }

    public SlidingRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SlidingRelativeLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }


    public void setXFraction(float fraction)
    {
        this.xFraction = fraction;

        // Before layout the width is 0, so the fraction is only stored and a single
        // XFractionPreDrawListener is registered; the null check stops repeat calls from adding
        // more. Example: width 400 and fraction 0.5 give translationX 200.
        if (getWidth() == 0) {
            if (preDrawListener == null) {
                preDrawListener = new XFractionPreDrawListener(this);
                getViewTreeObserver().addOnPreDrawListener(preDrawListener);
            }
        } else {
            setTranslationX(getWidth() * fraction);
        }
    }

    public float getXFraction()
    {
        return xFraction;
    }
}
