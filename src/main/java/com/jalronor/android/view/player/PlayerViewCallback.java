/*
 * The contract the controller uses to drive the player view: reading progress and seek state,
 * posting messages, and setting the item, state, surface and display mode.
 */
package com.jalronor.android.view.player;

import android.os.Message;
import android.view.SurfaceView;

import com.jalronor.android.media.PlayItem;

/**
 * Player view driven by the controller. setStateWithMessage pairs a PlayerState with a message
 * string.
 */
public interface PlayerViewCallback
{
    int getProgressPosition();
    
    boolean isSeeking();
    
    void applyFrameMode();
    
    void sendMessage(Message message);
    
    void setPlayItem(PlayItem item);
    
    void setState(PlayerState state);
    
    void setStateWithMessage(PlayerState state, String message);
    
    void setSurfaceView(SurfaceView surfaceView);
    
    void setDisplayMode(int displayMode);
}
