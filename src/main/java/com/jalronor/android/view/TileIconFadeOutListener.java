/*
 * When a fade-out animation ends on a NoIcon tile that has image data and a title background, the
 * background is set to GONE. The title also fades out if it is an MRTextView; start and repeat are
 * ignored.
 */
package com.jalronor.android.view;

import android.view.View;
import android.view.animation.Animation;

import com.belnovio.android.util.Utility;
import com.jalronor.android.view.widget.MRTextView;

final class TileIconFadeOutListener implements Animation.AnimationListener {
	final TileView tile;

	TileIconFadeOutListener(TileView view) {
		tile = view;
	}

	public final void onAnimationEnd(Animation animation) {
		if(tile.layoutType == TileStyle.NoIcon && tile.tileData != null && !Utility.stringIsEmpty(tile.tileData.image) && tile.titleBgLayout != null){
			tile.titleBgLayout.setVisibility(View.GONE);
			if(tile.titleView != null && tile.titleView instanceof MRTextView)
				((MRTextView)tile.titleView).fadeOut();
		}
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
	}
}
