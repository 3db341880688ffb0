/*
 * Puts the promo screen back to its idle state: the entry prompt in dark grey 0xff353535, status 0
 * and requestPending cleared.
 */
package me.mivanex.activities;

import me.mivanex.R;

class PromoCodeResetTask implements Runnable {
    final PromoCodeActivity activity;

    PromoCodeResetTask(PromoCodeActivity promoCodeActivity) {
        activity = promoCodeActivity;
    }

    @Override
    public void run() {
        activity.promoInfo.setText(R.string.promo_enter_info);
        activity.promoInfo.setTextColor(0xff353535);
        activity.showStatus(0);
        activity.requestPending = false;
    }
}
