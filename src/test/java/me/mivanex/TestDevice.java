package me.mivanex;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.parse.ParseUser;

import java.io.File;

import me.mivanex.adapters.SyncAdapter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * One device of the signed-in user: its own database, files and preferences, with the app's own
 * provider on them. Tests switch between two of these to sync one account across devices.
 */
class TestDevice extends ContextWrapper {
    static final String AUTHORITY = "me.mivanex.provider.NotePad";
    private final String name;
    private final NotePadProvider provider = new NotePadProvider();

    TestDevice(String name) {
        super(RuntimeEnvironment.getApplication());
        this.name = name;
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        provider.attachInfo(this, info);
        use();
    }

    /** Makes this device's provider the one that answers the authority. */
    TestDevice use() {
        ShadowContentResolver.registerProviderInternal(AUTHORITY, provider);
        return this;
    }

    @Override
    public File getDatabasePath(String db) {
        return super.getDatabasePath(name + "-" + db);
    }

    @Override
    public File getFilesDir() {
        File dir = new File(super.getFilesDir(), name);
        dir.mkdirs();
        return dir;
    }

    @Override
    public SharedPreferences getSharedPreferences(String file, int mode) {
        return super.getSharedPreferences(name + "-" + file, mode);
    }

    @Override
    public Context getApplicationContext() {
        return this;
    }

    static Uri uri(String path) {
        return Uri.parse("content://" + AUTHORITY + "/" + ParseUser.getCurrentUser().getObjectId() + "/" + path);
    }

    Uri insert(String path, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] == null) {
                values.putNull((String) pairs[i]);
            } else {
                values.put((String) pairs[i], pairs[i + 1].toString());
            }
        }
        values.put("account", ParseUser.getCurrentUser().getObjectId());
        return getContentResolver().insert(uri(path), values);
    }

    /** The first row's columns, or null when the query has no rows. */
    String[] row(String path, String[] projection, String selection) {
        use();
        try (Cursor c = getContentResolver().query(uri(path), projection, selection, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            String[] row = new String[projection.length];
            for (int i = 0; i < row.length; i++) {
                row[i] = c.getString(i);
            }
            return row;
        }
    }

    /** Runs the sync adapter for this device on a worker thread, as the system does. */
    void sync() throws InterruptedException {
        use();
        ContentResolver resolver = getContentResolver();
        Thread worker = new Thread(() -> {
            ContentProviderClient client = resolver.acquireContentProviderClient(AUTHORITY);
            new SyncAdapter(this, true).onPerformSync(null, new Bundle(), AUTHORITY, client, new SyncResult());
        });
        worker.start();
        worker.join(120000);
    }
}
