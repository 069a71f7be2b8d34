/*
 * Asks SceneManager to reload web video info for the stored index, swallowing any Throwable so
 * that a failure ends the run silently.
 */
package com.jalronor.android.scene;

final class ReloadInfoRunnable implements Runnable
{

    final WebVideoInfoScene owner;

    ReloadInfoRunnable(WebVideoInfoScene wvinfoscene, int i)
    {
        owner = wvinfoscene;
        index = i;
    }

    @Override
    public final void run()
    {
        try
        {
            SceneManager.instance.reloadWebVideoInfo(index);
        }
        catch (Throwable throwable) { }
    }

    final int index;
}
