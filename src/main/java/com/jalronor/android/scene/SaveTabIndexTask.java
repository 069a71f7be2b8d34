/*
 * Persists a tab's version under the key "hltabindex_" plus its tag; for example, tag 7 with
 * version 3 stores "3" under hltabindex_7.
 */
package com.jalronor.android.scene;

import com.jalronor.android.api.ApiUrls;

final class SaveTabIndexTask implements Runnable {
    final IndexScene scene;
    final TabInfo tabInfo;

    SaveTabIndexTask(IndexScene scene, TabInfo tabInfo) {
        this.scene = scene;
        this.tabInfo = tabInfo;
    }

    @Override
    public final void run() {
        ApiUrls.setConfig("hltabindex_" + tabInfo.tag, String.valueOf(tabInfo.version));
    }
}
