/*
 * OK handler of the subtitle picker. It reads the index SubtitleSelectListener stored on
 * PlayerLauncher, writes the chosen entry to the item's subtitleUrl, marks the item ready, and
 * runs the launch callback if one was given.
 */
package com.jalronor.android;

import android.view.View;

import com.molibaby.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.media.PlayItem;

final class SubtitleClickListener implements View.OnClickListener {
	final PlayerLauncher controller;
	final PlayAction callback;
	final String []subtitles;
	final PlayItem source;
	
	SubtitleClickListener(PlayerLauncher controller, String []subtitles, PlayItem source, PlayAction callback) {
		this.controller = controller;
		this.subtitles = subtitles;
		this.source = source;
		this.callback = callback;
	}

	@Override
	public final void onClick(View view) {
		// Depends on subtitleIndex having been reset to 0 before the dialog, so OK without a tap
		// picks the first entry; tapping index 1 of {"a.srt", "b.srt"} gives "b.srt".
		String subtitleUrl = subtitles[controller.subtitleIndex];
		// The "setting_subtitle_title" entry maps to an empty subtitleUrl, so picking it starts
		// playback with no subtitle.
		if (subtitleUrl.equals(Utility.getCurrentContext().getResources().getString(R.string.setting_subtitle_title)))
			subtitleUrl = "";
		source.subtitleUrl = subtitleUrl;
		source.ready = true;
		if (callback != null)
			callback.execute();
	}

}
