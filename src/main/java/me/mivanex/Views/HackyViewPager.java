/*
 * A ViewPager whose touch handling can be switched off with setLocked, and whose interception step
 * catches IllegalArgumentException from the base class instead of letting it propagate.
 */
package me.mivanex.Views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.crittercism.app.Crittercism;

public class HackyViewPager extends ViewPager {

    /**
     * While true, both touch callbacks return false without calling the base class, so swiping no
     * longer moves the pager.
     */
    private boolean locked = false;

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!locked) {
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                Crittercism.logHandledException(e);
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!locked) {
            return super.onTouchEvent(ev);
        }
        return false;
    }

    public void setLocked(boolean isLocked) {
        locked = isLocked;
    }
}
