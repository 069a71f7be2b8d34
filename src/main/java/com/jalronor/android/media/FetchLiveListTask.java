/*
 * Background job started by the store's constructor that asks the server for the user's synced
 * channel list. Only a reply with status 0 is saved to userlive.json, after which the store
 * reloads its custom channels from that file.
 */
package com.jalronor.android.media;

import com.jalronor.android.api.ApiUrls;
import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.util.Utility;

import org.json.JSONObject;

final class FetchLiveListTask implements Runnable {
    final FavoriteStore store;

    FetchLiveListTask(FavoriteStore store) {
        this.store = store;
    }

    @Override
    public final void run() {
        JSONObject response = HttpRequest.httpRequestJSONObject(ApiUrls.getSyncChannelUrl(ApiUrls.getUserID(), (String)null, 1));
        // Stays -1 when there is no reply, no status field or the field cannot be read, so nothing
        // is saved.
        int status = -1;
        if(response != null) {
            try {
                if(response.has("status")) {
                    status = Utility.parseInt(response.get("status"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(status == 0) {
            Utility.saveFile(FavoriteStore.userLiveJsonPath(), response.toString());
            this.store.loadUserCustomChannels();
        }

    }
}
