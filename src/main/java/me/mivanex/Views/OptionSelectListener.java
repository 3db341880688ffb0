/*
 * On each tap, stores the option at the tapped index as the owner's selected sound and plays that
 * sound straight away.
 */
package me.mivanex.Views;

import android.content.DialogInterface;

class OptionSelectListener implements DialogInterface.OnClickListener {

    final RepeatDialog owner;
    final String[] options;

    OptionSelectListener(RepeatDialog rd, String[] opt)
    {
        owner = rd;
        options = opt;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.selectedSound = options[which];
        owner.playSound(owner.selectedSound);
    }
}
