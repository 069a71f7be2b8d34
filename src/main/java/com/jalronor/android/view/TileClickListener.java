/*
 * Forwards a click from any view to the tile's own performClick, so the tile's click handling
 * runs.
 */
package com.jalronor.android.view;

import android.view.View;

final class TileClickListener implements android.view.View.OnClickListener {

	final TileView tile;

	TileClickListener(TileView view) {
		tile = view;
	}

	public final void onClick(View view) {
		tile.performClick();
	}
}
