package me.mivanex.activities;

import android.util.Log;

import com.billing.BillingResult;
import com.billing.SetupFinishedListener;
import com.crittercism.app.Crittercism;

class BillingSetupListener implements SetupFinishedListener {

	/**
	 * Container.
	 */
	final NotesList list;

	BillingSetupListener(NotesList list) {
		this.list = list;
	}

	@Override
	public void onSetupFinished(BillingResult result) {
		if (!result.isSuccess()) {
			Log.d("NotesList", "Problem setting up In-app Billing: " + result);

		}
		// Skip the query if the billing helper is gone.
		if (list.billingHelper != null) {
			// query the inventory of owned items
			Log.d("NotesList", "Setup successful. Querying inventory.");
			try {
				list.billingHelper.queryInventory(list.billingListener);
			} catch (IllegalStateException e) {
				Crittercism.logHandledException(e);
			}
		}
	}
}
