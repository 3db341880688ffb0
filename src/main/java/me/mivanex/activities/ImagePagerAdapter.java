/*
 * Gives the image pager one ImagePageFragment for each URI in its list, numbered from 1, and hands
 * each fragment its URI. The page count is the list size.
 */
package me.mivanex.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.net.Uri;

import java.util.ArrayList;

public class ImagePagerAdapter extends android.support.v13.app.FragmentPagerAdapter {

    final ImageActivity activity;

    ArrayList<Uri> images = new ArrayList<Uri>();

    public ImagePagerAdapter(ImageActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // Called to instantiate the fragment for the given page.

        ImagePageFragment fragment = ImagePageFragment.newInstance(position + 1);
        // Position must be below images.size(), which getCount reports to the pager.
        Uri imageUri = images.get(position);

        fragment.setImageUri(imageUri);

        return fragment;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    /**
     * The given list reference is kept, not copied, so later changes to that list show up here.
     */
    public void setImages(ArrayList images) {
        this.images = images;
    }
}
