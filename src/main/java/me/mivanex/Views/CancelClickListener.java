/*
 * Dialog button listener whose click just dismisses the dialog it belongs to, whichever button
 * fired it.
 */
package me.mivanex.Views;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    final RepeatDialog owner;

    CancelClickListener(RepeatDialog rd)
    {
        owner = rd;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }

}
