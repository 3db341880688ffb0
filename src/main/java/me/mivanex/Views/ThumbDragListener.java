/*
 * Drives drag-and-drop reordering of the thumbs held in a ThumbGroup. While the group's dragObject
 * is set, location events slide neighbouring thumbs aside by dragDelta and move dragPosition to
 * the slot the dragged thumb would take, using a layout rule chosen by thumb count. A drop
 * renumbers the thumbs, re-sorts thumbViews by slot and lays them out again. Events are ignored
 * while dragDisabled is set, which ThumbAnimationListener does for the length of a resize
 * animation. A drop or drag end within 150 ms of the press is treated as a tap and puts the group
 * in state 0.
 */
package me.mivanex.Views;

import android.util.Log;
import android.view.DragEvent;
import android.view.View;

import java.util.ArrayList;

class ThumbDragListener implements View.OnDragListener {
    /**
     * True after the drag leaves this view, until it re-enters or the drag ends, where it is
     * reset.
     */
    public boolean outside;
    final ThumbGroup thumbGroup;


    ThumbDragListener(ThumbGroup thumbGroup) {
        this.thumbGroup = thumbGroup;
        outside = false;
    }


    @Override
    public boolean onDrag(View v, DragEvent event) {

        // Returning true while disabled keeps the drag's events coming but ignores them, so no
        // thumb is shifted mid-animation.
        if (thumbGroup.dragDisabled) return true;

        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();

        switch (action) {

            case DragEvent.ACTION_DRAG_ENTERED:
                if (thumbGroup.dragObject != null) {
                    outside = false;
                }
                break;

            case DragEvent.ACTION_DRAG_STARTED:
                break;

            case DragEvent.ACTION_DRAG_EXITED:
                if (thumbGroup.dragObject != null) {
                    outside = true;
                    // Return overlay thumbs to their original positions
                    for (ThumbView other : thumbGroup.thumbViews) {
                        // Only X is restored on exit, so vertical shifts from the three-or-four
                        // thumb rule stay in place.
                        other.setX(other.getX0());
                    }
                }
                break;

            case DragEvent.ACTION_DRAG_LOCATION:

                if (thumbGroup.dragObject != null) {
                    // Each location event starts from the dragged thumb's own slot, then the rules
                    // below push dragPosition toward the farthest thumb it has crossed.
                    thumbGroup.dragPosition = thumbGroup.dragObject.getPosition();
                    int cnt = thumbGroup.thumbViews.size();

                    // One or two thumbs use a horizontal rule, three or four treat slot 0
                    // horizontally and the rest vertically, and five or more use two rows.
                    switch (cnt) {

                        //
                        // No thumbs
                        //
                        case 0:
                            break;


                        //
                        // Horizontal pull
                        //
                        case 1:
                        // A thumb left of the dragged one (by current X) shifts right by dragDelta
                        // once the pointer is at or left of its midpoint, and a thumb to its right
                        // shifts left once the pointer reaches its midpoint.
                        case 2:

                            // translate adjacent thumbs on half of their width if drag is crossed the halfway point
                            for (ThumbView other : thumbGroup.thumbViews) {
                                if (other.getX() < thumbGroup.dragObject.getX()) {
                                    // With getX0 100 and width 80 the midpoint is 100 + 40 = 140,
                                    // so x 130 shifts this thumb and caps dragPosition at its
                                    // slot.
                                    if(x <= other.getX0() + other.getWidth()/2) {
                                        other.setX(other.getX0() + thumbGroup.dragDelta);
                                        thumbGroup.dragPosition = Math.min(thumbGroup.dragPosition, other.getPosition());
                                    } else {
                                        other.setX(other.getX0());
                                    }
                                }
                                if (other.getX() > thumbGroup.dragObject.getX()) {
                                    if(x >= other.getX0() + other.getWidth()/2) {
                                        other.setX(other.getX0() - thumbGroup.dragDelta);
                                        thumbGroup.dragPosition = Math.max(thumbGroup.dragPosition, other.getPosition());
                                    } else {
                                        other.setX(other.getX0());
                                    }
                                }
                            }
                            break;

                        //
                        // Split right pull
                        //
                        case 3:
                        case 4:

                            // translate adjacent thumbs on half of their width if drag is crossed the halfway point
                            for (ThumbView other : thumbGroup.thumbViews) {
                                // Slot 0 moves sideways, so once x is left of its midpoint it
                                // shifts right and the target becomes slot 0.
                                if (other.getPosition() == 0) {
                                    if(x < other.getX0() + other.getWidth()/2) {
                                        other.setX(other.getX0() + thumbGroup.dragDelta);
                                        thumbGroup.dragPosition = 0;
                                    } else {
                                        other.setX(other.getX0());
                                    }
                                } else {
                                    // Other thumb below?
                                    if (thumbGroup.dragObject.getPosition() == 0 || other.getY() > thumbGroup.dragObject.getY()) {

                                        // Crossed halfway point?
                                        if (x >= other.getX0() && y > other.getY0() + other.getHeight()/2) {
                                            if (other.getPosition() > 0) {
                                                // A thumb below the dragged one moves up by
                                                // dragDelta once the pointer, at or right of its
                                                // left edge, passes below its vertical midpoint.
                                                // When slot 0 is being dragged, every other thumb
                                                // counts as below.
                                                other.setY(other.getY0() - thumbGroup.dragDelta);
                                            }
                                            thumbGroup.dragPosition = Math.max(thumbGroup.dragPosition, other.getPosition());
                                        } else {
                                            // Otherwise the thumb snaps back to its stored Y,
                                            // undoing an earlier shift as the pointer moves away.
                                            other.setY(other.getY0());
                                        }

                                    } else if (other.getY() < thumbGroup.dragObject.getY()) {
                                        // Crossed halfway point?
                                        if (x >= other.getX0() && y < other.getY0() + other.getHeight()/2) {
                                            // A thumb above moves down once the pointer, at or
                                            // right of its left edge, rises above its midpoint,
                                            // and the target becomes at most its slot.
                                            other.setY(other.getY0() + thumbGroup.dragDelta);
                                            thumbGroup.dragPosition = Math.min(thumbGroup.dragPosition, other.getPosition());
                                        } else {
                                            other.setY(other.getY0());
                                        }
                                    }
                                }
                            }
                            break;

                        default: {
                            //
                            // Vertical pull with columns
                            //

                            // Position where the second row starts
                            int dividerPos = cnt == 5 ? 2 : 3;

                            // Thumbs after the divider
                            int right = cnt - dividerPos;
                            // Five thumbs split into rows of 2 and 3, six or more into 3 and the
                            // rest. The first thumb's bottom edge is the row boundary that y is
                            // tested against.
                            ThumbView firstView = thumbGroup.thumbViews.get(0);

                            // translate adjacent thumbs on half of their width if drag is crossed the halfway point
                            for (ThumbView other : thumbGroup.thumbViews) {

                                // Is other thumb in the row under the drag point?
                                if (( (firstView.getY() + firstView.getHeight()) < y && other.getPosition() > (dividerPos-1) ) || ( (firstView.getY() + firstView.getHeight()) > y && other.getPosition() < dividerPos)) {

                                    // With the pointer in the lower row the target is raised to at
                                    // least dividerPos - 1, and in the upper row it is lowered to
                                    // at most dividerPos. With six thumbs, dragging slot 0
                                    // downward gives at least 2.
                                    if(other.getPosition() > (dividerPos - 1)) {
                                        thumbGroup.dragPosition = Math.max(thumbGroup.dragPosition, (dividerPos - 1));
                                    }

                                    if(other.getPosition() < dividerPos) {
                                        thumbGroup.dragPosition = Math.min(thumbGroup.dragPosition, dividerPos);
                                    }

                                    // Thumb before dragged thumb?
                                    if (other.getPosition() < thumbGroup.dragObject.getPosition()) {

                                        // Crossed halfway point?
                                        if (x <= other.getX0() + other.getWidth()/2) {
                                            // Inside the pointer's row the horizontal midpoint
                                            // rule applies, but before or after is judged by slot
                                            // number, not current X.
                                            other.setX(other.getX0() + thumbGroup.dragDelta);
                                            thumbGroup.dragPosition = Math.min(thumbGroup.dragPosition, other.getPosition());
                                        } else {
                                            other.setX(other.getX0());
                                        }
                                    }

                                    // Thumb after dragged thumb?
                                    if (other.getPosition() > thumbGroup.dragObject.getPosition()) {

                                        // Crossing halfway point?
                                        if (x >= other.getX0() + other.getWidth()/2) {
                                            other.setX(other.getX0() - thumbGroup.dragDelta);
                                            thumbGroup.dragPosition = Math.max(thumbGroup.dragPosition, other.getPosition());
                                        } else {
                                            other.setX(other.getX0());
                                        }
                                    }
                                } else { // Thumb in the other row
                                    // Thumbs in the row away from the pointer go back to their
                                    // stored X, so no shift lingers after the pointer changes
                                    // rows.
                                    other.setX(other.getX0());
                                }
                            }
                            break;
                        }
                    }
                }
                break;

            case DragEvent.ACTION_DROP:
                if (thumbGroup.dragObject != null) {

                    // Return to editable state
                    thumbGroup.dragObject.setState(1);
                    // The same reset runs again on drag end, because the platform sends
                    // ACTION_DRAG_ENDED after a drop too.
                    thumbGroup.dragObject.setAlpha(1f);

                    // Renumbering happens only when the target differs from the dragged thumb's
                    // slot.
                    if (thumbGroup.dragPosition != thumbGroup.dragObject.getPosition()) {

                        int fromPosition = thumbGroup.dragObject.getPosition();

                        // Renumbering walks a chain in which each thumb takes the next one's slot,
                        // with thumbViews.get(i) assumed to hold slot i, as the sort below keeps
                        // it. Moving slot 4 to 1 gives the dragged thumb 1 and then slot 1 →2,
                        // slot 2 →3 and slot 3 →4 after the loop. setPosition also stores the slot
                        // on the NoteImage.
                        ThumbView prevTmp = thumbGroup.dragObject;

                        // Adjust dragged tile position
                        if (thumbGroup.dragPosition < thumbGroup.dragObject.getPosition()) {
                            // Assign all positions between dragged position and final position
                            for(int i = thumbGroup.dragPosition; i < fromPosition; i++) {
                                ThumbView nextTmp = thumbGroup.thumbViews.get(i);
                                prevTmp.setPosition(nextTmp.getPosition());
                                prevTmp = nextTmp;
                            }
                        } else {
                            // Assign all positions between dragged position and final position
                            for(int i = thumbGroup.dragPosition; i > fromPosition; i--) {
                                // Walks down from the target. Moving slot 1 to 3 gives the dragged
                                // thumb 3, slot 3's thumb 2, and then slot 2's thumb 1 after the
                                // loop.
                                ThumbView nextTmp = thumbGroup.thumbViews.get(i);
                                prevTmp.setPosition(nextTmp.getPosition());
                                prevTmp = nextTmp;
                            }
                        }
                        // Last shifted thumb takes the dragged one's former position
                        prevTmp.setPosition(fromPosition);
                    }

                    // Drop view to its place
                    thumbGroup.dragObject.setX(x - thumbGroup.dragObject.getTouchX());
                    // The touch offset saved on press is subtracted, so the thumb lands where its
                    // shadow was drawn under the finger.
                    thumbGroup.dragObject.setY(y - thumbGroup.dragObject.getTouchY());

                    // Replace views in ArrayList based on positions
                    ArrayList<ThumbView> sorted = (ArrayList<ThumbView>) thumbGroup.thumbViews.clone();
                    thumbGroup.thumbViews.clear();

                    // Refills thumbViews in slot order with one scan of the clone per index. This
                    // relies on the slots being exactly 0 to size-1, each used once.
                    for(int i = 0; i < sorted.size(); i++)
                        for (ThumbView thumb : sorted)
                            if (thumb.getPosition() == i)
                                thumbGroup.thumbViews.add(thumb);

                    thumbGroup.dragObject.bringToFront();

                    // Animate fit => raise content sizes
                    thumbGroup.layoutThumbs(true);

                    // Short press: switch group state
                    if ( (System.currentTimeMillis() - thumbGroup.pressTime) < 150 ) {
                        // A drop within 150 ms of the press counts as a tap and puts the group in
                        // state 0.
                        thumbGroup.setState(0);
                    }
                }
                break;

            case DragEvent.ACTION_DRAG_ENDED:
                // This runs at every drag end, dropped here or not, and clears dragObject, so
                // later events are ignored until a new drag object is set.
                if (thumbGroup.dragObject != null) {

                    // Return to editable state
                    thumbGroup.dragObject.setState(1);
                    thumbGroup.dragObject.setAlpha(1f);

                    // Dragged outside of the group
                    if (outside) {
                        Log.d("o", "OUT");
                        outside = false;
                    }

                    // Free drag object
                    thumbGroup.setDragObject(null);

                    // Short press: switch group state
                    if ( (System.currentTimeMillis() - thumbGroup.pressTime) < 150 ) {
                        thumbGroup.setState(0);
                    }
                }
                break;

            default:
                break;
        }
        // Returning true for every event, including ACTION_DRAG_STARTED, keeps this view receiving
        // the whole drag and marks each drop as accepted.
        return true;
    }

}
