/*
 * Reports a focus change to the episode at the stored index through SceneManager, but only while
 * the owning scene still has an activity and is not paused.
 */
package com.jalronor.android.scene;

final class EpisodeFocusRunnable implements Runnable
{

    final WebVideoInfoScene owner;

    EpisodeFocusRunnable(WebVideoInfoScene webvideoinfoscene, int i)
    {
        owner = webvideoinfoscene;
        episodeIndex = i;
    }

    @Override
    public final void run()
    {
        if (owner.activity != null && !owner.paused)
            SceneManager.instance.episodeFocusChanged(episodeIndex);
    }

    final int episodeIndex;
}
