/*
 * SurfaceView that registers itself as its holder's callback and forwards surface events to a
 * BasePlayer until detach clears the reference.
 */
package com.belnovio.android.player;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public final class PlayerSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    public PlayerSurfaceView(Context context, BasePlayer player) {
        super(context);
        holder = getHolder();
        holder.addCallback(this);
        this.player = player;
    }

    public SurfaceHolder holder;

    private BasePlayer player;
    
    /**
     * After detach, later callbacks skip the player, but surfaceDestroyed still releases the
     * surface.
     */
    public final void detach() {
        player = null;
    }

    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (player != null)
        	player.onSurfaceChanged(holder, width, height);

    }

    /**
     * Creation is reported to the player as a change with size 0×0.
     */
    public final void surfaceCreated(SurfaceHolder holder) {
        if (player != null)
        	player.onSurfaceChanged(holder, 0, 0);
    }

    public final void surfaceDestroyed(SurfaceHolder holder) {
        // Destruction passes a null holder to the player before the surface is released, which
        // happens only on API 14 and later.
        if (player != null)
        	player.onSurfaceChanged(null, 0, 0);
        if (holder != null)
        {
        	Surface surface = holder.getSurface();
        	if (surface != null)
        	{
        		if (android.os.Build.VERSION.SDK_INT >= 14)
        			surface.release();
        	}

        }
    }
}
