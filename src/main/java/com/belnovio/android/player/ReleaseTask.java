/*
 * Runnable that shuts down a MediaPlayer by optionally stopping it, then resetting and releasing
 * it, and finally clearing SystemPlayer.releasing.
 */
package com.belnovio.android.player;

import android.media.MediaPlayer;

final class ReleaseTask
    implements Runnable
{

    @Override
    public void run()
    {
        try
        {
            // stop is called only when stopBeforeRelease is false; an IllegalStateException there
            // is logged so that reset and release still run.
            if(!stopBeforeRelease)
                player.stop();
        }
        catch(IllegalStateException illegalstateexception)
        {
            illegalstateexception.printStackTrace();
        }
        try
        {
            player.reset();
            player.release();
        }
        catch(IllegalArgumentException illegalargumentexception) { }
        // This flag is cleared even when reset or release threw IllegalArgumentException.
        SystemPlayer.releasing = false;
        return;
    }

    final SystemPlayer owner;
    final MediaPlayer player;
    final boolean stopBeforeRelease;

    ReleaseTask(SystemPlayer systemPlayer, boolean flag, MediaPlayer mediaPlayer)
    {
        owner = systemPlayer;
        stopBeforeRelease = flag;
        player = mediaPlayer;
    }
}
