/*
 * A topic page scene whose topics list is filled by TopicContentLoader's callbacks and then read
 * by onEvent to act on the chosen entry. onImageReady starts that loader for action 8 and passes
 * actions 3 and 9 to the base scene; onDestroy empties the list.
 */
package com.jalronor.android.scene;

import com.belnovio.android.util.EventLogger;
import com.jalronor.android.activity.Cocos2dRootActivity;
import com.jalronor.android.media.TopicEntry;

import java.util.ArrayList;

public final class TopicContentScene extends Scene {
    ArrayList topics;
    int topicId;

    public TopicContentScene(Cocos2dRootActivity activity, int topicId, String sceneId, boolean multiScene) {
        super(activity, "MoliTVUI/topiccontentlist.json", 6, sceneId, multiScene);
        this.topicId = topicId;
        // Opening topic 48 records a MarketApp_View event.
        if (this.topicId == 48) {
            EventLogger.logEvent(activity, "MarketApp_View");
        }
    }

    @Override // com.jalronor.android.scene.Scene
    public final void onImageReady(long id, int pageType, int maxItems, int action, int itemIndex, int totalItems, String param) {
        if (this.activity == null) {
            return;
        }
        switch (action) {
            case 3:
            case 9:
                super.onImageReady(id, pageType, maxItems, action, itemIndex, totalItems, param);
                return;
            case 4:
            case 5:
            case 6:
            case 7:
            default:
                return;
            case 8:
                new TopicContentLoader(this, itemIndex, id, pageType, maxItems, action).start();
                return;
        }
    }

    @Override // com.jalronor.android.scene.Scene
    public final boolean onEvent(int sceneType, int itemIndex, int eventCode) {
        // Only scene type 11 is resolved here; every other type keeps the base behaviour.
        if (sceneType != 11) {
            return super.onEvent(sceneType, itemIndex, eventCode);
        }
        // Returns false while topics are not loaded yet or the index lies outside them, e.g. index
        // 3 with a two-entry list.
        if (this.topics == null || this.topics.size() == 0 || itemIndex < 0 || itemIndex >= this.topics.size()) {
            return false;
        }
        return handleAction((TopicEntry) this.topics.get(itemIndex));
    }

    @Override // com.jalronor.android.scene.Scene
    public final void onDestroy() {
        // After the base teardown the list is cleared and dropped, so later type 11 events return
        // false.
        super.onDestroy();
        if (this.topics != null) {
            this.topics.clear();
            this.topics = null;
        }
    }
}
