package me.mivanex.Views;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import me.mivanex.Model.NoteImage;
import me.mivanex.R;

/**
 * Note image support view class
 */
public class ThumbView extends FrameLayout implements View.OnTouchListener {

    /**
     * Parent view group reference
     */
    private ThumbGroup group;

    /**
     * Representing image model object
     */
    private NoteImage image;

    /**
     * Image view reference
     */
    ImageView imageView;

    /**
     * Loaded image width
     */
    float imageWidth = 1;

    /**
     * Loaded image height
     */
    float imageHeight = 1;

    /**
     * Loaded image aspect ration (width/height)
     */
    float aspectRatio = 1;

    /**
     * Cross tile button for item
     */
    private View deleteButton;

    /**
     * Original x position
     */
    private float originalX;

    /**
     * Original y position
     */
    private float originalY;

    /**
     * Base tile width
     */
    private float originalWidth;

    /**
     * Base tile height
     */
    private float originalHeight;

    /**
     * Last touch point Y
     */
    private int touchY;

    /**
     * Last touch point X
     */
    private int touchX;

    /**
     * Stored card position
     */
    private int position;

    /**
     * Track click event time to emulate tap click
     */
    private long pressTime;

    /**
     * Creates new image tile in horizontal tile table
     *
     * @param context Context of parent
     * @param _group Parent thumb group
     * @param img Image shown by this tile
     */
    public ThumbView(Context context, ThumbGroup _group, NoteImage img) {

        // Each tile listens to its own touches. The inflated layout becomes its child.
        super(context);
        group = _group;
        image = img;

        // Handle touches for drag and click
        this.setOnTouchListener(this);

        // Inflate layout of image tile
        inflate(context, R.layout.thumb_view, this);

        // Initialize fields
        deleteButton = findViewById(R.id.buttonDelete);
        // The delete button carries its NoteImage, so the image can be read back from the button
        // view itself.
        deleteButton.setTag(img);
        imageView = (ImageView) findViewById(R.id.imageView);

        // Hide cross button on initialization
        deleteButton.setVisibility(View.GONE);

        // initialize image loading
        com.squareup.picasso.Picasso.with(getContext()).load(img.getThumbnailUri()).into(imageView, new ThumbImageLoadListener(this));
    }


    /**
     * Returns last touched Y coordinate
     *
     * @return Touched value in pixels
     */
    public int getTouchY() {
        return touchY;
    }

    /**
     * Returns last touched X coordinate
     *
     * @return Touched value in pixels
     */
    public int getTouchX() {
        return touchX;
    }

    /**
     * Returns image object of card
     *
     * @return NoteImage parsed model
     */
    public NoteImage getImage() {
        return image;
    }

    /**
     * Swithes state of the thumb element (editable vs not editable)
     *
     * @param state New thumb state, 1 is editable
     */
    public void setState(int state) {
        // Expects the image view to sit in a RelativeLayout. Any state other than 1 is view mode.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();

        // Resize image view and display cross button if object is in editable state
        if (state == 1) {

            // Set image size and position
            int margin = this.getResources().getDimensionPixelOffset(R.dimen.thumb_edited_padding);
            // In editable mode the image is inset from the top and right edges, and the delete
            // button is shown.
            params.setMargins(0, margin, margin, 0);
            imageView.requestLayout();

            // Show cross view button to allow delete
            if (deleteButton != null)
                deleteButton.setVisibility(View.VISIBLE);

        } else { // If object in view state => restore default params

            params.setMargins(0, 0, 0, 0);
            imageView.requestLayout();

            // Hide cross view button to disable delete
            if (deleteButton != null)
                deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Returns original X position of image view
     *
     * @return View position of image view
     */
    public float getX0() {
        return originalX;
    }

    /**
     * Assigns original x position coordinate of image view
     *
     * @param val View position of image view
     */
    public void setX0(float val) {
        originalX = val;
    }

    /**
     * Assigns position value of image view in parent val sequence
     *
     * @param val Position value of image view in parent val sequence
     */
    public void setPosition(int val) {
        // Writes through to the NoteImage, so the model order follows each drop.
        position = val;
        image.setPosition(val);
    }

    /**
     * Returns position value of image view in parent val sequence
     *
     * @return Position value of image view in parent val sequence
     */
    public int getPosition() {
        return position;
    }

    /**
     * Returns original Y position of image view
     *
     * @return View position of image view
     */
    public float getY0() {
        return originalY;
    }

    /**
     * Assigns original y position coordinate of image view
     *
     * @param val View position of image view
     */
    public void setY0(float val) {
        originalY = val;
    }

    /**
     * Assigns original width of image view
     *
     * @param val View width of image view
     */
    public void setWidth0(float val) {
        originalWidth = val;
    }

    /**
     * Returns original width value of image view
     *
     * @return View width of image view
     */
    public float getWidth0() {
        return originalWidth;
    }

    /**
     * Assigns original height of image view
     *
     * @param val View width of image view
     */
    public void setHeight0(float val) {
        originalHeight = val;
    }

    /**
     * Returns original height value of image view
     *
     * @return View width of image view
     */
    public float getHeight0() {
        return originalHeight;
    }


    /**
     * Returning false lets the view's own touch handling run after this one.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN: // Touch point handler

                // Store touch point to get it later in drag event
                touchX = (int) event.getX();
                touchY = (int) event.getY();

                // Start click timer to emulate click with drag event handler
                pressTime = System.currentTimeMillis();

                // Call parent callback on tile press
                group.onThumbLongPress(this, pressTime);
                break;

            case MotionEvent.ACTION_UP:

                // Only for mouse up in up move event
                if (group != null) {

                    // Short click event check
                    if ((System.currentTimeMillis() - pressTime) < 150) {

                        // Call parent callback on tile click
                        group.endDrag(this);
                    }
                }
                break;
        }
        return false;
    }

}
