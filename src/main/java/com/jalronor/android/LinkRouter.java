/*
 * Routes an ActionItem to a screen or player: its type indexes TopicCardType, and its value, arg
 * and title supply ids and extras. When the Context is the Cocos2dRootActivity, screens are pushed
 * as scenes onto SceneManager; otherwise the matching activity is started. Playback cases post
 * notify_playactivity_begin on the EventBus instead. createScene builds the same scenes without
 * pushing them, and startWebVideoUrlParser turns a PlaybackRecord into intent extras. Two static
 * fields hold the one market-app dialog and download thread that the listeners in this package
 * share.
 */
package com.jalronor.android;

import android.content.Context;
import android.content.Intent;

import com.belnovio.android.common.BuildType;
import com.belnovio.android.util.EventBus;
import com.belnovio.android.util.UrlParams;
import com.belnovio.android.util.Utility;
import com.jalronor.android.activity.AccountBindAcitvity;
import com.jalronor.android.activity.Cocos2dRootActivity;
import com.jalronor.android.activity.LocalRecordVideoListActivity;
import com.jalronor.android.activity.NetworkTestActivity;
import com.jalronor.android.activity.SearchActivity;
import com.jalronor.android.activity.SettingActivity;
import com.jalronor.android.activity.StarInfoActivity;
import com.jalronor.android.activity.TopicContentListActivity;
import com.jalronor.android.activity.TopicListActivity;
import com.jalronor.android.activity.WebVideoInfoActivity;
import com.jalronor.android.activity.WebVideoListActivity;
import com.jalronor.android.activity.WebVideoUrlParserActivity;
import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.media.ActionItem;
import com.jalronor.android.media.AppEntry;
import com.jalronor.android.media.FavoriteStore;
import com.jalronor.android.media.LiveChannel;
import com.jalronor.android.media.PlayItem;
import com.jalronor.android.media.PlaybackRecord;
import com.jalronor.android.media.SourceItem;
import com.jalronor.android.media.TopicCardType;
import com.jalronor.android.media.VideoDataManager;
import com.jalronor.android.media.WebVideo;
import com.jalronor.android.scene.LocalRecordVideoList;
import com.jalronor.android.scene.Scene;
import com.jalronor.android.scene.SceneManager;
import com.jalronor.android.scene.SearchScene;
import com.jalronor.android.scene.StarInfoScene;
import com.jalronor.android.scene.TopicContentScene;
import com.jalronor.android.scene.TopicListScene;
import com.jalronor.android.scene.WebVideoInfoScene;
import com.jalronor.android.scene.WebVideoListScene;
import com.jalronor.android.view.widget.SimpleDialog;

import java.util.Map;

public final class LinkRouter {
    /**
     * The single market-app dialog shown at a time; MarketAppClickTask creates it, and the
     * install, cancel and dismiss listeners dismiss it and set it back to null.
     */
    static SimpleDialog appDialog;

    /**
     * Handles the action at once on the caller's thread; only the App case defers its work, to the
     * UI thread. Values a case does not recognise, such as a User id other than -98 or -99, do
     * nothing.
     */
    public static void dispatch(Context context, ActionItem actionItem) {
        // Null input or an out-of-range type is ignored, so values()[type] below cannot throw.
        if (context == null || actionItem == null || actionItem.type < 0 || actionItem.type >= TopicCardType.values().length)
            return;
        Cocos2dRootActivity cocos2dRootActivity;
        // A non-null cocos2dRootActivity selects the scene path in each case below.
        if (context instanceof Cocos2dRootActivity)
            cocos2dRootActivity = (Cocos2dRootActivity) context;
        else
            cocos2dRootActivity = null;
        // The numeric type is mapped to its card type by ordinal, so reordering the TopicCardType
        // constants changes what every type number means.
        TopicCardType cardType = TopicCardType.values()[actionItem.type];
        switch (cardType) {
            case WebVideo: {
                int categoryId = Utility.parseInt(actionItem.value);
                Intent intent = null;
                String category = null;
                // The nav query parameter is read only for positive category ids whose arg
                // contains nav=; an arg holding nav=drama, for example, supplies the category
                // drama.
                if (categoryId > 0 && !Utility.stringIsEmpty(actionItem.arg) && actionItem.arg.contains("nav=")) {
                    try {
                        Map<String, String> params = UrlParams.parseQuery(actionItem.arg, "UTF-8");
                        if (params.containsKey("nav")) {
                            category = params.get("nav");
                        }
                    } catch (Exception ex) {
                        // an unparsable arg just leaves the navigation unset
                    }
                }
                // The id -93 routes to search; every other id opens a video list.
                if (categoryId == -93) {
                    if (cocos2dRootActivity != null) {
                        SceneManager.instance.pushSceneWithData(new SearchScene(cocos2dRootActivity, actionItem.isRoot), null);
                    } else
                        intent = new Intent(context, SearchActivity.class);
                } else {
                    if (cocos2dRootActivity != null) {
                        // The scene receives both the id and the nav category, and the category is
                        // also passed as the push data.
                        SceneManager.instance.pushSceneWithData(new WebVideoListScene(cocos2dRootActivity, categoryId, category, actionItem.arg, actionItem.isRoot), category);
                    } else {
                        // Outside the scene path, a positive id opens the online list and zero or
                        // a negative id opens the local record list; both are given the id and the
                        // title.
                        if (categoryId > 0)
                            intent = new Intent(context, WebVideoListActivity.class);
                        else
                            intent = new Intent(context, LocalRecordVideoListActivity.class);
                        intent.putExtra("categoryId", categoryId);
                        intent.putExtra("categoryTitle", actionItem.title == null ? "" : actionItem.title);
                    }
                }
                // intent stays null when a scene was pushed, so only one of the two paths runs.
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
            break;
            case Topic: {
                int topicId = Utility.parseInt(actionItem.value);
                Intent intent = null;
                // The id -89 opens the topic list; any other id is treated as the content of one
                // topic.
                if (topicId == -89) {
                    if (cocos2dRootActivity != null) {
                        SceneManager.instance.pushSceneWithData(new TopicListScene(cocos2dRootActivity, topicId, actionItem.arg, actionItem.isRoot), null);
                    } else {
                        intent = new Intent(context, TopicListActivity.class);
                        intent.putExtra("categoryId", topicId);
                        intent.putExtra("categoryTitle", actionItem.title == null ? "" : actionItem.title);
                    }
                } else {
                    if (cocos2dRootActivity != null) {
                        // Topic scenes get the raw arg, while the activity gets it only when it is
                        // non-empty.
                        SceneManager.instance.pushSceneWithData(new TopicContentScene(cocos2dRootActivity, topicId, actionItem.arg, actionItem.isRoot), null);
                    } else {
                        intent = new Intent(context, TopicContentListActivity.class);
                        intent.putExtra("topic", topicId);
                        // The enum itself travels as a Serializable extra.
                        intent.putExtra("topictype", cardType);
                        if (!Utility.stringIsEmpty(actionItem.arg)) {
                            intent.putExtra("arg", actionItem.arg);
                        }
                    }
                }
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
            break;
            case User: {
                int categoryId = Utility.parseInt(actionItem.value);
                Intent intent = null;
                // Only -98 and -99 are routed, and the scene gets the title as its data; any other
                // id falls through with no effect.
                if (categoryId == -98 || categoryId == -99) {
                    if (cocos2dRootActivity != null) {
                        SceneManager.instance.pushSceneWithData(new LocalRecordVideoList(cocos2dRootActivity, categoryId, actionItem.isRoot), actionItem.title == null ? "" : actionItem.title);
                    } else {
                        intent = new Intent(context, LocalRecordVideoListActivity.class);
                        intent.putExtra("categoryId", categoryId);
                        intent.putExtra("categoryTitle", actionItem.title == null ? "" : actionItem.title);
                    }
                }
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
            break;
            // Settings always open activities, even from the scene host; -94 and -87 both open
            // SettingActivity and differ only in the index extra, 0 or 1.
            case Setting: {
                int settingId = Utility.parseInt(actionItem.value);
                Intent intent;
                if (settingId == -95) {
                    intent = new Intent(context, NetworkTestActivity.class);
                    context.startActivity(intent);
                } else if (settingId == -94) {
                    intent = new Intent(context, SettingActivity.class);
                    intent.putExtra("title", actionItem.title == null ? "" : actionItem.title);
                    intent.putExtra("index", 0);
                    context.startActivity(intent);
                } else if (settingId == -87) {
                    intent = new Intent(context, SettingActivity.class);
                    intent.putExtra("title", actionItem.title == null ? "" : actionItem.title);
                    intent.putExtra("index", 1);
                    context.startActivity(intent);
                } else if (settingId == -86) {
                    // Account binding opens only when a real network check passes; otherwise an
                    // error is shown and nothing starts.
                    if (!Utility.checkRealNetwork()) {
                        AppHelper.showNetworkError();
                    } else {
                        intent = new Intent(context, AccountBindAcitvity.class);
                        context.startActivity(intent);
                    }
                }
            }
            break;
            case LiveChannel: {
                int categoryId = Utility.parseInt(actionItem.value);
                // The parsed id is turned back into a string for the lookup, so id 12 looks up
                // "12"; an unknown channel posts nothing.
                LiveChannel liveChannel = FavoriteStore.getInstance().findChannel(String.valueOf(categoryId));
                if (liveChannel != null) {
                    EventBus.getInstance().post("notify_playactivity_begin", categoryId, FavoriteStore.getInstance().getChannelGroup(liveChannel));
                }
            }
            break;
            case Live: {
                int channelId = Utility.parseInt(actionItem.value);
                // Here the value names a category, and the channel found for it is what plays.
                LiveChannel liveChannel = FavoriteStore.getInstance().getChannelForCategory(channelId);
                if (liveChannel != null) {
                    // A channel whose primary category is -91 but which fails the -91 filter
                    // recomputes its primary category before playback is posted.
                    if (liveChannel.primaryCategory == -91 && !liveChannel.matchesFilter(-91))
                        liveChannel.refreshPrimaryCategory();
                }
                if (liveChannel != null) {
                    EventBus.getInstance().post("notify_playactivity_begin", channelId, FavoriteStore.getInstance().getChannelGroup(liveChannel));
                }
            }
            break;
            case LiveUrl: {
                String url = null;
                if (actionItem.value instanceof String) {
                    url = (String) actionItem.value;
                }
                if (!Utility.stringIsEmpty(url)) {
                    // A bare URL gets a throwaway LiveChannel with an empty id, and the event
                    // carries null in place of an id.
                    LiveChannel liveChannel = new LiveChannel();
                    liveChannel.channelId = "";
                    liveChannel.title = actionItem.title;
                    liveChannel.url = url;
                    EventBus.getInstance().post("notify_playactivity_begin", null, liveChannel);
                }
            }
            break;
            case App: {
                // The dialog work in MarketAppClickTask is posted to the UI thread, since Android
                // views may only be touched there.
                AppEntry appEntry = new AppEntry(Utility.parseInt(actionItem.value), actionItem.title, actionItem.arg);
                Utility.runInUIThread(new MarketAppClickTask(context, appEntry));
            }
            break;
            case WebVideoInfo: {
                int webVideoId = 0;
                // A WebVideo value is cached as the current video for the info screen; a plain id
                // clears the cached one, so an earlier video is not paired with this id.
                if (actionItem.value != null && actionItem.value instanceof WebVideo) {
                    VideoDataManager.instance.setCurrentWebVideo((WebVideo) actionItem.value);
                    webVideoId = ((WebVideo) actionItem.value).id;
                } else {
                    webVideoId = Utility.parseInt(actionItem.value);
                    VideoDataManager.instance.setCurrentWebVideo(null);
                }
                // Opening the info screen from the search scene also records the id as the viewed
                // video.
                if (SceneManager.instance.getTopActiveScene() instanceof SearchScene) {
                    VideoDataManager.instance.setViewVideoId(webVideoId);
                }
                BuildType t = ApiUrls.getBuildType();
                boolean newViewInfo = ApiUrls.getConfigBoolean("newvideoinfo", true);
                // The scene path needs the scene host and either a Dev or Beta build or the
                // newvideoinfo flag, which defaults to true.
                if (cocos2dRootActivity != null && (t == BuildType.Dev || t == BuildType.Beta || newViewInfo)) {
                    Scene scene = SceneManager.instance.getTopActiveScene();
                    // An info scene already on top is refreshed with the new id instead of a
                    // second one being stacked.
                    if (scene != null && scene instanceof WebVideoInfoScene) {
                        ((WebVideoInfoScene) scene).refresh(webVideoId);
                    } else {
                        SceneManager.instance.pushSceneWithData(new WebVideoInfoScene(cocos2dRootActivity, webVideoId, actionItem.arg, actionItem.isRoot), null);
                    }
                } else {
                    Intent intent = new Intent(context, WebVideoInfoActivity.class);
                    // CLEAR_TOP reuses an existing WebVideoInfoActivity in the task, closing the
                    // activities above it, instead of adding another copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("webVideoId", webVideoId);
                    if (!Utility.stringIsEmpty(actionItem.arg)) {
                        intent.putExtra("arg", actionItem.arg);
                    }
                    context.startActivity(intent);
                }
            }
            break;
            case VideoUrl: {
                String url = null;
                if (actionItem.value instanceof String) {
                    url = (String) actionItem.value;
                }
                if (!Utility.stringIsEmpty(url)) {
                    // A direct URL becomes a PlayItem with one source, selected as index 0.
                    PlayItem playItem = new PlayItem();
                    playItem.title = actionItem.title;
                    SourceItem sourceItem = new SourceItem();
                    sourceItem.description = actionItem.title;
                    sourceItem.url = url;
                    playItem.addSource(sourceItem);
                    playItem.setSourceIndex(0);
                    // Playback starts by posting notify_playactivity_begin, the same event the
                    // live cases use, with null where they pass an id.
                    EventBus.getInstance().post("notify_playactivity_begin", null, playItem);
                }
            }
            break;
            case Star: {
                int starId = Utility.parseInt(actionItem.value);
                if (cocos2dRootActivity != null) {
                    SceneManager.instance.pushSceneWithData(new StarInfoScene(cocos2dRootActivity, starId, actionItem.arg, actionItem.isRoot), null);
                } else {
                    Intent intent = new Intent(context, StarInfoActivity.class);
                    intent.putExtra("starId", starId);
                    context.startActivity(intent);
                }
            }
            break;
            case Episode: {
                // There are three ways in: a ready PlaybackRecord plays at once; an id plus an arg
                // with s and e query values builds the record locally; an id alone is fetched and
                // then handled by EpisodeRequestCallback.
                if (actionItem.value != null && actionItem.value instanceof PlaybackRecord) {
                    startWebVideoUrlParser(context, (PlaybackRecord) actionItem.value);
                } else {
                    int episodeId = Utility.parseInt(actionItem.value);
                    if (!Utility.stringIsEmpty(actionItem.arg)) {
                        Map<String, String> args = null;
                        try {
                            args = UrlParams.parseQuery(actionItem.arg, "UTF-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // If parsing threw, args stays null and nothing starts.
                        if (args != null) {
                            // With id 40 and an arg of s=3&e=7, for example, this builds
                            // PlaybackRecord(40, 3, 0, 7, title).
                            PlaybackRecord record = new PlaybackRecord(episodeId, Utility.parseInt(args.get("s")), 0, Utility.parseInt(args.get("e")), actionItem.title == null ? "" : actionItem.title);
                            startWebVideoUrlParser(context, record);
                        }
                    } else {
                        WebDataApi.requestWebVideoEpisode(
                                ApiUrls.getVideoItemUrl(episodeId),
                                new EpisodeRequestCallback(context), 0);
                    }
                }
            }
            break;
            case PageUrl: {
                // The extra pageUrl=1 marks this launch as a page URL for the parser.
                Intent intent = new Intent(context, WebVideoUrlParserActivity.class);
                intent.putExtra("pageUrl", 1);
                intent.putExtra("webvideoName", actionItem.title == null ? "" : actionItem.title);
                // The value may be any object, so it is handed over through the static pendingData
                // rather than an extra, and is set before the activity starts.
                WebVideoUrlParserActivity.pendingData = actionItem.value;
                context.startActivity(intent);
            }
            break;
            case MediaUrl:
                // The single source is fetched by id; MediaUrlRequestCallback opens the parser
                // once it arrives.
                WebDataApi.requestMediaUrl(ApiUrls.getSingleSourceUrl(Utility.parseInt(actionItem.value)),
                        new MediaUrlRequestCallback(context, actionItem), 0);
                break;
        }
    }

    /**
     * Builds, without pushing, the scene that dispatch would push for WebVideo, Topic,
     * WebVideoInfo and Star; every other type, and any context that is not the
     * Cocos2dRootActivity, yields null.
     */
    public static Scene createScene(Context context, ActionItem actionItem) {
        if (context == null || actionItem == null || actionItem.type < 0 || actionItem.type >= TopicCardType.values().length)
            return null;
        Cocos2dRootActivity cocos2dRootActivity;
        if (context instanceof Cocos2dRootActivity)
            cocos2dRootActivity = (Cocos2dRootActivity) context;
        else
            cocos2dRootActivity = null;
        TopicCardType cardType = TopicCardType.values()[actionItem.type];
        switch (cardType) {
            case WebVideo: {
                int categoryId = Utility.parseInt(actionItem.value);
                Scene scene = null;
                if (categoryId == -93) {
                    if (cocos2dRootActivity != null) {
                        scene = new SearchScene(cocos2dRootActivity, actionItem.isRoot);
                    }
                } else {
                    if (cocos2dRootActivity != null) {
                        // Unlike dispatch, this path extracts no nav category.
                        scene = new WebVideoListScene(cocos2dRootActivity, categoryId, actionItem.arg, actionItem.isRoot);
                    }
                }
                return scene;
            }
            case Topic: {
                int topicId = Utility.parseInt(actionItem.value);
                Scene scene = null;
                if (topicId == -89) {
                    if (cocos2dRootActivity != null) {
                        scene = new TopicListScene(cocos2dRootActivity, topicId, actionItem.arg, actionItem.isRoot);
                    }
                } else {
                    if (cocos2dRootActivity != null) {
                        scene = new TopicContentScene(cocos2dRootActivity, topicId, actionItem.arg, actionItem.isRoot);
                    }
                }
                return scene;
            }
            // This case updates the current and viewed video in VideoDataManager even when it then
            // returns null.
            case WebVideoInfo: {
                int webVideoId = 0;
                if (actionItem.value != null && actionItem.value instanceof WebVideo) {
                    VideoDataManager.instance.setCurrentWebVideo((WebVideo) actionItem.value);
                    webVideoId = ((WebVideo) actionItem.value).id;
                } else {
                    webVideoId = Utility.parseInt(actionItem.value);
                    VideoDataManager.instance.setCurrentWebVideo(null);
                }
                if (SceneManager.instance.getTopActiveScene() instanceof SearchScene) {
                    VideoDataManager.instance.setViewVideoId(webVideoId);
                }
                BuildType t = ApiUrls.getBuildType();
                boolean newViewInfo = ApiUrls.getConfigBoolean("newvideoinfo", true);
                if (cocos2dRootActivity != null && (t == BuildType.Dev || t == BuildType.Beta || newViewInfo)) {
                    return new WebVideoInfoScene(cocos2dRootActivity, webVideoId, actionItem.arg, actionItem.isRoot);
                }
            }
            break;
            case Star: {
                int starId = Utility.parseInt(actionItem.value);
                if (cocos2dRootActivity != null) {
                    return new StarInfoScene(cocos2dRootActivity, starId, actionItem.arg, actionItem.isRoot);
                }
            }
            break;
        }
        // Types without a case end here with null, as do the WebVideoInfo and Star cases when no
        // scene was built.
        return null;
    }

    /**
     * Each extra is added only when set: ids must be positive and strings non-null, so the parser
     * activity sees an absent key rather than 0 or null.
     */
    static void startWebVideoUrlParser(Context context, PlaybackRecord record) {
        Intent intent = new Intent(context, WebVideoUrlParserActivity.class);
        // The keys are renamed on the way: episodeNumber goes to webvideoitemId, collectionId to
        // navId, playTag to navName and url to webvideoitemdesc.
        if (record.episodeNumber > 0) {
            intent.putExtra("webvideoitemId", record.episodeNumber);
        }
        if (record.videoId > 0) {
            intent.putExtra("webvideoId", record.videoId);
        }
        if (record.title != null) {
            intent.putExtra("webvideoitemTitle", record.title);
        }
        if (record.name != null) {
            intent.putExtra("webvideoName", record.name);
        }
        if (record.collectionId > 0) {
            intent.putExtra("navId", record.collectionId);
        }
        if (record.playTag != null) {
            intent.putExtra("navName", record.playTag);
        }
        if (record.episodeId > 0) {
            intent.putExtra("episodeId", record.episodeId);
        }
        if (record.url != null) {
            intent.putExtra("webvideoitemdesc", record.url);
        }
        context.startActivity(intent);
    }

    /**
     * The running market-app download, kept so ConfirmCancelClickListener can interrupt it;
     * MarketAppClickTask drops the reference before opening a new dialog.
     */
    static Thread downloadThread;
}
