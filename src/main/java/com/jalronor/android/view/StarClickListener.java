/*
 * Opens StarInfoActivity for a clicked view whose tag is a StarInfo, passing its id, title and
 * thumbnail as the starId, starName and imageUrl extras. A null view or any other tag is ignored.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jalronor.android.activity.StarInfoActivity;
import com.jalronor.android.media.StarInfo;

final class StarClickListener implements View.OnClickListener {
	final StarView starView;
	
	StarClickListener(StarView view) {
		starView = view;
	}

	@Override
	public final void onClick(View view) {
		if (view != null && view.getTag() instanceof StarInfo) {
			Context context = starView.getContext();
			Intent intent = new Intent(context, StarInfoActivity.class);
			StarInfo info = (StarInfo)view.getTag();
			intent.putExtra("starId", info.id);
			intent.putExtra("starName", info.title);
			intent.putExtra("imageUrl", info.thumbnail);
			context.startActivity(intent);
		}
	}
}
