/*
 * Shows a note's images fullscreen in a ViewPager. They are sorted with NoteImageComparator and
 * opened at the intent's image_index. A top panel with a back button fades and slides through
 * ImageIntroAnimator tasks posted to the panel. Its alpha is saved on recreation and restored into
 * both the hidden flag and the position. onDrag fades the background as the current image is
 * dragged.
 */
package me.mivanex.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.Collections;

import me.mivanex.Model.NoteImage;
import me.mivanex.R;

/**
 * Activity showing the images of a note fullscreen in a pager.
 */
public class ImageActivity extends Activity implements View.OnClickListener {

    static final Interpolator interpolator = new AccelerateDecelerateInterpolator();

    ViewPager pager;
    View topPanel;
    private View background;
    ImagePagerAdapter pagerAdapter;
    
    int actionBarHeight;
    private boolean topPanelHidden = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_fullscreen);

        ArrayList imagesUris = new ArrayList();
        ArrayList<NoteImage> images = getIntent().getParcelableArrayListExtra("image_path");
        // Sorting happens in place before the URIs are collected, so image_index counts positions
        // in sorted order.
        Collections.sort(images, new NoteImageComparator(this));

        for (NoteImage img : images) {
            imagesUris.add(img.getUri());
        }
        int currentIndex = getIntent().getExtras().getInt("image_index", 0);

        background = findViewById(R.id.bg);

        topPanel = findViewById(R.id.topPanel);
        actionBarHeight = getResources().getDimensionPixelSize(R.dimen.image_fullscreen_actionbar_height);
        findViewById(R.id.btnBack).setOnClickListener(this);

        pagerAdapter = new ImagePagerAdapter(this, getFragmentManager());
        pagerAdapter.setImages(imagesUris);

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.margin_view_pager_image_fullscreen));
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(currentIndex);
        if (savedInstanceState != null) {
            // The one saved alpha sets all three values. Alpha 0 marks the panel hidden, and Y is
            // (alpha - 1) times the bar height. So alpha 1 puts the panel at 0, and alpha 0 puts
            // it one bar height above, off the top.
            topPanelHidden = savedInstanceState.getFloat("top_panel_visibility") == 0;
            topPanel.setAlpha(savedInstanceState.getFloat("top_panel_visibility"));
            topPanel.setY((savedInstanceState.getFloat("top_panel_visibility") - 1) * actionBarHeight);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putFloat("top_panel_visibility", topPanel.getAlpha());
        super.onSaveInstanceState(outState);
    }

    public void onDrag(int pixels) {
        // Opacity falls linearly with drag distance in either direction and reaches zero at 75
        // pixels. For example, -30 gives 1 - 30/75 = 0.6.
        background.setAlpha(Math.max(0f, 1f - Math.abs(pixels) / 75f));
    }

    public void showTopPanel(boolean all) {
        // Passing true clears the user's hidden choice. With false, the panel comes back only if
        // it was not hidden deliberately.
        if (all)
            topPanelHidden = false;
        if (!topPanelHidden && topPanel.getAlpha() < 1)
            topPanel.post(new ImageIntroAnimator(this, 1));
    }

    public void hideTopPanel(boolean all) {
        // Passing true records the hidden state, so a later showTopPanel(false) leaves the panel
        // hidden.
        if (all)
            topPanelHidden = true;
        if (topPanel.getAlpha() > 0)
            topPanel.post(new ImageIntroAnimator(this, 0));
    }

    public void toggleTopPanel() {
        // The flag flips first. An animation is posted only when the alpha is not already at the
        // new target.
        topPanelHidden = !topPanelHidden;
        if (topPanelHidden && topPanel.getAlpha() > 0)
            topPanel.post(new ImageIntroAnimator(this, 0));
        else if (!topPanelHidden && topPanel.getAlpha() < 1)
            topPanel.post(new ImageIntroAnimator(this, 1));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The screen beneath fades in while this one plays its own exit animation. This runs for
        // the back button and any other close.
        overridePendingTransition(android.R.anim.fade_in, R.anim.image_activity_out);
    }
}
