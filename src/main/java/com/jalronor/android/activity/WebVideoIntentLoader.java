/*
 * Sets up WebVideoUrlParserActivity from its launch intent. It picks the parse mode, builds the
 * title, copies ids and text into parseParams, creates the ParseManager and then starts parsing in
 * one of four ways. A testpageurl extra parses that single page. A mediaUrl extra with a
 * SiteSource in pendingData shows that source's videos. A pageUrl extra with a String in
 * pendingData parses that page. Otherwise the ParseManager starts its own parse. Dev and Beta
 * builds also show the parser plugin version.
 */
package com.jalronor.android.activity;

import android.content.Intent;
import android.widget.TextView;

import com.molibaby.android.R;
import com.belnovio.android.common.BuildType;
import com.belnovio.android.plugin.PluginFactory;
import com.belnovio.android.plugin.VideoParserPluginManager;
import com.belnovio.android.util.Utility;
import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.media.ParseManager;
import com.jalronor.android.media.ParseState;
import com.jalronor.android.media.ParseTask;
import com.jalronor.android.media.SiteSource;

import java.util.ArrayList;

final class WebVideoIntentLoader implements Runnable {
    final WebVideoUrlParserActivity activity;

    WebVideoIntentLoader(WebVideoUrlParserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Intent intent = this.activity.getIntent();
        // The config value is the default; testpageurl forces 1, and an explicit choiceMethod
        // extra overrides the config.
        int choiceMethod = ApiUrls.getConfigInt("config_webvideosourcechoicemethod", 0);
        if (intent.hasExtra("testpageurl")) {
            choiceMethod = 1;
        } else if (intent.hasExtra("choiceMethod")) {
            choiceMethod = intent.getIntExtra("choiceMethod", 0);
        }
        // choiceMethod 0 gives parse mode 2 and any other value gives 1, so a testpageurl launch
        // always gets mode 1.
        this.activity.setParseMode(choiceMethod == 0 ? 2 : 1);
        // itemTitle stays empty when the extra is absent.
        String itemTitle = "";
        if (intent.hasExtra("webvideoitemTitle")) {
            itemTitle = intent.getStringExtra("webvideoitemTitle");
        }
        this.activity.webVideoName = intent.getStringExtra("webvideoName");
        // The title is navName plus itemTitle when navName is present and non-empty, else
        // itemTitle alone; webVideoName is then prefixed when present. For example, name "A", nav
        // "B" and item "3" give "AB3".
        String title = (intent.hasExtra("navName") && !Utility.stringIsEmpty(intent.getStringExtra("navName"))) ? intent.getStringExtra("navName") + itemTitle : itemTitle;
        if (this.activity.webVideoName != null) {
            title = this.activity.webVideoName + title;
        }
        // The parse list shows the title now, before any parsing starts.
        if (activity.parseList != null) {
            activity.parseList.setMessage(title);
            activity.parseList.refresh();
        }
        // Missing id extras default to 0.
        activity.webVideoId = intent.getIntExtra("webvideoId", 0);
        activity.webVideoItemId = intent.getIntExtra("webvideoitemId", 0);
        activity.navId = intent.getIntExtra("navId", 0);
        activity.parseParams.title = title;
        activity.parseParams.webVideoName = activity.webVideoName;
        activity.parseParams.itemTitle = itemTitle;
        activity.parseParams.webVideoId = activity.webVideoId;
        activity.parseParams.navId = activity.navId;
        activity.parseParams.webVideoItemId = activity.webVideoItemId;
        activity.parseParams.episodeId = intent.getIntExtra("episodeId", 0);
        if (intent.hasExtra("webvideoitemdesc")) {
            activity.parseParams.itemDesc = intent.getStringExtra("webvideoitemdesc");
        }
        // parseParams is fully filled in before it is handed to the new ParseManager here.
        activity.parseManager = new ParseManager(this.activity, activity.parseParams);
        ArrayList arrayList;
        ArrayList arrayList2;
        ArrayList allList;
        if (intent.hasExtra("testpageurl")) {
            // Test path: a single SiteSource named testpageurlsite gets one ParseTask already in
            // the UrlParsing state and is shown directly.
            activity.prepareTestParse();
            SiteSource parseSource = new SiteSource(intent.getStringExtra("testpageurl"), "testpageurlsite", (byte) 0);
            arrayList = new ArrayList();
            arrayList.add(parseSource);
            arrayList2 = new ArrayList();
            allList = new ArrayList();
            allList.add(parseSource);
            // This ParseTask is built with "", 0, -1 and 0, whereas the pageUrl branch passes the
            // source's media id and 1.
            ParseTask parseTask = new ParseTask(parseSource.getParseSource(), parseSource.getSiteName(), "", 0, -1, 0);
            parseTask.setState(ParseState.UrlParsing);
            arrayList2.add(parseTask);
            parseSource.setVideos(arrayList2);
            if (activity.parseManager != null) {
                // Only the source list goes to the ParseManager; showParseResult gets the same
                // source in allList along with the task list.
                activity.parseManager.setSources(arrayList);
            }
            activity.showParseResult(allList, arrayList2);
        } else if (intent.hasExtra("mediaUrl") && WebVideoUrlParserActivity.pendingData != null && (WebVideoUrlParserActivity.pendingData instanceof SiteSource)) {
            SiteSource parseSource = (SiteSource) WebVideoUrlParserActivity.pendingData;
            arrayList = new ArrayList();
            arrayList.add(parseSource);
            arrayList2 = new ArrayList();
            arrayList2.add(parseSource);
            // Clearing the static slot stops a later launch from picking up this source again.
            WebVideoUrlParserActivity.pendingData = null;
            if (activity.parseManager != null) {
                // arrayList2 holds the same single source as arrayList.
                activity.parseManager.setSources(arrayList2);
            }
            // The source's own videos are shown as they are; no new ParseTask is made.
            activity.showParseResult(arrayList, parseSource.getVideos());
        } else if (intent.hasExtra("pageUrl") && WebVideoUrlParserActivity.pendingData != null && (WebVideoUrlParserActivity.pendingData instanceof String)) {
            String pageUrl = (String) WebVideoUrlParserActivity.pendingData;
            WebVideoUrlParserActivity.pendingData = null;
            SiteSource parseSource = new SiteSource(pageUrl, title);
            arrayList = new ArrayList();
            arrayList.add(parseSource);
            arrayList2 = new ArrayList();
            ParseTask parseTask2 = new ParseTask(parseSource.getParseSource(), parseSource.getSiteName(), "", parseSource.getMediaId(), 1, 0);
            // One task in the UrlParsing state is attached to the new source before it is shown.
            parseTask2.setState(ParseState.UrlParsing);
            arrayList2.add(parseTask2);
            parseSource.setVideos(arrayList2);
            if (activity.parseManager != null) {
                activity.parseManager.setSources(arrayList);
            }
            allList = new ArrayList();
            allList.add(parseSource);
            activity.showParseResult(allList, arrayList2);
        } else if (activity.parseManager != null) {
            // With no usable extra or pendingData, the ParseManager starts parsing on its own.
            activity.parseManager.startParse();
        }
        // In Dev and Beta builds, the current plugin version is written into VersionTextView, but
        // only if both the view and the plugin manager exist.
        if (ApiUrls.getBuildType() == BuildType.Dev || ApiUrls.getBuildType() == BuildType.Beta) {
            TextView textView = (TextView) activity.findViewById(R.id.VersionTextView);
            if (textView != null) {
                VideoParserPluginManager videoParserPluginManager = PluginFactory.single().getParserPlugin();
                if (videoParserPluginManager != null) {
                    textView.setText(String.format(activity.getString(R.string.tip_plugin_version), new Object[]{String.valueOf(videoParserPluginManager.getCurrentVersion())}));
                }
            }
        }
    }
}
