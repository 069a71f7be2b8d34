/*
 * Shows a string resource in one shared toast, which is built once from the application context
 * and reused after that.
 */
package com.jalronor.android;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.molibaby.android.R;
import com.belnovio.android.util.Utility;

final class ShowToastRunnable implements Runnable {
	final int messageResId;
	/**
	 * Always BOTTOM, and applied only when the toast is first built.
	 */
	final int gravity;

	ShowToastRunnable(int resId) {
		this.gravity = Gravity.BOTTOM;
		this.messageResId = resId;
	}

	@Override
	public final void run() {
		Context context = Utility.getContext();
		if (context != null) {
			TextView textView;
			// The first call inflates the text layout and creates the toast, placed at bottom
			// gravity with a y offset of 80.
			if (AppHelper.toast == null) {
				textView = (TextView) LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.toasttextview_layout, null);
				AppHelper.toast = new Toast(context.getApplicationContext());
				AppHelper.toast.setView(textView);
				AppHelper.toast.setDuration(Toast.LENGTH_SHORT);
				AppHelper.toast.setGravity(gravity, 0, 80);
			} else
				textView = (TextView) AppHelper.toast.getView();
			if (textView != null) {
				textView.setText(messageResId);
			}
			// Because the instance is reused, repeated messages update one toast rather than
			// creating new ones.
			AppHelper.toast.show();
		}
	}
}
