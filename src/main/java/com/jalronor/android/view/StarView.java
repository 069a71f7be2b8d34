/*
 * Shows one star as a tile with its photo and name. onFinishInflate looks up the two child views
 * and installs the click listener. bind puts the StarInfo in the tag and shows its title; loading
 * the photo into getThumbnail() is left to the caller.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.molibaby.android.R;
import com.jalronor.android.media.StarInfo;

/**
 * A star tile bound to a StarInfo: the photo and the name. A click opens StarInfoActivity through
 * StarClickListener, which reads the StarInfo kept as the tag.
 */
public class StarView extends RelativeLayout {
	private TextView nameView;
	private ImageView thumbnailView;

	public StarView(Context context) {
		super(context);
	}

	public StarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Null before inflation finishes and in the layout editor.
	 */
	public final ImageView getThumbnail() {
		return thumbnailView;
	}

	public final void bind(StarInfo starInfo) {
		// A null StarInfo changes nothing, so the tile keeps its previous tag and name.
		if (starInfo != null) {
			setTag(starInfo);
			if (nameView != null) {
				nameView.setText(starInfo.title);
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// In the layout editor no children are looked up and no listener is set, so bind only sets
		// the tag there.
		if (!this.isInEditMode()) {
			nameView = (TextView) findViewById(R.id.starview_name);
			thumbnailView = (ImageView) findViewById(R.id.starview_thumbnail);
			setOnClickListener(new StarClickListener(this));
		}
	}
}
