/*
 * Handles Parse push broadcasts by reading the channel and the JSON payload from the intent
 * extras, logging each key-value pair and showing them all in a short toast.
 */
package me.mivanex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerUpdateBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            String channel = intent.getExtras().getString("com.parse.Channel");
            // The payload extra must hold a JSON object string; malformed JSON jumps to the catch
            // and shows no toast.
            JSONObject json = new JSONObject(intent.getExtras().getString("com.parse.Data"));
            Log.d("ServerUpdateBroadcastReceiver", "got action " + action + " on channel " + channel + " with:");
            String test = "";
            // Each pair is appended as ' key => value', so {a:1,b:2} shows ' a => 1 b => 2'; key
            // order is whatever JSONObject.keys returns.
            for (Iterator i = json.keys(); i.hasNext(); ) {
                String key = (String) i.next();
                test = test + " " + key + " => " + json.getString(key);
                Log.d("ServerUpdateBroadcastReceiver", "..." + key + " => " + json.getString(key));
            }
            Toast.makeText(context, test, Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            Log.d("ServerUpdateBroadcastReceiver", "JSONException: " + e.getMessage());
        }
    }
}
