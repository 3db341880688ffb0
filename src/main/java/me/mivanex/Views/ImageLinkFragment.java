/*
 * Lists the images found on a shared page and returns the ones the user picks to the calling
 * activity. onCreate reads the newInstance arguments and starts an ImageFetchTask, which later
 * fills items, imageCount and the status views through the package-private fields; onCreateView
 * builds the grid, counters and a runner animation that loops while fetching. Selection listeners
 * share selectedCount and maxImages, and picks are returned only once more images are selected
 * than were passed in.
 */
package me.mivanex.Views;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import me.mivanex.R;

/**
 * Implements gallery GridView selector
 *
 *
 */
public class ImageLinkFragment extends Fragment implements View.OnClickListener {
    /**
     * Argument keys written by newInstance and read in onCreate; IMAGES_URLS holds the address of
     * the page to read.
     */
    private static final String ARG_IMAGES_COUNT = "images_count", MAX_IMAGES = "max_images", IMAGES_URLS = "images_urls", ARG_SHARED_TITLE = "shared_title";
    /**
     * Count passed in; selectedCount starts equal to it, so the apply buttons act only after at
     * least one more pick.
     */
    private int initialCount;
    int selectedCount;
    /**
     * Limit for selecting another image; replaced by the MAX_IMAGES argument in onCreate.
     */
    int maxImages = 9;
    private String sharedTitle;
    private String articleUrl;
    ImageItem[] items;
    private TextView titleView;
    GridView imageGrid;
    TextView applyBlockView;
    TextView infoView;
    GridAdapter adapter;
    int imageCount;
    DisplayImageOptions displayOptions;
    View progressView;
    View runnerView;
    private int screenWidth;
    private ImageView applyImage;
    private TextView countView;
    private View notFoundView;
    private ObjectAnimator runnerAnimation;

    public ImageLinkFragment() {
        selectedCount=0;
        // An empty array lets onClick and updateEmptyState loop over items before the fetch has
        // delivered any.
        items=new ImageItem[0];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Thumbnails decode as RGB_565, cache in memory only, show transparent while loading and
        // fade in over 200 ms.
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .showImageOnLoading(R.drawable.transparent)
                .showImageOnFail(R.drawable.shared_link_thumb_not_found)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(200))
                .build();
        View rootView = inflater.inflate(R.layout.fragment_image_from_link_gallery, container, false);
        imageGrid = (GridView) rootView.findViewById(R.id.imageGrid);
        countView = (TextView) rootView.findViewById(R.id.textViewCount);
        applyBlockView = (TextView) rootView.findViewById(R.id.btnApplyBlock);
        titleView = (TextView) rootView.findViewById(R.id.title);
        // sharedTitle was set in onCreate, which runs before this.
        titleView.setText(sharedTitle);
        infoView = (TextView) rootView.findViewById(R.id.info);
        rootView.findViewById(R.id.buttonAddImages).setOnClickListener(this);
        // This id has no case in onClick, so clicks on the notice fall to default and do nothing.
        rootView.findViewById(R.id.btnApplyBlock).setOnClickListener(this);
        notFoundView = rootView.findViewById(R.id.imageNotFound);
        progressView = rootView.findViewById(R.id.progressBar);
        progressView.setVisibility(View.VISIBLE);
        runnerView = rootView.findViewById(R.id.runner);
        applyImage = (ImageView) rootView.findViewById(R.id.btnApply);
        applyImage.setOnClickListener(this);
        applyImage.setBackgroundColor(0xe9747474);
        rootView.findViewById(android.R.id.home).setOnClickListener(this);
        adapter = new GridAdapter(this);
        imageGrid.setAdapter(adapter);
        Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);
        screenWidth = size.x;
        int runnerWidth = getResources().getDimensionPixelSize(R.dimen.runner_width);
        // The runner slides from three quarters off the left edge to three quarters off the right;
        // for a 1080 px screen and an 80 px runner x moves from -60 to 1060, one second each way,
        // without end.
        runnerAnimation = ObjectAnimator.ofFloat(
                runnerView,
                "x",
                -runnerWidth * 3 / 4,
                screenWidth - runnerWidth / 4
        );
        runnerAnimation.setDuration(1000);
        runnerAnimation.setRepeatMode(ValueAnimator.REVERSE);
        runnerAnimation.setRepeatCount(ValueAnimator.INFINITE);
        runnerAnimation.start();
        // Needs applyImage and countView, so it must follow their lookups.
        updateCounter();
        imageCount = 0;
        imageGrid.addOnLayoutChangeListener(new LayoutChangeListener(this));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The runner repeats without end; onCreateView starts a new one with a new view.
        runnerAnimation.cancel();
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnApply:
            case R.id.buttonAddImages:
        /*
         * First of all insert all marked images
         * Close dialog if:
         * - something was inserted
         * - initial number of images was passed
         */
                if (selectedCount > initialCount) {
                    // Only selected, non-null items are returned, in grid order.
                    ArrayList<String> result = new ArrayList<String>();
                    for (ImageItem item : items) {
                        if (item != null && item.selected) {
                            result.add(item.path);
                        }
                    }
                    // No selected item was found, so the screen closes as cancelled.
                    if (result.size() < 1) {
                        getActivity().setResult(Activity.RESULT_CANCELED);
                        getActivity().onBackPressed();
                        break;
                    }
                    // The paths go under images_pathes in a Bundle, which is the images_list extra
                    // of the result intent.
                    Bundle data = new Bundle();
                    data.putStringArrayList("images_pathes", result);
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("images_list", data);
                    getActivity().setResult(Activity.RESULT_OK, resultIntent);
                    getActivity().onBackPressed();
                }
                break;
            case android.R.id.home:
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Refresh counter values
     */
    final void updateCounter() {
        // Green when the apply buttons would act, grey otherwise; the grey matches the colour set
        // in onCreateView.
        applyImage.setBackgroundColor(selectedCount > initialCount ? 0xe576b376 : 0xe9747474);
        countView.setText("" + selectedCount);
    }

    /**
     * param1 is the number of images already chosen, param2 the maximum, param3 the page URL and
     * param4 the title shown at the top.
     */
    public static ImageLinkFragment newInstance(int param1, int param2, String param3, String param4) {
        ImageLinkFragment fragment = new ImageLinkFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_IMAGES_COUNT, param1);
        args.putInt(MAX_IMAGES, param2);
        args.putString(IMAGES_URLS, param3);
        args.putString(ARG_SHARED_TITLE, param4);
        Log.e("images url 2 > ", param3 + " ");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectedCount = getArguments().getInt(ARG_IMAGES_COUNT);
            initialCount = getArguments().getInt(ARG_IMAGES_COUNT);
            maxImages = getArguments().getInt(MAX_IMAGES);
            articleUrl = getArguments().getString(IMAGES_URLS);
            sharedTitle = getArguments().getString(ARG_SHARED_TITLE);
            Log.e("images url 3 > ", articleUrl + " ");
            // The fetch starts before onCreateView has built the views that
            // ImageFetchTask.showImages writes to.
            fetchImages(articleUrl);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Fetch images from the given page
     *
     * @param url
     */
    private void fetchImages(String url) {
        new ImageFetchTask(this).execute(new String[]{url});
    }

    /**
     * Shows the final count once no item is loading: ready counts items with loading set, found
     * counts items not marked failed. For three items, none loading and one failed, the text
     * becomes 2 followed by images_found and the not-found view stays hidden.
     */
    final void updateEmptyState() {
        int found = 0;
        int ready = 0;
        for (int i = 0; i < items.length; i++) {
            // Every entry must be non-null; showImages fills the whole array.
            if (items[i].loading)
                ready++;
            if (!items[i].loadFailed)
                found++;
        }
        if (ready <= 0) {
            progressView.setVisibility(View.GONE);
            infoView.setText(found + getResources().getString(R.string.images_found));
            if (notFoundView != null) {
                notFoundView.setVisibility(found > 0 ? View.GONE : View.VISIBLE);
            }
        }
    }
}
