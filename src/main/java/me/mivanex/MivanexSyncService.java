/*
 * A bound Service that hands the sync framework the binder of a single SyncAdapter shared across
 * service instances.
 */
package me.mivanex;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import me.mivanex.adapters.SyncAdapter;

public class MivanexSyncService extends Service {
    private static final Object syncLock = new Object();
    private static SyncAdapter syncAdapter = null;

    @Override
    public void onCreate() {
        // The lock and static field ensure only one SyncAdapter is built per process, even if
        // onCreate runs more than once.
        synchronized (syncLock) {
            if (syncAdapter == null) {
                syncAdapter = new SyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return (syncAdapter.getSyncAdapterBinder());
    }
}
