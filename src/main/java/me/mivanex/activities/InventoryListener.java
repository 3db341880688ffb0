package me.mivanex.activities;

import android.text.TextUtils;
import android.util.Log;

import com.billing.BillingResult;
import com.billing.Inventory;
import com.billing.InventoryFinishedListener;
import com.parse.ParseUser;

class InventoryListener implements InventoryFinishedListener {

	/**
	 * Container.
	 */
	final NotesList list;

	InventoryListener(NotesList list) {
		this.list = list;
	}

	@Override
	public void onInventoryFinished(BillingResult result, Inventory inventory) {
		Log.d("NotesList", "Query inventory finished.");

		// Quit if the billing helper is gone.
		if (list.billingHelper == null)
			return;

		// Is it a failure?
		if (result.isFailure()) {
			return;
		}

		Log.d("NotesList", "Query inventory was successful.");

		// Do we have the premium upgrade?
		list.inventory = inventory.getPurchase("premium");
		if (list.inventory != null) {
			if (list.handleInventory(list.inventory)) {
				list.savePurchaseInfo(true);
				String savedOrderId = ParseUser.getCurrentUser().getString("pOrderId");
				if (!TextUtils.isEmpty(savedOrderId)) {
					// An order ID is already stored: consume the purchase
					list.billingHelper.consume(list.inventory, null);
					// and mark the stored order ID
					ParseUser.getCurrentUser().put("pOrderId", savedOrderId + "_");
				} else {
					// No order ID stored yet -> save it to Parse
					ParseUser.getCurrentUser().put("pOrderId", "oId_" + list.inventory.getOrderId()
							+ ".");
					ParseUser.getCurrentUser().saveInBackground(
							new OrderSaveCallback(this));
				}
			}
		}

		list.refreshStorageInfo();
		list.setOptionsMenuEnabled(true);
		Log.d("NotesList", "Initial inventory query finished; enabling main UI.");
	}

}
