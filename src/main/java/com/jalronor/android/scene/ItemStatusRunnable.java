/*
 * Forwards an item index, status and flags, fixed at construction, to SceneManager's web video
 * item status update. When the owning scene has no activity or is paused, the update is dropped,
 * not retried.
 */
package com.jalronor.android.scene;

final class ItemStatusRunnable implements Runnable
{

    final WebVideoInfoScene owner;

    ItemStatusRunnable(WebVideoInfoScene webvideoinfoscene, int i, int j, int k)
    {
        owner = webvideoinfoscene;
        itemIndex = i;
        status = j;
        flags = k;
    }

    @Override
    public final void run()
    {
        if (owner.activity == null || owner.paused)
            return;
        SceneManager.instance.updatedWebVideoItemStatus(itemIndex, status, flags);
    }

    final int itemIndex;
    final int status;
    final int flags;
}
