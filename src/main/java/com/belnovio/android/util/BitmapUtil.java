/*
 * Static helpers over BitmapFactory and Canvas. Each catches OutOfMemoryError, asks for a garbage
 * collection and returns null, so callers need only a null check. None of them recycles the bitmap
 * it is given.
 */
package com.belnovio.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Decoding of local image files and the copies the views show. Every decode returns null on a
 * missing file, undecodable data or lack of memory.
 */
public final class BitmapUtil {
	/**
	 * Corner radius in pixels of the bitmap, used for both the x and the y radius.
	 */
	private static final float kCornerRadius = 8f;

	public static Bitmap decodeFile(String path) {
		// A missing path returns null before BitmapFactory is called; an undecodable file gives
		// null from decodeFile itself.
		if (!Utility.isFileExists(path)) return null;
		try {
			return BitmapFactory.decodeFile(path);
		} catch (OutOfMemoryError e) {
			System.gc();
			return null;
		}
	}

	/**
	 * An ARGB_8888 copy that stays valid after the source is recycled.
	 */
	public static Bitmap copyBitmap(Bitmap bitmap) {
		if (bitmap == null) return null;
		try {
			// The false flag makes the copy immutable.
			return bitmap.copy(Bitmap.Config.ARGB_8888, false);
		} catch (OutOfMemoryError e) {
			System.gc();
			return null;
		}
	}

	/**
	 * A copy of the thumbnail with rounded corners, as the info page shows it.
	 */
	public static Bitmap processBitmap(Bitmap bitmap) {
		if (bitmap == null) return null;
		try {
			// The output is the same size as the source and starts fully transparent, so
			// everything outside the rounded shape stays clear.
			Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			// The rounded rectangle is drawn first as a mask; SRC_IN then keeps bitmap pixels only
			// where the mask was painted, so the corners stay transparent. With the draws in the
			// other order, the image would come out square.
			canvas.drawRoundRect(new RectF(rect), kCornerRadius, kCornerRadius, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			// The same rect serves as source and destination, so the picture is copied without
			// scaling.
			canvas.drawBitmap(bitmap, rect, rect, paint);
			return output;
		} catch (OutOfMemoryError e) {
			System.gc();
			return null;
		}
	}
}
