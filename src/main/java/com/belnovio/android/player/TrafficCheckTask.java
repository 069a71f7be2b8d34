/*
 * Fires once, five seconds after an open, to pick a video variant the measured download speed can
 * sustain. It estimates speed from device-wide received bytes since the open, reads the native
 * list of variants as JSON, sorts them by bitrate from highest down, and takes the first whose
 * bitrate, with 50% headroom, fits the speed. On a match it switches the native video track,
 * records that variant's size on the player and schedules VideoSizeCheckTask to watch for the new
 * frame size.
 */
package com.belnovio.android.player;

import android.net.TrafficStats;

import com.belnovio.android.util.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

final class TrafficCheckTask extends TimerTask {

    final NativePlayer owner;
    final double startBytes;

    TrafficCheckTask(NativePlayer owner, double startBytes) {
        this.owner = owner;
        this.startBytes = startBytes;
    }


    @Override
    public final void run() {
        double currentTraffic = TrafficStats.getTotalRxBytes() / 1024.0;
        // average KB/s over the 5 second window
        int speed = (int) ((currentTraffic - startBytes) / 5);

        byte[] info = null;
        if (owner.jniLib != null && owner.handle > 0) {
            info = owner.jniLib.GetVideoSourcesBitrate(owner.handle);
        }
        String bitrateStr = null;
        try {
            if (info != null) {
                bitrateStr = new String(info, 0, info.length);
            }
        }
        catch (java.lang.OutOfMemoryError e) {
            bitrateStr = null;
            System.gc();
        }
        // Keyed by index, so a repeated index keeps only its last entry; index goes to sizeX,
        // bitrate to sizeY, h to offsetX and w to offsetY.
        Map<Integer, TimingState> clarity = new HashMap<Integer, TimingState>();
        // Any exception while parsing is swallowed, keeping whatever entries were added before it.
        try{
            JSONObject bitrate  = (JSONObject) Utility.parseJSONObject(bitrateStr);
            if(bitrate.has("videoinfos")){
                JSONArray array = bitrate.getJSONArray("videoinfos");
                int length = array.length();
                for(int i = 0;i < length; i++){
                    TimingState state = new TimingState(owner);
                    JSONObject single = (JSONObject) array.get(i);
                    if(single.has("index")){
                        String index = single.getString("index");
                        state.sizeX = Integer.valueOf(index);
                    }
                    if(single.has("bitrate")){
                        String encodingRate = single.getString("bitrate");
                        state.sizeY = Integer.valueOf(encodingRate);
                    }
                    if(single.has("h")){
                        String size1 = single.getString("h");
                        state.offsetX = Integer.valueOf(size1);
                    }
                    if(single.has("w")){
                        String size2 = single.getString("w");
                        state.offsetY = Integer.valueOf(size2);
                    }
                    clarity.put(state.sizeX,state);
                }
            }
        }
        catch (Exception e){
        }

        // A single variant leaves nothing to choose; with none the loop simply finds no match.
        if(clarity.size() != 1){
            List<Map.Entry<Integer,TimingState>> list = new ArrayList<Map.Entry<Integer,TimingState>>(clarity.entrySet());
            Collections.sort(list, new BitrateComparator(owner));

            int current = -1;
            for(int i = 0;i < list.size();i++){
                TimingState temp = list.get(i).getValue();
                // Bitrate is treated as bits per second and converted to KB/s, which the speed
                // must exceed by a factor of 1.5, e.g. 1600000 gives 1600000/8/1024 = 195.3 KB/s,
                // so a speed above about 293 is needed.
                if(speed > ((temp.sizeY / 8) / 1024.0) * 1.5 ){
                    current = list.get(i).getKey();
                    // updateWidth takes offsetY (w) and updateHeight takes offsetX (h), matching
                    // the parse above.
                    owner.updateWidth = temp.offsetY;
                    owner.updateHeight = temp.offsetX;
                    break;
                }
            }

            // If no variant fits, current stays -1 and the track is left unchanged.
            if(current >= 0 ){
                if (owner.jniLib != null && owner.handle > 0) {
                    owner.jniLib.SetVideoTrack(owner.handle, current);
                }
                Utility.LogD("NativePlayerbr","adjustVideoClarity SetVideoTrack index :" + current);
                // Any pending size check is removed first so only one is queued; it runs in 100 ms
                // on the player's handler.
                owner.handler.removeCallbacks(owner.sizeCheckTask);
                owner.handler.postDelayed(owner.sizeCheckTask,100);
            }
        }
    }
}
