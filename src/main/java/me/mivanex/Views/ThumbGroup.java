/*
 * Lays out image thumbnails for NoteEditor inside a FrameLayout and lets them be reordered by
 * drag. addImage, addImages and removeImage keep thumbViews and the child views in step, then call
 * layoutThumbs, which picks a pattern by count, stores each thumb's target box, resizes the group
 * and moves every thumb through placeThumb. The state field switches behavior: in state 1 a long
 * press starts a drag and endDrag ends it, while otherwise endDrag opens the image in the editor.
 */
package me.mivanex.Views;

import android.content.ClipData;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import me.mivanex.Model.NoteImage;
import me.mivanex.R;
import me.mivanex.activities.NoteEditor;

public class ThumbGroup extends FrameLayout {

    private float sideMargin;
    private int bottomMargin;
    private float topMargin;

    private NoteEditor editor;

    /**
     * dragObject is the thumb being dragged and dragPosition its position when the drag began;
     * both are set only through setDragObject.
     */
    ThumbView dragObject;
    int dragPosition;


    /**
     * 0 or 1; setState changes it together with every thumb's own state.
     */
    int state;
    long pressTime;
    boolean dragDisabled = false;
    ThumbDragShadow dragShadow;
    int dragDelta;

    /**
     * Holds ThumbView objects. List order picks each layout slot, and each ThumbView's position is kept
     * equal to its index.
     */
    ArrayList<ThumbView> thumbViews = new ArrayList<>();

    public ArrayList<ThumbView> getThumbViews() {
        return thumbViews;
    }

    @Override
    public void removeAllViews() {
        // The list is replaced along with the child views, so later positions start again at 0.
        super.removeAllViews();
        thumbViews = new ArrayList<>();
    }

    private OnLongClickListener longClickListener = new ThumbLongClickListener(this);

    public OnDragListener dragListener = new ThumbDragListener(this);

    public ThumbGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        state = 0;


        sideMargin = context.getResources().getDimension(R.dimen.margin_main);
        bottomMargin =  context.getResources().getDimensionPixelOffset(R.dimen.note_full_images_margin_bottom);
        dragDelta = context.getResources().getDimensionPixelSize(R.dimen.thumb_delta_on_drag);
        topMargin = 0f;
    }

    public void addImage(NoteImage image) {

        ThumbView newThumb = new ThumbView(getContext(), this, image);
        // The list size before the add becomes the new thumb's position, the next free index.
        newThumb.setPosition(thumbViews.size());
        this.addView(newThumb);

        thumbViews.add(newThumb);
        newThumb.setOnLongClickListener(longClickListener);
        layoutThumbs(true);
    }

    public void removeImage(NoteImage image) {
        int index = -1;
        ThumbView toRemove = null;

        // Thumbs match by image file name; the match is removed as a child here but taken out of
        // the list after the loop, since removing it during the for-each would break the
        // iteration.
        for ( Object thumbView : thumbViews ) {
            ThumbView cur = (ThumbView) thumbView;
            if ( cur.getImage().getFileName().equals(image.getFileName()) ) {
                index = cur.getPosition();
                this.removeView(cur);
                toRemove = cur;
            }
        }

        if ( toRemove != null ) thumbViews.remove(toRemove);

        // Closes the gap left behind. Example: removing position 1 from four thumbs turns
        // positions 2 and 3 into 1 and 2. If nothing matched, index stays -1 and only the relayout
        // runs.
        if ( index > -1 ) {

            for ( Object thumbView : thumbViews ) {
                ThumbView cur = (ThumbView) thumbView;
                if (cur.getPosition() > index ) {
                    cur.setPosition(cur.getPosition() - 1);
                }
            }
        }

        layoutThumbs(true);
    }

    public void addImages(ArrayList images) {

        for ( Object cur : images ) {
            ThumbView newThumb = new ThumbView(getContext(), this, (NoteImage) cur);
            newThumb.setPosition(thumbViews.size());
            this.addView(newThumb);
            thumbViews.add(newThumb);
            newThumb.setOnLongClickListener(longClickListener);
        }

        layoutThumbs(false);
    }

    public void layoutThumbs(boolean animate) {

        int numberOfThumbs = thumbViews.size();
        // The width comes from getWidth(), so before this group has been laid out every size below
        // is derived from 0.
        float groupWidth = getWidth();
        float groupHeight = 0;

        switch (numberOfThumbs) {
            // One or two thumbs share one row, split by a gap of 0.008 of the width. Example:
            // width 1000, sideMargin 20, two thumbs: each is (992 - 40) / 2 = 476 wide and 475
            // tall, at x 20 and 20 + 8 + 476 = 504.
            case 1:
            case 2:
                //Full layout
                float side1 = ((1 - (numberOfThumbs - 1) * 0.008f) * groupWidth - 2 * sideMargin) / (float) numberOfThumbs;
                float height1 = 0.475f * groupWidth - 2 * topMargin;

                int count1 = 0;
                for ( Object thumb : thumbViews ) {
                    ThumbView cur = (ThumbView) thumb;
                    cur.setWidth0(side1);
                    cur.setX0(sideMargin + count1 * 0.008f * groupWidth + count1 * side1);
                    cur.setHeight0(height1);
                    cur.setY0(topMargin);
                    count1++;
                }
                groupHeight = height1 + 2 * topMargin;
                break;

            // The first thumb takes 0.6 of the width and the rest stack in a column to its right,
            // sized so the column's thumbs plus gaps match the first thumb's height. Example:
            // width 1000, sideMargin 20, three thumbs: column thumbs are 352 wide and 233.5 tall,
            // at x 628, y 0 and 241.5.
            case 3:
            case 4:
                float firstWidth = 0.6f * groupWidth;
                float firstHeight = 0.475f * groupWidth;

                //First thumb
                ThumbView cur = thumbViews.get(0);
                cur.setHeight0(firstHeight);
                cur.setWidth0(firstWidth);
                cur.setX0(sideMargin);
                cur.setY0(topMargin);

                float secondSideHeight = (0.475f - (numberOfThumbs - 2) * 0.008f) * groupWidth / (numberOfThumbs - 1);
                float secondSideWidth = 0.392f * groupWidth - 2 * sideMargin;

                //Rest
                for (int i = 1; i < thumbViews.size(); i++) {
                    ThumbView cur2 = thumbViews.get(i);

                    cur2.setWidth0(secondSideWidth);
                    cur2.setHeight0(secondSideHeight);
                    cur2.setX0(0.008f * groupWidth + firstWidth + sideMargin);
                    cur2.setY0((i-1) * secondSideHeight + (i-1) * 0.008f * groupWidth + topMargin);
                }
                groupHeight = firstHeight + topMargin * 2;
                break;

            // Five thumbs split 2 over 3; six or more put three on top and the rest below. Zero
            // thumbs also land here: nothing is placed, though the height still comes out as 0.758
            // of the width. Example: width 1000, sideMargin 20, five thumbs: top 476 x 450, bottom
            // about 314.7 x 300 at y 458.
            default:

                int topRowCount;
                //Get rows
                if ( numberOfThumbs == 5 ) {
                    topRowCount = 2;
                } else {
                    topRowCount = 3;
                }

                int bottomRowCount = numberOfThumbs - topRowCount;

                float topPreviewWidth = ((1-(topRowCount-1)*0.008f)*groupWidth - (2*sideMargin)) / (float) topRowCount;
                float topPreviewHeight = 0.45f * groupWidth;

                float bottomPreviewWidth = ((1-(bottomRowCount-1)*0.008f)*groupWidth - (2*sideMargin)) / (float) bottomRowCount;

                float bottomPreviewHeight = 0.3f * groupWidth;

                for (int i = 0; i < numberOfThumbs; i++) {

                    ThumbView cur2 = thumbViews.get(i);

                    if ( i < topRowCount ) {
                        cur2.setWidth0(topPreviewWidth);
                        cur2.setX0(sideMargin + i * 0.008f * groupWidth + i * topPreviewWidth);
                        cur2.setHeight0(topPreviewHeight);
                        cur2.setY0(topMargin);
                    }
                    else {
                        cur2.setWidth0(bottomPreviewWidth);
                        cur2.setX0(sideMargin + (i-topRowCount) * 0.008f * groupWidth + (i-topRowCount) * bottomPreviewWidth);
                        cur2.setHeight0(bottomPreviewHeight);
                        cur2.setY0(topMargin + (0.008f * groupWidth) + topPreviewHeight);
                    }
                }
                groupHeight = topMargin * 2 + topPreviewHeight + (0.008f * groupWidth) + bottomPreviewHeight;
                break;
        }

        // The params are RelativeLayout.LayoutParams, so they match a RelativeLayout parent; the
        // bottom margin is dropped when there are no thumbs.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) groupWidth, (int) groupHeight);

        if ( numberOfThumbs > 0 ) {
            params.setMargins(0, 0, 0, bottomMargin);
        } else {
            params.setMargins(0, 0, 0, 0);
        }
        setLayoutParams(params);
        //Layout thumbs
        for ( Object thumb : thumbViews ) {
            placeThumb((ThumbView) thumb, animate);
        }
    }

    public void endDrag(ThumbView thumb) {
        // In state 1 this leaves drag mode and makes the dragged thumb visible again; otherwise it
        // asks the editor to open the image at the thumb's list index, which needs setParent to
        // have run first.
        if (state == 1 ) {
            setState(0);
            if ( dragObject != null ) {
                dragObject.setAlpha(1f);
                setDragObject(null);
            }
        } else {
            editor.openImage(thumbViews.indexOf(thumb));
        }
    }

    public void onThumbLongPress(ThumbView thumb, long longPress) {

        if ( state == 1 ) {
            pressTime = longPress;
            beginDrag(thumb);
        }
    }

    void beginDrag(ThumbView thumb) {

        if ( !dragDisabled ) {

            // The ClipData is empty. The dragged ThumbView itself travels as the drag's local state.
            ClipData data = ClipData.newPlainText("", "");
            thumb.setState(0);
            setDragObject(thumb);
            dragShadow = new ThumbDragShadow(this, thumb);

            // The drag listener is attached before startDrag so it is in place for the events that
            // drag produces; the original thumb is then hidden, leaving only the shadow, until
            // endDrag or setState(1) restores its alpha.
            setOnDragListener(dragListener);
            thumb.startDrag(data, dragShadow, thumb, 0);
            thumb.setAlpha(0f);
        }
    }

    final void setDragObject(View obj) {
        // Anything that is not a ThumbView, null included, clears dragObject and leaves
        // dragPosition at its last value.
        if ( obj instanceof ThumbView) {
            this.dragObject = (ThumbView) obj;
            this.dragPosition = dragObject.getPosition();
        } else {
            this.dragObject = null;
        }
    }

    public void placeThumb(ThumbView thumb, boolean animate) {
        // The animated path moves the thumb by translation over 300 ms and runs ThumbAnimation
        // from its current size; the other path sets x, y and layout size directly and requests a
        // new layout.
        if ( animate ) {
            float startWidth = thumb.getWidth();
            float startHeight = thumb.getHeight();

            ViewPropertyAnimator anim = thumb.animate().translationX(thumb.getX0()).translationY(thumb.getY0()).setDuration(300);

            anim.start();
            Animation a = new ThumbAnimation(this, thumb, startWidth, startHeight);
            a.setAnimationListener(new ThumbAnimationListener(this));
            a.setDuration(300);
            thumb.startAnimation(a);
        } else {
            thumb.setX(thumb.getX0());
            thumb.setY(thumb.getY0());

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) thumb.getLayoutParams();
            params.width = (int) thumb.getWidth0();
            params.height = (int) thumb.getHeight0();

            thumb.requestLayout();
        }
    }

    public void setState(int s) {
        // Entering state 1 also sets every thumb's alpha to 1, so a thumb hidden by beginDrag
        // shows again.
        if ( s ==1 ) {
            for ( Object thumb : thumbViews ) {
                ThumbView cur = (ThumbView) thumb;
                cur.setState(1);
                cur.setAlpha(1f);
            }

        } else {
            for ( Object thumb : thumbViews ) {
                ThumbView cur = (ThumbView) thumb;
                cur.setState(0);
            }
        }

        state = s;
    }

    public void setParent(NoteEditor editText) {
        this.editor = editText;
    }
}
