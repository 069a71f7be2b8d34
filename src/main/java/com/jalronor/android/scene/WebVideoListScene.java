/*
 * A list scene, loaded from the webvideolist layout, that fetches its data on background threads
 * and passes the selected TopicEntry to handleAction. onImageReady picks a loader by its fourth
 * argument, and getType supplies the type that ListFetchRunnable and UrlListRunnable build urls
 * from.
 */
package com.jalronor.android.scene;

import com.jalronor.android.activity.Cocos2dRootActivity;
import com.jalronor.android.media.TopicEntry;

import java.util.ArrayList;

public final class WebVideoListScene
        extends Scene
{
    private int type2;
    ArrayList items;
    private String extraParam;
    String timeLabel;

    public WebVideoListScene(Cocos2dRootActivity cocos2drootactivity, int i, String s, String s1, boolean flag)
    {
        super(cocos2drootactivity, "MoliTVUI/webvideolist.json", 1, s1, flag);
        type2 = i;
        extraParam = s;
    }

    public WebVideoListScene(Cocos2dRootActivity cocos2drootactivity, int i, String s, boolean flag)
    {
        this(cocos2drootactivity, i, null, s, flag);
    }

    public final int getType()
    {
        return type2;
    }

    @Override
    public final void onImageReady(long l, int i, int j, int k, int i2, int j2, String s)
    {
        if (isActivityGone())
            return;
        // Value 1 loads the navigation list and 4 runs ScenePrefetchTask. Value 2 loads a url list
        // with i2 as mode, s as keyword and j2 as page. Value 3 goes to the base scene and any
        // other value is ignored. Each loader gets its own new thread.
        switch (k)
        {
        default:
            break;

        case 1:
            (new Thread(new ListFetchRunnable(this, l, i, j, k))).start();
            break;

        case 4:
            (new Thread(new ScenePrefetchTask(this, l, i, j, k))).start();
            break;

        case 2:
            (new Thread(new UrlListRunnable(this, i2, s, j2, l, i, j, k))).start();
            break;

        case 3:
            super.onImageReady(l, i, j, k, i2, j2, s);
            break;
        }
    }

    @Override
    public final boolean onEvent(int i, int j, int k)
    {
        // Event 16 opens the item at index j; an empty list or an out-of-range index returns
        // false.
        if (i == 16)
        {
            if (items == null || items.size() == 0)
                return false;
            if (j < 0 || j >= items.size())
                return false;
            TopicEntry webvideoinfo = (TopicEntry) items.get(j);
            return handleAction(webvideoinfo);
        }
        else
        {
            return super.onEvent(i, j, k);
        }
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        if (items != null)
        {
            items.clear();
            items = null;
        }
    }
}
