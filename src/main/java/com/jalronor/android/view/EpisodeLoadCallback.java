/*
 * Forwards an episode load result to the episode view's postToUi, sending null after handling the
 * error code. Both paths reset the activity view first and do nothing once the activity is flagged
 * destroyed.
 */
package com.jalronor.android.view;

import android.content.Context;

import com.jalronor.android.AppHelper;
import com.jalronor.android.activity.MRBaseActivity;
import com.jalronor.android.media.ResultListener;

final class EpisodeLoadCallback implements ResultListener {

	final WebVideoEpisodeView episodeView;
	final Context context;

	EpisodeLoadCallback(WebVideoEpisodeView view, Context context) {
		episodeView = view;
		this.context = context;
	}

	public final void onError(int errorCode) {
		if(((MRBaseActivity)context).isDestroyedFlag())
			return;
		AppHelper.handleErrorCode(errorCode);
		AppHelper.resetActivityView(context);
		episodeView.postToUi(null);
	}

	public final void onResult(Object obj) {
		if(((MRBaseActivity)context).isDestroyedFlag())
			return;
		AppHelper.resetActivityView(context);
		episodeView.postToUi(obj);
	}
}
