/*
 * When the owner has a syncHandler, calls lockSync and then reschedules the owner's syncTask on
 * that handler; an Error raised while posting is logged to Crittercism.
 */
package me.mivanex;

import com.crittercism.app.Crittercism;

class DelayedRunnable implements Runnable {
    final NoteSyncer owner;

    DelayedRunnable(NoteSyncer noteSyncer) {
        owner = noteSyncer;
    }

    @Override
    public void run() {
        if (owner.syncHandler != null) {
            owner.lockSync();
            try {
                // Both fields are checked again after lockSync, before posting.
                if (owner.syncTask != null && owner.syncHandler != null) {
                    // run the sync task again in 23 seconds
                    owner.syncHandler.postDelayed(owner.syncTask, 23000L);
                }
            }catch(Error err){
                Crittercism.logHandledException(err);
            }
        }
    }
}
