package com.belnovio.android.player;

import android.view.SurfaceView;

/**
 * Callbacks that drive the video view. onSetVideoAspect is called after the surface gets a new fixed
 * size.
 */
public abstract interface PlayerSurface
{
  public abstract void onPlayerPlay();
  public abstract void onPlayerError(int paramInt);
  public abstract void onCreateSurfaceView(SurfaceView paramSurfaceView);
  public abstract void onPlayerClose();
  public abstract void onPlayerPause();
  public abstract void onSetVideoAspect();
}
