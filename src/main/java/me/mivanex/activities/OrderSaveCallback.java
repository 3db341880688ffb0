package me.mivanex.activities;

import android.text.TextUtils;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;

class OrderSaveCallback implements SaveCallback {
	/**
	 * Container.
	 */
	final InventoryListener owner;

	OrderSaveCallback(InventoryListener owner) {
		this.owner = owner;
	}

	@Override
	public void done(ParseException e) {
		// make sure that the order ID was saved to the server
		if (e == null) {
			/*
			 * Consume the purchase only if we have saved
			 * our order ID to Parse
			 */
			if (!TextUtils.isEmpty(ParseUser.getCurrentUser().getString("pOrderId"))) {
				owner.list.billingHelper.consume(owner.list.inventory, null);
			}
		}
	}
}
