/*
 * A scene for one star, keyed by categoryId, that fetches data on background threads: onImageReady
 * starts a StarInfoLoader for video pages or a StarInfoDetailLoader for the star's details, and
 * both feed their results back through updateItem.
 */
package com.jalronor.android.scene;

import com.jalronor.android.activity.Cocos2dRootActivity;

public final class StarInfoScene extends Scene {
    int categoryId;
    String timeLabel;

    public StarInfoScene(Cocos2dRootActivity activity, int categoryId, String sceneId, boolean multiScene) {
        super(activity, "MoliTVUI/starinfo.json", 5, sceneId, multiScene);
        this.categoryId = categoryId;
    }

    @Override // com.jalronor.android.scene.Scene
    public final void onImageReady(long id, int pageType, int maxItems, int action, int itemIndex, int totalItems, String param) {
        // A negative categoryId disables all loading, including the base handling of action 3.
        if (this.activity == null || this.categoryId < 0) {
            return;
        }
        switch (action) {
            case 2:
                new Thread(new StarInfoLoader(this, itemIndex, id, pageType, maxItems, action)).start();
                return;
            case 3:
                super.onImageReady(id, pageType, maxItems, action, itemIndex, totalItems, param);
                return;
            case 4:
            case 5:
            case 6:
            // Actions 4 to 6 and unknown actions are ignored.
            default:
                return;
            case 7:
                new StarInfoDetailLoader(this, id, pageType, maxItems, action).start();
                return;
        }
    }
}
