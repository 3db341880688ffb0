/*
 * After the silent share's shrink animation ends, this listener removes the fragment that
 * ShareFragment.show added under the tag "fragment_share".
 */
package me.mivanex.activities;

import android.animation.Animator;
import android.app.Fragment;

class RemoveFragmentListener implements Animator.AnimatorListener {
    final SilentShareTask task;

    RemoveFragmentListener(final SilentShareTask task) {
        this.task = task;
    }

    @Override
    public void onAnimationStart(final Animator animation) {

    }

    @Override
    public void onAnimationEnd(final Animator animation) {

        // getFragmentManager returns null once the fragment is detached, and then nothing is
        // removed.
        if (task.fragment.getFragmentManager() != null) {
            Fragment frag = task.fragment.getFragmentManager().findFragmentByTag("fragment_share");
            if(frag != null) {
                // The tag is looked up again, and the fragment found under it is removed, not
                // necessarily task.fragment itself.
                task.fragment.getFragmentManager().beginTransaction().remove(task.fragment.getFragmentManager().findFragmentByTag("fragment_share")).commit();
            }
        }
    }

    @Override
    public void onAnimationCancel(final Animator animation) {

    }

    @Override
    public void onAnimationRepeat(final Animator animation) {

    }
}
