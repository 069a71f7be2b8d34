/*
 * Builds and sends the video list request for the current page. A single QueryParam supplies the
 * title and the query string, and a value of "qiu_xing" routes it to the star list request. A list
 * of params is sorted, turned into a title from its qualifying entries and joined into one query
 * string. The URL also carries the page number, page size, scrollOffset and loadedPage, plus an
 * encoded time label when pageToken is set. Request code 1002 marks the first page and 1003 any
 * later one, and ListResultTask uses the code to replace or append.
 */
package com.jalronor.android.activity;

import com.belnovio.android.util.Utility;
import com.jalronor.android.WebDataApi;
import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.media.QueryParam;

import java.util.ArrayList;
import java.util.List;

final class ListRequestTask implements Runnable {
    final WebVideoListActivity activity;
    final Object data;

    ListRequestTask(WebVideoListActivity activity, Object obj) {
        this.activity = activity;
        this.data = obj;
    }

    @Override
    public final void run() {
        // A null argument sends no request.
        if (this.data != null) {
            boolean isFolder;
            String title = "";
            String conditionStr = "";
            if (this.data instanceof QueryParam) {
                QueryParam param = (QueryParam) this.data;
                title = param.displayName;
                conditionStr = QueryParam.toQueryString(param);
                isFolder = "qiu_xing".equals(param.value);
            } else if (this.data instanceof ArrayList) {
                ArrayList<QueryParam> params = (ArrayList) this.data;
                QueryParam.sortByOrder(params);
                if (params == null || params.size() == 0) {
                    title = "";
                } else {
                    StringBuilder sb = new StringBuilder();
                    for (QueryParam param2 : params) {
                        // Only non-null entries with enabled false and a non-empty value add to
                        // the title, each followed by two spaces; names A and B give "A  B  ".
                        if (!(param2 == null || param2.enabled || Utility.stringIsEmpty(param2.value))) {
                            sb.append(param2.displayName + "  ");
                        }
                    }
                    title = sb.toString();
                }
                conditionStr = QueryParam.joinQueryString((List) params);
                isFolder = false;
            } else {
                // Any other argument type gives an empty title and condition string but still
                // sends a plain video request.
                isFolder = false;
            }
            if (this.activity.topToolView != null) {
                // The title update is posted to the tool view rather than set directly here.
                this.activity.topToolView.post(new ListTitleTask(this, title));
            }
            String url = ApiUrls.getVideoUrl(this.activity.pageNumber, ApiUrls.getPageSize(), conditionStr, this.activity.scrollOffset, this.activity.loadedPage);
            if (!Utility.stringIsEmpty(this.activity.pageToken)) {
                url = String.format("%s%s%s", new Object[]{url, "&time-label=", Utility.encode(this.activity.pageToken)});
            }
            if (isFolder) {
                WebDataApi.requestStarList(url, this.activity.pageNumber, this.activity, Integer.valueOf(this.activity.pageNumber == 1 ? 1002 : 1003));
            } else {
                WebDataApi.requestWebVideo(url, this.activity.pageNumber, this.activity, Integer.valueOf(this.activity.pageNumber != 1 ? 1003 : 1002), true);
            }
        }
    }
}
