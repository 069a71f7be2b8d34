/*
 * Carries a button index, title and subtitle captured at construction to SceneManager when run.
 * The update is dropped if the owning scene has lost its activity or is paused.
 */
package com.jalronor.android.scene;

final class ButtonInfoUpdater implements Runnable
{

    final WebVideoInfoScene owner;

    ButtonInfoUpdater(WebVideoInfoScene webvideoinfoscene, int i, String s, String s1)
    {
        owner = webvideoinfoscene;
        buttonIndex = i;
        title = s;
        subtitle = s1;
    }

    @Override
    public final void run()
    {
        if (owner.activity != null && !owner.paused)
            SceneManager.instance.updateBtnInfo(buttonIndex, title, subtitle);
    }

    final int buttonIndex;
    final String title;
    final String subtitle;
}
