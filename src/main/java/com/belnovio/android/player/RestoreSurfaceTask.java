package com.belnovio.android.player;

final class RestoreSurfaceTask implements Runnable {
   
    RestoreSurfaceTask(SystemPlayer systemPlayer) {
    	player = systemPlayer;
	}
    
    final SystemPlayer player;

	
    public final void run() {
       
    	 // Reloads only when both playUrl and the saved holder are set; otherwise it does nothing.
    	 if (player.playUrl != null && player.surfaceHolder != null){   		 
        
    		 player.loadUri(player.surfaceHolder,player.httpHeaders);

    	}
	}
}
