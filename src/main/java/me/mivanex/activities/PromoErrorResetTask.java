/*
 * Posted 2500 ms after a rejected promo code to clear the red error: it shows the entry prompt in
 * dark grey 0xff353535, resets the status and clears requestPending.
 */
package me.mivanex.activities;

import me.mivanex.R;

class PromoErrorResetTask implements Runnable {
    final PromoCodeCallback callback;

    PromoErrorResetTask(PromoCodeCallback promoCodeCallback) {
        callback = promoCodeCallback;
    }

    @Override
    public void run() {
        callback.activity.promoInfo.setText(R.string.promo_enter_info);
        callback.activity.promoInfo.setTextColor(0xff353535);
        callback.activity.showStatus(0);
        callback.activity.requestPending = false;
    }
}
