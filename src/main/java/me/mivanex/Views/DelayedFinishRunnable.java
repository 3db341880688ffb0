/*
 * Presses back on the host task's fragment activity, but only while that fragment is still added.
 */
package me.mivanex.Views;

class DelayedFinishRunnable implements Runnable {
    final ImageFetchTask host;

    DelayedFinishRunnable(ImageFetchTask imagefetchtask) {
        host = imagefetchtask;
    }

    public void run() {
        if (host.fragment.isAdded()) {
            host.fragment.getActivity().onBackPressed();
        }
    }
}
