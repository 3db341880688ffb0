/*
 * On a successful fetch, records the purchase as made when the object has a non-empty pOrderId,
 * then refreshes the storage info and sets up billing. Errors are ignored.
 */
package me.mivanex.activities;

import android.text.TextUtils;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

class PurchaseCheckCallback implements GetCallback<ParseObject> {
	
	/**
	 * Container.
	 */
    final NotesList list;

	PurchaseCheckCallback(NotesList list) {
		this.list = list;
	}

	@Override
	public void done(ParseObject object, ParseException e) {
		if (e == null) {
			list.savePurchaseInfo(!TextUtils.isEmpty(object.getString("pOrderId")));
			list.refreshStorageInfo();
			list.setupBilling();
		}
	}
}
