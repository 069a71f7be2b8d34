/*
 * Background job that builds the test requests. It reads display labels from resources into
 * activity fields and creates one TestServerItem per endpoint, with a URL from ApiUrls. It then
 * posts TestServerListUpdateTask to show the list, numbers the items from 1, and passes the first
 * item to the activity's dispatchRequest. The pendingRequests list is the same object the adapter
 * later holds, so this thread and the UI see the same items. Any exception is printed and stops
 * the remaining steps.
 */
package com.jalronor.android.activity;

import com.molibaby.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.api.ApiUrls;

import java.util.ArrayList;

final class TestServerLoadTask implements Runnable {
    final TestServerInitTask initTask;
    
    TestServerLoadTask(TestServerInitTask initTask) {
        this.initTask = initTask;
    }
    
	@Override
	public final void run() {
		try {
			// Each field gets one resource label, which later serves as the title of one request
			// item below.
			initTask.activity.indexType = initTask.activity.getString(R.string.testinterface_interfacename_tvhome);
			initTask.activity.upgradeType = initTask.activity.getString(R.string.testinterface_interfacename_setting);
			initTask.activity.plainTextType = initTask.activity.getString(R.string.testinterface_interfacename_epg);
			initTask.activity.liveChannelsType = initTask.activity.getString(R.string.testinterface_interfacename_liveurl);
			initTask.activity.detailType = initTask.activity.getString(R.string.testinterface_interfacename_tvnav);
			initTask.activity.topicType = initTask.activity.getString(R.string.testinterface_interfacename_tvfilter);
			initTask.activity.navChannelType = initTask.activity.getString(R.string.testinterface_interfacename_webvideourl);
			initTask.activity.videoTotalType = initTask.activity.getString(R.string.testinterface_interfacename_webvideosearchurl);
			initTask.activity.idTitleType = initTask.activity.getString(R.string.testinterface_interfacename_topicslisturl);
			initTask.activity.resultCountType = initTask.activity.getString(R.string.testinterface_interfacename_topicitemlisturl);
			initTask.activity.videosType = initTask.activity.getString(R.string.testinterface_interfacename_topicnavurl);
			initTask.activity.videoDetailType = initTask.activity.getString(R.string.testinterface_interfacename_webvideointrourl);
			initTask.activity.sourceListType = initTask.activity.getString(R.string.testinterface_interfacename_webvideorelated);
			initTask.activity.videoListType = initTask.activity.getString(R.string.testinterface_interfacename_myfavoriteorrecentlyupgradeurl);
			initTask.activity.orderType = initTask.activity.getString(R.string.testinterface_interfacename_webvideosourcelist);
			initTask.activity.webVideosType = initTask.activity.getString(R.string.testinterface_interfacename_webvideoitemsourceinfo);
			
			// A fresh list replaces any earlier one; it is this object, not a copy, that the
			// adapter receives.
			initTask.activity.pendingRequests = new ArrayList<TestServerItem>();
			
			// The home URL takes the text read from the "time" file under the index cache path.
			String indexCacheFile = Utility.combinePath(ApiUrls.getIndexCachePath(), "time");
			String indexCacheTime = Utility.readFile(indexCacheFile);	
			initTask.activity.pendingRequests.add(new TestServerItem(initTask.activity.indexType, ApiUrls.getTvHomeUrl(indexCacheTime)));
			
			// Passes 0 as the default for the "setting_version" config value.
			int devConfigVer = ApiUrls.getConfigInt("setting_version", 0);
			initTask.activity.pendingRequests.add(new TestServerItem(initTask.activity.upgradeType, ApiUrls.getSettingUrl(devConfigVer)));
			
			initTask.activity.pendingRequests.add(new TestServerItem(initTask.activity.plainTextType, ApiUrls.getEpgUrl("5")));
			initTask.activity.pendingRequests.add(new TestServerItem(initTask.activity.liveChannelsType, ApiUrls.getVideoLiveUrl(null)));
			initTask.activity.pendingRequests.add(new TestServerItem(initTask.activity.detailType, ApiUrls.getTvNavUrl(1)));
			initTask.activity.pendingRequests.add(new TestServerItem(initTask.activity.topicType, ApiUrls.getTvFilterUrl(1)));
			// Page 1 with the standard page size; the search item below uses the query "a" and the
			// search page size.
			initTask.activity.pendingRequests.add(new TestServerItem(initTask.activity.navChannelType, 
					ApiUrls.getVideoUrl(1, ApiUrls.getPageSize(), "&nav=zuijin_gengxin", 1, 1)));
			initTask.activity.pendingRequests.add(new TestServerItem(initTask.activity.videoTotalType, ApiUrls.getSearchUrl("a", 1, ApiUrls.getSearchPageSize())));
			
			// Without a "categoryId" extra, -89 is used, and the value fills both id arguments.
			int categoryId = initTask.activity.getIntent().getIntExtra("categoryId", -89);
			initTask.activity.pendingRequests.add(new TestServerItem(initTask.activity.videosType, ApiUrls.getTvTopicNavUrl(categoryId, categoryId)));
			initTask.activity.pendingRequests.add(new TestServerItem(initTask.activity.idTitleType, ApiUrls.getTopicUrl(1, ApiUrls.getSearchPageSize(), "&nav=zuijin_gengxin")));
			initTask.activity.pendingRequests.add(new TestServerItem(initTask.activity.resultCountType, ApiUrls.getTopicVideoUrl(1)));
			
			// These items use fixed ids as sample arguments.
			initTask.activity.pendingRequests.add(new TestServerItem(initTask.activity.videoDetailType, ApiUrls.getVideoIntroUrl(11111)));
			initTask.activity.pendingRequests.add(new TestServerItem(initTask.activity.sourceListType, ApiUrls.getDefaultMoreVideoUrl(11111)));
			initTask.activity.pendingRequests.add(new TestServerItem(initTask.activity.videoListType, ApiUrls.getVideosUrl(new Integer[] { 11111 })));
			initTask.activity.pendingRequests.add(new TestServerItem(initTask.activity.orderType, ApiUrls.getSourceListUrl(45066)));
			initTask.activity.pendingRequests.add(new TestServerItem(initTask.activity.webVideosType, ApiUrls.getEpisodeSourceInfoUrl(937134)));
			
			// The UI update is only queued here, so it may run before or after the numbering loop
			// below.
			Utility.runInUIThread(new TestServerListUpdateTask(this)); 
			
			int count = initTask.activity.pendingRequests.size();
			// Numbering is 1-based: of the sixteen items added above, the first gets index 1 and
			// the last gets 16.
			for (int i = 0; i < count; i++) {
				TestServerItem item = (TestServerItem) initTask.activity.pendingRequests.get(i);
				item.index = i + 1;
			}

			// Only the first item is handed on from this task.
			initTask.activity.dispatchRequest((TestServerItem) initTask.activity.pendingRequests.get(0));
		} catch (Exception e) {
			// A failure in any step, such as a URL builder, skips every later step, including the
			// dispatch.
			e.printStackTrace();
		}
	}
}
