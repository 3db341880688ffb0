/*
 * Runs note synchronization when Android's sync framework calls in. Each onPerformSync builds a
 * new NoteSyncer for the given account and provider and runs it. onSyncCanceled asks the current
 * syncer to stop before the framework's own cancel handling. The field is volatile because
 * AbstractThreadedSyncAdapter delivers the cancel on a different thread from the running sync.
 */
package me.mivanex.adapters;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.crittercism.app.Crittercism;

import me.mivanex.NoteSyncer;

public class SyncAdapter extends AbstractThreadedSyncAdapter {

    private volatile NoteSyncer syncer;
    private Context context;

    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        this.context = context;
    }

    @Override
    public void onPerformSync(Account account, Bundle bundle, String authority, ContentProviderClient provider, SyncResult result) {
        syncer = new NoteSyncer(context, provider, account);
        try {
            if (false) {
                throw new InterruptedException();
            }
            syncer.sync();
        } catch (InterruptedException e) {
            Crittercism.logHandledException(e);
        }
    }

    @Override
    public void onSyncCanceled() {
        // The field is null until the first sync starts, so a cancel before then runs only the
        // framework's handling.
        if (syncer != null) {
            syncer.cancel();
        }
        super.onSyncCanceled();
    }
}
