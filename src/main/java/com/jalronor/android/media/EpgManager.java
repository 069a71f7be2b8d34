/*
 * Caches program schedules per channel key and fetches them on demand. getPrograms returns the
 * current and next program from the cache. When fewer than two are available, it asks WebDataApi
 * for the channel's EPG, with itself as callback and the key as tag. RequestComplete parses the
 * reply, replaces the cache entry under lock and posts "notify_epgupdated" with the key.
 * lastRequestTime holds the last request time per key, and lookups return nothing until a reply
 * arrives.
 */
package com.jalronor.android.media;

import com.belnovio.android.net.util.AsyncRequest;
import com.belnovio.android.util.EventBus;
import com.belnovio.android.util.Utility;
import com.jalronor.android.WebDataApi;
import com.jalronor.android.api.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;

public final class EpgManager implements AsyncRequest {
    /**
     * Maps a channel key to the list ProgramSchedule.parseList produced; read and written only
     * while holding lock.
     */
    private HashMap programCache;
    private Object lock = null;
    private HashMap lastRequestTime;
    
    private static EpgManager instance;
    public static synchronized EpgManager getInstance() {
        if (instance == null)
            instance = new EpgManager();
        return instance;
    }
    
    /**
     * Returns the index of the last program whose start time is not after now, i.e. the one
     * airing. Example: starts at 8:00, 9:00 and 10:00 with the time at 9:30 make the loop break at
     * i=2, giving 1. If every start is in the future the result is 0, and a list shorter than two
     * returns 0 without checking.
     */
    private static int findCurrentIndex(ArrayList<ProgramSchedule> programs) {
        if (programs == null || programs.size() < 2)
            return 0;
        long now = System.currentTimeMillis();
        int n = programs.size();
        int i;
        for (i = 0; i < n; ++i) {
            ProgramSchedule item = programs.get(i);
            if (item.time.getTime() > now)
                break;
        }
        
        i--;
        return i < 0 ? 0 : i;       
    }
    
    @Override
    public final void RequestComplete(Object tag, Object data) {
        // Ignores anything except a String reply tagged with a String key.
        if (data == null || !(data instanceof String) || tag == null || !(tag instanceof String))
            return;
        
        ArrayList<ProgramSchedule> programs = ProgramSchedule.parseList((String)data);
        String channelRsIdOrLocalChannelId = (String)tag;
        if (lock != null && programCache != null) {
            synchronized (lock) {
                // An empty or unparseable reply keeps the old entry, but the update event below is
                // still posted.
                if (programs != null && programs.size() != 0) {
                    programCache.remove(channelRsIdOrLocalChannelId);
                    programCache.put(channelRsIdOrLocalChannelId, programs);
                }
            }
        }
        
        EventBus.getInstance().post("notify_epgupdated", null, channelRsIdOrLocalChannelId);
        
    }

    @Override
    public final void RequestError(Object tag, int errorCode, String errorMsg) {
        
    }
    
    public EpgManager() {
        lock = new Object();
        programCache = new HashMap();
        lastRequestTime = new HashMap();
    }
    
    /**
     * Never returns null. The result holds the current and next program, just one when the current
     * program is last, or nothing on a cache miss. Example: three programs with index 2 give only
     * the third.
     */
    public final ArrayList<ProgramSchedule> getPrograms(String channelRsIdOrLocalChannelId, boolean fetchProgramsIfCacheOutdate) {
        if (lock == null || programCache == null)
            return new ArrayList<ProgramSchedule>();
        synchronized (lock) {
            ArrayList<ProgramSchedule> result = new ArrayList();
            ArrayList<ProgramSchedule> programs = (ArrayList)programCache.get(channelRsIdOrLocalChannelId);
            if (programs != null) {
                int index = findCurrentIndex(programs);
                if (index < programs.size() - 1) {
                    result.add(programs.get(index));
                    result.add(programs.get(index + 1));
                } else if (index < programs.size()) {
                    result.add(programs.get(index));
                }
            }
            // refetch at most once every ten minutes per channel
            if (result.size() < 2 && fetchProgramsIfCacheOutdate &&
                    !Utility.stringIsEmpty(channelRsIdOrLocalChannelId) && lastRequestTime != null) {
                Long lastRequestTimeValue = (Long)lastRequestTime.get(channelRsIdOrLocalChannelId);
                if (lastRequestTimeValue == null || System.currentTimeMillis() - lastRequestTimeValue >= 10 * 60 * 1000) {
                    // The time is recorded before the request is sent, so a failed request also
                    // counts toward the ten-minute window; RequestError does nothing.
                    lastRequestTime.put(channelRsIdOrLocalChannelId, Long.valueOf(System.currentTimeMillis()));
                    WebDataApi.requestEpg(ApiUrls.getEpgUrl(channelRsIdOrLocalChannelId),
                            this, channelRsIdOrLocalChannelId);
                }
            }                
            return result;
        }
    }
}
