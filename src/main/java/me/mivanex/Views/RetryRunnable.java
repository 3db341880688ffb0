/*
 * Re-runs updateForState while retryHandler is set; onDetach nulls it, which ends the half-second
 * countdown refresh.
 */
package me.mivanex.Views;

class RetryRunnable implements Runnable {
    final PinFragment fragment;

    RetryRunnable(PinFragment f) {
        fragment = f;
    }
    @Override
    public void run() {
        if (fragment.retryHandler != null) {
            fragment.updateForState();
        }
    }
}
