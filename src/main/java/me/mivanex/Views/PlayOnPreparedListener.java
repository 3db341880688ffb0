/*
 * Starts the MediaPlayer as soon as it reports prepared, so asynchronous preparation leads
 * straight into playback.
 */
package me.mivanex.Views;

import android.media.MediaPlayer;

class PlayOnPreparedListener implements MediaPlayer.OnPreparedListener {

    final RepeatDialog owner;

    PlayOnPreparedListener(RepeatDialog rd)
    {
        owner = rd;
    }

    @Override
    public void onPrepared(MediaPlayer mp)
    {
        mp.start();
    }

}
