/*
 * Receives the user refetch started after a valid promo code; its done method ignores both the
 * fetched object and any error.
 */
package me.mivanex.activities;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

class UserRefreshCallback implements GetCallback<ParseObject> {
    final PromoCodeCallback callback;


    UserRefreshCallback(PromoCodeCallback promoCodeCallback) {
        callback = promoCodeCallback;

    }

    @Override
    public void done(ParseObject parseObject, ParseException e) {
    }
}
