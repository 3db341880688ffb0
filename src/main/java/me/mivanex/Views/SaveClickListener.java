/*
 * On save, maps the owner's selected sound name to its key, passes that key to the owner's
 * callback, refreshes the owner's views, then dismisses.
 */
package me.mivanex.Views;

import android.content.DialogInterface;

import me.mivanex.Alarm.AlarmSoundMap;

class SaveClickListener implements DialogInterface.OnClickListener {

    final RepeatDialog owner;

    SaveClickListener(RepeatDialog rd)
    {
        owner = rd;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.callback.accept(AlarmSoundMap.getInstance().getSoundKey(owner.selectedSound));

        owner.refreshViews();
        dialog.dismiss();
    }
}
