/*
 * Moves the left view to the previous favorite category. It asks FavoriteStore for the id before
 * groupIndex, loads that category's play list at itemIndex, hands the list to the player manager,
 * and redraws. Without a player manager, groupIndex stays unchanged, but the view is still
 * refreshed.
 */
package com.jalronor.android.view.player;

import android.view.View;

import com.jalronor.android.media.FavoriteStore;
import com.jalronor.android.media.PlayList;

final class PrevClickListener implements View.OnClickListener {
	final PlayerLeftView view;

	PrevClickListener(PlayerLeftView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		int newGroor = FavoriteStore.getInstance().previousCategoryId(view.groupIndex);
		PlayList playList = FavoriteStore.getInstance().getPlayList(newGroor,
				view.itemIndex);
		if (view.playerManager != null) {
			view.groupIndex = newGroor;
			view.playerManager.setPlayList(playList);
			view.playerManager.setGroupIndex(view.groupIndex);
		}
		PlayerLeftView.refreshView(view);
	}
}
