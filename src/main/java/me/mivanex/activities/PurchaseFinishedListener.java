/*
 * Passes a successful purchase to the notes list as the premium item. Unsuccessful results are
 * ignored.
 */
package me.mivanex.activities;

import com.billing.BillingResult;
import com.billing.Purchase;
import com.billing.PurchaseResultListener;

class PurchaseFinishedListener implements PurchaseResultListener {

	/**
	 * Container.
	 */
	final NotesList list;

	PurchaseFinishedListener(NotesList list) {
		this.list = list;
	}

	@Override
	public void onResult(Purchase purchase, BillingResult result) {
		if (result.isSuccess()) {
			list.onItemPurchased("premium");
		}
	}
}
