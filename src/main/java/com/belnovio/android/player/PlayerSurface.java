package com.belnovio.android.player;

import android.view.SurfaceView;

/**
 * Callbacks that drive the video view. updateLayout is called after the surface gets a new fixed
 * size.
 */
public abstract interface PlayerSurface
{
  public abstract void release();
  public abstract void setDisplayMode(int paramInt);
  public abstract void setSurface(SurfaceView paramSurfaceView);
  public abstract void show2();
  public abstract void hide();
  public abstract void updateLayout();
}
