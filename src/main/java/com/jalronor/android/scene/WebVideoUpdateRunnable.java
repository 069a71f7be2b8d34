/*
 * Applies one video's changed name, subtitle and cover through SceneManager.webVideoUpdate;
 * LocalRecordVideoList.notify runs it on the GL thread. While the owner is paused it only sets
 * notifyPending, so the owner refreshes after resume. Null strings are corrected before use.
 */
package com.jalronor.android.scene;

import com.belnovio.android.util.Utility;

final class WebVideoUpdateRunnable implements Runnable {
    final LocalRecordVideoList owner;
    final String name;
    final String subtitle;
    final String cover;
    final int videoId;
    final int updateMode;

    WebVideoUpdateRunnable(LocalRecordVideoList owner, String name, String subtitle, String cover, int videoId, int updateMode) {
        this.owner = owner;
        this.name = name;
        this.subtitle = subtitle;
        this.cover = cover;
        this.videoId = videoId;
        this.updateMode = updateMode;
    }

    @Override
    public final void run() {
        if (owner.activity != null) {
            if (owner.paused) {
                owner.notifyPending = true;
            } else {
                String n = Utility.correctNullString(name);
                String s = Utility.correctNullString(subtitle);
                String c = Utility.correctNullString(cover);
                try {
                    SceneManager.instance.webVideoUpdate(videoId, n, s, c, updateMode);
                } catch (Exception e) {
                    // If the update throws, mode 1 falls back to webVideoUpdated with the name
                    // alone; other modes drop the change.
                    if (updateMode == 1) {
                        SceneManager.instance.webVideoUpdated(videoId, n);
                    }
                }
            }
        }
    }
}
