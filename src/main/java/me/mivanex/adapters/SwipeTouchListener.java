/*
 * Handles touches on one row of NoteListAdapter's list. The swipe state lives on the shared
 * adapter: dragging, swiping and movedView, which is the row left open. ACTION_DOWN records the
 * start X. ACTION_MOVE turns into a swipe once the finger passes the touch slop, then drags the
 * row within [-submenuWidth, 0]. ACTION_UP either opens a tapped note, closes the open row, or
 * settles the swiped row open or closed. The back and shadow views come from tags stored on the
 * row.
 */
package me.mivanex.adapters;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import me.mivanex.Model.NoteItem;
import me.mivanex.R;

/**
 * Swiping a row to the left shows its delete and share buttons behind it (on the archive's
 * background in the archive list), with the inner shadow fading in; on release the row snaps open
 * past half the buttons' width, else closed. A tap without a swipe opens or restores the note.
 */
class SwipeTouchListener implements View.OnTouchListener {
    final NoteListAdapter adapter;
    /**
     * Raw screen X at ACTION_DOWN; raw coordinates stay steady while the row itself is translated.
     */
    private float downX;

    SwipeTouchListener(NoteListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        View backView = (View) v.getTag(R.id.back_view);
        View shadowView = (View) v.getTag(R.id.shadow_view);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                adapter.dragging = true;
                adapter.swiping = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getRawX() - downX;
                // Below the system touch slop the gesture is still a tap; only the first move past
                // it starts the swipe.
                if (!adapter.swiping && Math.abs(dx) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                    adapter.swiping = true;
                    // Only one row stays open at a time.
                    if (adapter.movedView != v) {
                        adapter.resetSwipedView();
                    }
                    // The background is chosen when the swipe starts, from
                    // adapter.isLastNoteDeleted.
                    backView.setBackgroundResource(adapter.isLastNoteDeleted() ? adapter.archivedSubmenuBg : adapter.submenuBg);
                    backView.setVisibility(View.VISIBLE);
                    // Stops the list from taking the gesture as a scroll once the swipe has
                    // started.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (adapter.swiping) {
                    // An already open row starts at -submenuWidth. With submenuWidth 200 and dx
                    // +50, x becomes -150.
                    float start = adapter.movedView == v ? -adapter.submenuWidth : 0;
                    float x = Math.max(-adapter.submenuWidth, Math.min(0, start + dx));
                    v.setTranslationX(x);
                    // Example: with shadowWidth + shadowDelta = 50, x = -25 gives alpha 0.5, and
                    // the alpha is capped at 1 beyond -50.
                    shadowView.setAlpha(Math.min(1f, -x / (adapter.shadowWidth + adapter.shadowDelta)));
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                adapter.dragging = false;
                if (!adapter.swiping) {
                    // A tap while some row is open only closes that row and does not open a note.
                    if (adapter.movedView != null) {
                        adapter.resetSwipedView();
                    } else {
                        adapter.restoreOrOpenNote((NoteItem) v.getTag(R.id.note_item), v);
                    }
                } else if (v.getTranslationX() < -adapter.submenuWidth / 2) {
                    v.animate().setDuration(150).translationX(-adapter.submenuWidth);
                    adapter.movedView = v;
                } else {
                    // movedView is pointed at this row before resetSwipedView, so the reset acts
                    // on the row just released.
                    adapter.movedView = v;
                    adapter.resetSwipedView();
                }
                adapter.swiping = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                adapter.dragging = false;
                adapter.swiping = false;
                // A cancelled gesture resets this row unless it is the row already held open.
                if (adapter.movedView != v) {
                    adapter.movedView = v;
                    adapter.resetSwipedView();
                }
                return true;
        }
        return false;
    }
}
