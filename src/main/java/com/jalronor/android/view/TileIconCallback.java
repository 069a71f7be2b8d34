/*
 * Shows a loaded or refreshed bitmap in the tile's image view, makes that view visible and enables
 * antialiasing. Nothing happens while the tile has no image view.
 */
package com.jalronor.android.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.belnovio.android.util.BitmapCallback;

final class TileIconCallback implements BitmapCallback {
	final TileView tile;

	TileIconCallback(TileView view) {
		tile = view;
	}

	@Override
	public final void onBitmapLoaded(Bitmap bitmap) {
		if(tile.imageView != null){
			// setImageBitmap wraps the bitmap in a BitmapDrawable, which is why the cast below
			// holds.
			tile.imageView.setImageBitmap(bitmap);
			tile.imageView.setVisibility(View.VISIBLE);
			((BitmapDrawable)tile.imageView.getDrawable()).setAntiAlias(true);
		}
	}
	
	@Override
	public final void onBitmapRefreshed(Bitmap bitmap) {
		if(tile.imageView != null){
			tile.imageView.setImageBitmap(bitmap);
			tile.imageView.setVisibility(View.VISIBLE);
			((BitmapDrawable)tile.imageView.getDrawable()).setAntiAlias(true);
		}
	}
}
