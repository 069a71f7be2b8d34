/*
 * The controller interface that player views use to query playback state and to send commands. It
 * lets the views act on the player without depending on its concrete class.
 */
package com.jalronor.android.view.player;

import android.graphics.Point;
import android.os.Message;

import com.jalronor.android.media.PlayItem;

/**
 * Operations the player views call on the controller. sendMessage carries arg1 codes such as 81,
 * 304 and 309.
 */
public interface PlayerControls
{
    PlayItem getPlayItem();
    
    int getMediaDuration();
    
    boolean isFullScreen();
    
    boolean isLive();
    
    boolean isPaused();
    
    boolean isPlaying();
    
    boolean isSeekable();
    
    boolean isStalled();
    
    boolean isZooming();
    
    /**
     * The meaning of what and the type of value are set by the implementing controller.
     */
    void onValueChanged(int what, Object value);
    
    void resume();
    
    void seekTo(int position);
    
    void setCenterPoint(Point point);
    
    /**
     * The controller reads the command from the message's arg1.
     */
    void sendMessage(Message message);
    
    void adjustVolume(int direction);
    
    int getProgressPosition();
    
    int getPosition();
}
