/*
 * Forwards the outcome of a Lua library download to LuaLibManager.onSyncCompleted, tagged with the
 * sync id, library name and save path given at construction. A failed download is reported with
 * size -1, and progress updates are ignored.
 */
package com.belnovio.android.plugin;

import com.belnovio.android.net.util.HttpRequest;

final class LuaLibSyncListener extends HttpRequest.OnDownloadProgress {
    final String savePath;
    final int syncId;
    final String libName;
    LuaLibSyncListener(int synId,String name,String path) {
        this.syncId = synId;
        this.libName = name;
        this.savePath = path;
    }

    @Override
    public final void onCompleted(long fileSize) {
        LuaLibManager.onSyncCompleted(syncId, libName, savePath, fileSize);
    }

    @Override
    public final void onError(Exception e) {
        LuaLibManager.onSyncCompleted(syncId, libName, savePath, -1);
    }

    @Override
    public final void onProgressChanged(int progress, float speed) {

    }
}
