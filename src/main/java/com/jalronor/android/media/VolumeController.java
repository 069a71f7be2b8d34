/*
 * Wraps the system AudioManager for the music stream through one shared instance. It caches the
 * maximum and the last known volume. adjustVolume rereads the system volume before stepping, so
 * changes made elsewhere are not lost. Without a context, audioManager stays null: reads return
 * the cached values and setVolume only records the value.
 */
package com.jalronor.android.media;

import android.content.Context;
import android.media.AudioManager;

import com.molibaby.android.R;
import com.belnovio.android.util.Utility;

public final class VolumeController {
	private int maxVolume = 0;
	private int currentVolume = 0;

	private AudioManager audioManager = null;
	public VolumeController()
	{
		Context context = Utility.getContext();
		if (context != null)
			audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Cached after the first non-zero read; stays 0 when there is no AudioManager.
	 */
	public final int getMaxVolume() {
		if (maxVolume == 0 && audioManager != null)
			maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		return maxVolume;
	}
	
	public final void setVolume(int volume) {
		this.currentVolume = volume;
		if (audioManager != null)
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.currentVolume, 0);
	}
	
	/**
	 * A cached value of 0 triggers a reread, so a muted stream is queried on every call.
	 */
	public final int getVolume()
	{
		if (currentVolume <= 0 && audioManager != null)
			currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		return currentVolume;
	}
	
	private static VolumeController instance = null;

	/**
	 * The player's keys and gestures share one controller.
	 */
	public static synchronized VolumeController getInstance() {
		if (instance == null)
			instance = new VolumeController();
		return instance;
	}

	/**
	 * Steps the stream volume by delta, kept within 0 and the maximum.
	 */
	public final void adjustVolume(int delta) {
		refreshVolume();
		// Example: with a maximum of 15 and a current volume of 14, delta +3 gives 17, clamped to
		// 15; delta -20 gives 0.
		int volume = getVolume() + delta;
		if (volume > getMaxVolume())
			volume = getMaxVolume();
		if (volume < 0)
			volume = 0;
		setVolume(volume);
	}

	public final void refreshVolume()
	{
		if (audioManager != null)
			currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
	
	/**
	 * Uses the cached currentVolume without rereading it. Example: 7 of 15 gives 46, since 700/15
	 * = 46.67 is truncated.
	 */
	public final int getVolumePercent()
	{
		return (int)(currentVolume * 100.0F / getMaxVolume());
	}
	
    @Override
    protected final void finalize() throws Throwable
    {
    	audioManager = null;
    	super.finalize();
    }
    
    /**
     * Returns the percentage formatted into a string resource, a separate muted string at 0, or ""
     * when there is no context.
     */
    @Override
    public final String toString()
    {
    	Context context = Utility.getContext();
    	if (context != null)
    		return currentVolume > 0 ? 
    				String.format(context.getString(R.string.angleinfo_volume_title), (int)(currentVolume * 100.0F / getMaxVolume())) : 
    				context.getString(R.string.angleinfo_volume_title_slient);
    	return "";
    }
}
