/*
 * Draws a share glyph from three circles and two lines inflated from R.layout.share_icon, each
 * placed by a translation that is a multiple of the s_d dimension. initView records those resting
 * offsets and calls collapse. resetPositions restores the offsets, makes all five parts visible
 * and puts back circle scale and line alpha; collapse and expand both start from it. The expanding
 * flag and the listener fields are package-private, and each listener is built around this view.
 */
package me.mivanex.Views;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import me.mivanex.R;

public class ShareIcon extends RelativeLayout {

    View circle1;
    View circle2;
    View circle3;
    View line1;
    View line2;

    private float circle1TranslationX;
    private float circle1TranslationY;
    float circle2TranslationX;
    float circle2TranslationY;
    float circle3TranslationX;
    float circle3TranslationY;

    private float line1TranslationX;
    private float line1TranslationY;
    private float line2TranslationX;
    private float line2TranslationY;
    boolean expanding = false;

    Animator.AnimatorListener shrinkEndListener = new ShareIconRevealListener(this);
    Animator.AnimatorListener shrinkStartListener = new ShareIconShowListener(this);
    Animator.AnimatorListener fadeListener = new ShareIconToggleListener(this);
    private Animator.AnimatorListener collapseListener = new ShareIconHideListener(this);
    Animator.AnimatorListener expandStartListener = new ShareIconScaleOutListener(this);
    Animator.AnimatorListener expandEndListener = new ShareIconScaleInListener(this);

    public ShareIcon(Context context)
    {
        super(context);
        initView(context, null);
    }

    public ShareIcon(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context, attrs);
    }

    public ShareIcon(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs)
    {
        inflate(context, R.layout.share_icon, this);
        circle1 = findViewById(R.id.circle1);
        circle2 = findViewById(R.id.circle2);
        circle3 = findViewById(R.id.circle3);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);

        // Worked example: with s_d at 2 px, circle1 rests at (10, -16), circle2 at (-18, 0),
        // circle3 at (10, 16), and the lines at (-4, -8) and (-4, 8).
        float s_d = context.getResources().getDimension(R.dimen.s_d);

        circle1TranslationX = 5*s_d;
        circle1TranslationY = -8*s_d;

        circle2TranslationX = -9*s_d;
        circle2TranslationY = 0*s_d;

        circle3TranslationX = 5*s_d;
        circle3TranslationY = 8*s_d;

        line1TranslationX = -2*s_d;
        line1TranslationY = -4*s_d;

        line2TranslationX = -2*s_d;
        line2TranslationY = 4*s_d;

        // Calling collapse here puts every part at its resting offset before the first draw.
        collapse();
    }

    public void resetPositions() {

        // View animations are cleared first, so the translations set below are what gets drawn.
        circle1.clearAnimation();
        circle2.clearAnimation();
        circle3.clearAnimation();

        line1.clearAnimation();
        line2.clearAnimation();

        circle1.setTranslationX(circle1TranslationX);
        circle1.setTranslationY(circle1TranslationY);

        circle2.setTranslationX(circle2TranslationX);
        circle2.setTranslationY(circle2TranslationY);

        circle3.setTranslationX(circle3TranslationX);
        circle3.setTranslationY(circle3TranslationY);

        line1.setTranslationX(line1TranslationX);
        line1.setTranslationY(line1TranslationY);

        line2.setTranslationX(line2TranslationX);
        line2.setTranslationY(line2TranslationY);

        circle1.setVisibility(View.VISIBLE);
        circle2.setVisibility(View.VISIBLE);
        circle3.setVisibility(View.VISIBLE);
        line1.setVisibility(View.VISIBLE);
        line2.setVisibility(View.VISIBLE);

        circle1.setScaleX(1);
        circle1.setScaleY(1);

        circle3.setScaleX(1);
        circle3.setScaleY(1);

        line1.setAlpha(1);
        line2.setAlpha(1);
    }

    public void collapse() {
        // expanding is cleared before the reset, marking the icon as at rest.
        expanding = false;
        resetPositions();
    }

    /**
     * Starts from the resting layout, then fades line1 out over 150 ms after a 150 ms delay while
     * circle1 slides onto circle2's resting offset over 300 ms, with collapseListener attached to
     * that slide; expanding is set first so it is already true while the animations run.
     */
    public void expand() {
        expanding = true;
        resetPositions();

        //Fade lines
        line1.animate().alpha(0).setStartDelay(150).setDuration(150);

        //Cross circles.
        circle1.animate().translationX(circle2TranslationX).translationY(circle2TranslationY).setDuration(300).setListener(collapseListener);


    }
}
