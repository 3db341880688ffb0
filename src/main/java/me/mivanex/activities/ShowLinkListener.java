package me.mivanex.activities;

import android.animation.Animator;
import android.app.Fragment;

class ShowLinkListener implements Animator.AnimatorListener {
    final ShareLinkTask task;
    /** The centring animation, the one started after this listener was set on the icon. */
    private Animator centring;

    ShowLinkListener(final ShareLinkTask task) {
        this.task = task;
    }

    @Override
    public void onAnimationStart(final Animator animation) {
        centring = animation;
    }

    /**
     * The link is offered once the icon reaches the centre. The slide-in, when it still runs as
     * this listener is set, ends here too and is passed over. The dialog is built on the activity,
     * so removing the fragment afterwards does not dismiss it.
     */
    @Override
    public void onAnimationEnd(final Animator animation) {
        if (animation != centring) {
            return;
        }
        task.fragment.shareText("http://share.example/shared/?" + task.shareId);

        if (task.fragment.getFragmentManager() != null) {
            Fragment frag = task.fragment.getFragmentManager().findFragmentByTag("fragment_share");
            if(frag != null) {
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
