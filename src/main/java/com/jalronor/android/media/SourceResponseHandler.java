/*
 * Receives the reply to a per-channel source request sent by loadSources. A string reply is parsed
 * as an object with a list array, and each entry with a url becomes a LiveSource. A non-empty
 * result is cached in the store under the channel id and delivered through SourceReadyTask. Every
 * other reply, including one that throws while parsing, posts SourceEmptyTask, and a failed
 * request posts SourceErrorTask, all on the UI thread.
 */
package com.jalronor.android.media;

import com.jalronor.android.api.ApiUrls;
import com.belnovio.android.net.util.AsyncRequest;
import com.belnovio.android.util.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class SourceResponseHandler implements AsyncRequest {
    final FavoriteStore store;
    final SourceTask task;

    SourceResponseHandler(FavoriteStore store, SourceTask task) {
        this.store = store;
        this.task = task;
    }

    @Override
    public final void RequestComplete(Object tag, Object result) {
        if(result != null && result instanceof String) {
            ArrayList list = new ArrayList();

            try {
                Object parsed = Utility.parseJSONObject((String)result);
                JSONObject object = null;
                if(parsed != null && parsed instanceof JSONObject) {
                    object = (JSONObject)parsed;
                }

                JSONArray array = null;
                if(object != null && object.has("list")) {
                    array = object.getJSONArray("list");
                }

                if(array != null) {
                    int length = array.length();

                    for(int i = 0; i < length; ++i) {
                        JSONObject item = array.getJSONObject(i);
                        if(item != null && item.has("url")) {
                            LiveSource source = new LiveSource(item);
                            // Priority is the index in the full array, counting skipped entries:
                            // if entry 0 lacks a url and entry 1 has one, that source gets
                            // priority 1.
                            source.priority = i;
                            list.add(source);
                        }
                    }
                }

                if(list.size() > 0 && this.store.sources != null) {
                    // livesource_interval is in seconds: the default 60 keeps the list for 60000
                    // ms.
                    this.store.sources.put(this.task.name, list, ApiUrls.getConfigInt("livesource_interval", 60) * 1000L);
                    Utility.runInUIThread(new SourceReadyTask(this, list));
                    return;
                }
            } catch (Exception e) {
                // A parse exception falls through to the empty report below.
                ;
            }

            Utility.runInUIThread(new SourceEmptyTask(this));
        } else {
            Utility.runInUIThread(new SourceEmptyTask(this));
        }
    }

    @Override
    public final void RequestError(Object tag, int code, String message) {
        Utility.runInUIThread(new SourceErrorTask(this));
    }
}
