/*
 * Runnable that carries a SurfaceHolder and hands it to SystemPlayer.surfaceCreated when run, so
 * the call can be posted for later.
 */
package com.belnovio.android.player;

import android.view.SurfaceHolder;

final class SurfaceCreatedTask implements Runnable {
   
    SurfaceCreatedTask(SystemPlayer systemPlayer, SurfaceHolder holder) {
    	player = systemPlayer;
		this.holder = holder;
	}
    
    final SystemPlayer player;
    final SurfaceHolder holder;

	
    public final void run() {
       
    	 
    	player.surfaceCreated(holder);
	}
}
