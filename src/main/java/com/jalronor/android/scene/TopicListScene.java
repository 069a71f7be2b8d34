/*
 * A topic list scene that starts background loads from onImageReady: action 1 fetches the list's
 * navigation, action 2 a filtered page using param as the filter, and action 3 goes to the base
 * scene; other actions are ignored.
 */
package com.jalronor.android.scene;

import com.jalronor.android.activity.Cocos2dRootActivity;

public final class TopicListScene extends Scene {
    int listId;

    public TopicListScene(Cocos2dRootActivity activity, int listId, String sceneId, boolean multiScene) {
        // listId is passed to the base constructor as well as kept for the loaders.
        super(activity, "MoliTVUI/topiclist.json", listId, sceneId, multiScene);
        this.listId = listId;
    }

    @Override // com.jalronor.android.scene.Scene
    public final void onImageReady(long id, int pageType, int maxItems, int action, int itemIndex, int totalItems, String param) {
        if (isActivityGone()) {
            return;
        }
        switch (action) {
            case 1:
                new Thread(new TopicListLoader(this, id, pageType, maxItems, action)).start();
                return;
            case 2:
                new Thread(new TopicListFilteredLoader(this, itemIndex, param, id, pageType, maxItems, action)).start();
                return;
            case 3:
                super.onImageReady(id, pageType, maxItems, action, itemIndex, totalItems, param);
                return;
            default:
                return;
        }
    }
}
