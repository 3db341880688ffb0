package me.mivanex.Views;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.crittercism.app.Crittercism;

import java.io.File;
import java.util.ArrayList;

import me.mivanex.R;

/**
 * Gallery view fragment class
 */
public class ImageGalleryFragment extends Fragment implements android.support.v4.app.LoaderManager.LoaderCallbacks, View.OnClickListener {


    /** Image loaded options */
    DisplayImageOptions imageOptions;

    /** Total amount of images */
    int totalCount;

    /** Currently selected count */
    int selectedCount = 0;

    /** Initially selected items count */
    private int initialCount;

    /** Images maximum limit */
    int maxImages = 9;

    /** Currently selected count textview */
    private TextView countText;

    /** Block Apply button overlay view reference */
    TextView applyBlockView;

    /** Apply button item */
    private ImageView applyButton;


    /** Image data array */
    ThumbTag[] images = new ThumbTag[0];

    /** Image adapter */
    private GalleryAdapter adapter;


    /**
     * Passes the loaded cursor on to the image loading
     *
     * @param cursorLoader Loader that finished
     * @param data Loaded cursor
     */
    @Override
    public void onLoadFinished(android.support.v4.content.Loader cursorLoader, Object data) {
        // The cursor is always passed on as the cast Cursor. A null cursor keeps the previous
        // images.
        loadImages(cursorLoader, (Cursor) data);
    }


    /**
     * Creates the fragment view
     *
     * @param inflater Object that reflects current layout inflater
     * @param container ViewGroup that may get current view added
     * @param savedInstanceState Bundle with serialized saved activity state
     *
     * @return Inflated fragment view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Create new image options
        imageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.transparent)
                .showImageOnFail(R.drawable.image_not_found)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(200))
                .build();


        // Inflate fragment xml layout
        View view = inflater.inflate(R.layout.fragment_image_gallery, container, false);

        //
        // Initialize Fields
        //
        GridView imageGrid = (GridView) view.findViewById(R.id.imageGrid);
        countText = (TextView) view.findViewById(R.id.textViewCount);
        applyBlockView = (TextView) view.findViewById(R.id.btnApplyBlock);

        // Buttons
        view.findViewById(R.id.buttonAddImages).setOnClickListener(this);
        view.findViewById(R.id.btnApplyBlock).setOnClickListener(this);
        applyButton = (ImageView) view.findViewById(R.id.btnApply);
        applyButton.setOnClickListener(this);
        // Grey means the apply button is inactive. refreshState switches it to green once new
        // images are picked.
        applyButton.setBackgroundColor(0xe9747474);
        view.findViewById(android.R.id.home).setOnClickListener(this);

        // Prepare adapter for thumbs
        adapter = new GalleryAdapter(this);
        imageGrid.setAdapter(adapter);

        // Send activation call to loader
        getLoaderManager().restartLoader(0, null, this);

        // Refresh state of details view
        refreshState();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Creates and initializes a new cursor loader for images browse functionality
     *
     * @param id Integer id of loader
     * @param args Additional data bundle
     *
     * @return New loader instance
     */
    @Override
    public android.support.v4.content.Loader onCreateLoader(int id, Bundle args) {

        // Data column (relative path)
        final String[] column = {MediaStore.Images.Media.DATA};

        // Query URL
        final Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // Returns a new cursor loader for images data
        return new android.support.v4.content.CursorLoader(
                getActivity(),
                images,
                column,
                null,
                null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
    }


    /**
     * Loads native data and populate model items
     *
     * @param cursorLoader Loader reference fro update check
     * @param cursor Loaded cursor to read
     */
    public void loadImages(android.support.v4.content.Loader cursorLoader, Cursor cursor) {

        if (cursor != null) {

            // Data column (relative path)
            cursor.moveToFirst();
            final int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);

            // Prepare model array
            totalCount = cursor.getCount();
            // The array is sized from the cursor count. totalCount is then set to the number of
            // rows actually read.
            images = new ThumbTag[totalCount];
            // The rebuilt tags all start unselected, so only the attached images count again.
            selectedCount = initialCount;

            int pos = 0;
            while (!cursor.isAfterLast()) {
                ThumbTag tag = new ThumbTag(this);

                tag.failed = false;
                tag.selected = false;
                tag.path = cursor.getString(column);
                // Each path becomes a file URI for the thumbnail loader. Its original string is
                // kept for the result.
                tag.uri = Uri.parse("file://" + tag.path);
                images[pos++] = tag;

                cursor.moveToNext();
            }
            totalCount = pos;
        }

        // Refresh state of details view
        refreshState();

        // Notify adapter that data was set
        adapter.notifyDataSetChanged();
    }


    /**
     * Loader reset handler, nothing to release
     *
     * @param cursorLoader Loader reference for update check
     */
    @Override
    public void onLoaderReset(android.support.v4.content.Loader cursorLoader) {
    }


    /**
     * Handles all fragment buttons clicks (ok, add, more)
     *
     * @param v View that invoked this handler
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btnApply: // Apply was pressed
            case R.id.buttonAddImages: // Browse button was pressed

                // Check minimum quantity
                if (selectedCount > initialCount) {

                    // Construct and pass selected pathes through activity result
                    ArrayList<String> result = new ArrayList<>();
                    for (ThumbTag img : images)
                        if (img != null && img.selected)
                            try {
                                result.add(new File(img.path).toURI() + "");
                            } catch (Error e) {
                                // A path that throws is handed to Crittercism.logHandledException
                                // and left out. The other paths still go through.
                                Crittercism.logHandledException(e);
                            } catch (Exception e) {
                                Crittercism.logHandledException(e);
                            }

                    // If no files selected, simulate back button behavior
                    if (result.size() < 1) {

                        getActivity().setResult(Activity.RESULT_CANCELED);
                        getActivity().onBackPressed();
                        break;
                    }

                    // Pack selected paths into a bundle
                    Bundle bundle = new Bundle();
                    // Callers read the paths from the "images_pathes" list inside the
                    // "images_list" bundle extra.
                    bundle.putStringArrayList("images_pathes", result);

                    // Send result of files picked to main activity
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("images_list", bundle);

                    getActivity().setResult(Activity.RESULT_OK, resultIntent);
                    getActivity().onBackPressed();
                }
                break;

            case android.R.id.home:

                // Simulate back button press
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().onBackPressed();
                break;

            default:
                break;
        }
    }


    /**
     * Refreshes state of bottom toolbar (apply, more, counter)
     */
    final void refreshState() {

        // Add / Apply
        applyButton.setBackgroundColor(selectedCount > initialCount ? 0xe576b376 : 0xe9747474);

        // More data
        countText.setText(selectedCount + "");
    }


    /**
     * Factory method for this fragment class. Constructs a new fragment for the
     * gallery and retains it with incoming data.
     *
     * @param imagesCount Integer quantity of images alread attached
     * @param maxImages Integer quantity of images maximum limit
     *
     * @return ImageGalleryFragment A new instance of fragment GalleryFragment.
     */
    public static ImageGalleryFragment newInstance(int imagesCount, int maxImages) {

        // Create instance
        ImageGalleryFragment fragment = new ImageGalleryFragment();

        // Add argument
        Bundle args = new Bundle();
        // The same count seeds both selectedCount and initialCount in onCreate.
        args.putInt("images_count", imagesCount);
        args.putInt("max_images", maxImages);
        fragment.setArguments(args);

        // Return created fragment
        return fragment;
    }


    /** Fragment constructor */
    public ImageGalleryFragment() {
        // Required empty public constructor
    }


    /**
     * Called every time fragment is loaded to main activity holder
     *
     * @param savedInstanceState Bundle with serialized saved activity state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Process incoming arguments
        if (getArguments() != null) {

            // The selection starts at the attached count, so apply stays inactive until something
            // is added.
            selectedCount = getArguments().getInt("images_count");
            initialCount = getArguments().getInt("images_count");
            // A missing key reads as 0 and replaces the default of 9.
            maxImages = getArguments().getInt("max_images");
        }
    }


    /**
     * Called once the fragment is associated with its activity
     *
     * @param activity Activity that is connected
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    /** Called when the fragment is no longer attached to its activity */
    @Override
    public void onDetach() {
        super.onDetach();
    }


}
