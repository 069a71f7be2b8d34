package com.jalronor.android.view.player;

/**
 * States passed to PlayerViewCallback.setState. Reordering the constants changes their ordinal values.
 */
public enum PlayerState
{
    None, 
    Starting, 
    Parsing, 
    ParserComplete, 
    SourceCompleted, 
    PlayItemReady, 
    PlayItemInvalid, 
    PlayerCreated, 
    Opening, 
    SwitchingSW, 
    SwitchingDecode, 
    SwitchingSource, 
    Reconnect, 
    HWNotSupport, 
    ParseFailed, 
    OpenHWFailed, 
    OpenFailed, 
    OpenRetry, 
    PlayError, 
    Ready, 
    Playing, 
    Paused, 
    Closed;
}
