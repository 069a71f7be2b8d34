/*
 * Puts a loaded or refreshed bitmap into the tile's icon view and turns on antialiasing for it.
 * Both callbacks do the same thing and skip tiles with no icon view.
 */
package com.jalronor.android.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.belnovio.android.util.BitmapCallback;

final class TileBackgroundCallback implements BitmapCallback {
	final TileView tile;

	TileBackgroundCallback(TileView view) {
		tile = view;
	}

	@Override
	public final void onBitmapLoaded(Bitmap bitmap) {
		if(tile.iconView != null){
			tile.iconView.setImageBitmap(bitmap);
			((BitmapDrawable)tile.iconView.getDrawable()).setAntiAlias(true);
		}
	}
	
	@Override
	public final void onBitmapRefreshed(Bitmap bitmap) {
		if(tile.iconView != null){
			tile.iconView.setImageBitmap(bitmap);
			((BitmapDrawable)tile.iconView.getDrawable()).setAntiAlias(true);
		}
	}
}
