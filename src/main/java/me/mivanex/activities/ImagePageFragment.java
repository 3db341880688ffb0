/*
 * One page of the image pager, showing a single picture from a URI with a progress bar until it
 * loads. The URI may arrive before or after the view exists. For that reason, both setImageUri and
 * onCreateView start a load once both an image view and a URI are present. loadImage hands the URI
 * to the ImageLoader singleton with memory and disk caching turned off, and passes an
 * ImageLoadListener that finishes the setup when the picture is shown.
 */
package me.mivanex.activities;

import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import me.mivanex.R;

public class ImagePageFragment extends Fragment {

    ImageView imageView;
    uk.co.senab.photoview.PhotoViewAttacher photoViewAttacher;
    ProgressBar progressBar;
    private Uri imageUri;
    private DisplayImageOptions displayOptions;

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static ImagePageFragment newInstance(int sectionNumber) {
        ImagePageFragment fragment = new ImagePageFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public ImagePageFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_image, container, false);

        imageView = (ImageView)rootView.findViewById(R.id.imageView);
        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);

        displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(false).cacheOnDisk(false).build();

        // This covers the case where setImageUri ran before the view existed, which is what the
        // pager adapter does right after newInstance.
        if (imageView != null && imageUri != null) {
            loadImage();
        }

        //如果为true，将在配置过程中的活动恢复时保留实例。
        setRetainInstance(true);

        return rootView;
    }

    public void setImageUri(Uri uri) {
        imageUri = uri;
        // Before onCreateView, imageView is null, so the URI is only stored here and the load
        // waits for the view.
        if (imageView != null && imageUri != null) {
            loadImage();
        }
    }

    private void loadImage() {
        ImageLoader.getInstance().displayImage(("" + imageUri).replace("file:/", "file:///"), imageView, displayOptions, new ImageLoadListener(this));
    }
}
