package me.mivanex.Alarm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.parse.ParseUser;

import me.mivanex.Model.NoteItem;
import me.mivanex.R;

/**
 * IntentService handles one intent at a time on a worker thread.
 */
public class MivanexSchedulingService extends IntentService {
    private NotificationManager notificationManager;

    public MivanexSchedulingService() {
        super("MivanexSchedulingService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String noteId = intent.getStringExtra("note_id");
        // Rows are addressed under the current Parse user's object id, so the note must belong to
        // that user.
        Uri rows_uri = Uri.parse("content://me.mivanex.provider.NotePad/" + ParseUser.getCurrentUser().getObjectId() + "/notes/" + noteId);
                // Creates a projection that returns the note contents and the note title.
                
        String[] projection =
                new String[] {
                    "note",
                    "note_title"
                };
        Cursor cursor = getContentResolver().query(
                        rows_uri,
                        projection, null, null, null);
              // If the cursor is empty, the provider found no matches
        if (cursor != null && cursor.getCount() != 0) { // There are results, so gets the note
            cursor.moveToFirst();
            NoteItem note = new NoteItem();
            note.setIdentifier(noteId);
            int titleColumn = cursor.getColumnIndex("note_title");
            note.setText(cursor.getString(titleColumn));

            int noteTextIndex = cursor.getColumnIndex("note");
            note.setHtml(cursor.getString(noteTextIndex));
            // Closed before the variable is reused for the alarm query.
            cursor.close();
            cursor = getContentResolver().query(Uri.parse("content://me.mivanex.provider.NotePad/" + ParseUser.getCurrentUser().getObjectId() + "/alarmByNoteId/" + noteId), 
            		new String[] {"sound"}, null, null, null);
            // Stays empty when the note has no alarm row, and the map has no entry for "".
            String soundName = "";
            if (cursor != null && cursor.getCount() > 0) {
            	cursor.moveToFirst();
            	int soundColumn = cursor.getColumnIndex("sound");
            	soundName = cursor.getString(soundColumn);
            	cursor.close();
            }
            
            // If we have alarm with associated sound, use it, else stay with default sound
            Uri soundUri = AlarmSoundMap.getInstance().get(soundName) == null ?
    		Settings.System.DEFAULT_NOTIFICATION_URI : Uri.parse("android.resource://me.mivanex/" +
    		((AlarmSound) AlarmSoundMap.getInstance().get(soundName)).getResId());
	        
            showNotification(note, soundUri);
        }
        // Either cursor may still be open here: the note's when it had no rows, the alarm's when
        // it had none. The wake lock is released whether or not a reminder was shown.
        if (cursor != null) cursor.close();
        MivanexAlarmReceiver.completeWakefulIntent(intent);
    }
    
    /**
     * Builds and posts the reminder, then broadcasts the shown title.
     */
    private void showNotification(NoteItem item, Uri soundUri) {
        notificationManager = 
              (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    	Uri rows_uri = Uri.parse("content://me.mivanex.provider.NotePad/" + ParseUser.getCurrentUser().getObjectId() + "/notes/" + item.getIdentifier());
        // Each note's URI makes its intent distinct, so request code 0 does not make notifications
        // share one PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(Intent.ACTION_EDIT, rows_uri), PendingIntent.FLAG_UPDATE_CURRENT);
    
        String todod_text = item.getText();
        // An empty title falls back to the first 100 characters of the body. For example, a
        // 250-character body gives characters 0 to 99.
        if (TextUtils.isEmpty(todod_text)) {
                todod_text = item.getHtml().substring(0, Math.min(100, item.getHtml().length()));
        }
        
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
        .setSmallIcon(R.drawable.ic_launcher)
        .setContentTitle(this.getString(R.string.app_name))
        	.setSound(soundUri)
        	.setAutoCancel(true)
        	.setStyle(new NotificationCompat.BigTextStyle().bigText(item.getHtml()))
        	.setContentText(todod_text);
        builder.setContentIntent(contentIntent);
        Notification notification = builder.build();
        
        // Send the notification, keyed by the note id.
        notificationManager.notify(item.getIdentifier().hashCode(), notification);
        
        // Reminder has been displayed on the screen, time to update state 
        Intent notifyResultIntent = new Intent("me.sync.broadcast");
        notifyResultIntent.putExtra("state", 104);
        notifyResultIntent.putExtra("alarm_title", todod_text);
		sendBroadcast(notifyResultIntent);
    }

}
