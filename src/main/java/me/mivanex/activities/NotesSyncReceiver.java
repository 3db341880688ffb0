package me.mivanex.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.parse.ParseUser;

/**
 * Handles the broadcasts of the sync service.
 * <p>
 * Notes will be reloaded when the sync finishes.
 */
class NotesSyncReceiver extends BroadcastReceiver {
	
	/**
	 * Containing activity.
	 */
	final NotesList list;
	
	NotesSyncReceiver(NotesList list) {
		this.list = list;
	}

	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		int status = bundle.getInt("state", 0);
		String title;
		switch (status) {
		
			/* title */
		case 104:
			title = bundle.getString("alarm_title");
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
					list);
			dialogBuilder.setPositiveButton("Show", null);
			dialogBuilder.setNegativeButton("Cancel", null);
			dialogBuilder.setTitle(title);
			dialogBuilder.show();

			break;
			
			/* used space and space limit */
		case 102:
			ParseUser.getCurrentUser().put("space",	bundle.getLong("space"));
			ParseUser.getCurrentUser().put("spaceLimit", bundle.getLong("space_limit"));
	
			/* the count of notes in database before sync */
			list.lastCount = bundle.getInt("notes_count_before_sync", 0);
			
			list.getLoaderManager().restartLoader(0, null, list);
			list.stopSyncAnimation();
			
			break;
	
		case 105:
			/* start the purchase info activity so the user can upgrade */
			Intent purchaseIntent = new Intent(list, PurchaseInfoActivity.class);
			list.startActivity(purchaseIntent);

			/* stop sync animation */
			list.stopSyncAnimation();
			break;
			
		case 101:
			list.startSyncAnimation();
			break;
		}
		list.refreshStorageInfo();
	}
}
