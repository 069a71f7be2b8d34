/*
 * Handles a launch intent whose "app" extra equals AppType.MoliNetTest. When a non-empty "vd" name
 * and a positive "speed" are supplied, it looks the name up among the configured video
 * definitions. If the matching ordinal differs from the stored config_videodefinition, it offers a
 * dialog to switch. The activity finishes at the end of onCreate in every case, and any exception
 * is swallowed so that the finish still happens.
 */
package com.jalronor.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.molibaby.android.R;
import com.belnovio.android.common.AppType;
import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.util.Utility;
import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.view.widget.SimpleDialog;

public class CallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Intent intent = getIntent();
			String intentAppName = intent.getStringExtra("app");
			if (!Utility.stringIsEmpty(intentAppName) && intentAppName.equals(AppType.MoliNetTest.name())) {
				String vd = intent.getStringExtra("vd");
				double speed = intent.getDoubleExtra("speed", 0);
				if (!Utility.stringIsEmpty(vd) && speed > 0) {
					// Entry i of this resource array is paired with entry i of the ordinal array
					// below, so both must stay in the same order.
					final String[] defVideoDefinition = getResources().getStringArray(R.array.setting_videodefinition);
					final Integer[] defVideoDefinitionNum = {VideoDefinition.VideoDefinition_None.ordinal(), VideoDefinition.VideoDefinition_BluRay.ordinal(), VideoDefinition.VideoDefinition_HD2.ordinal()
					        , VideoDefinition.VideoDefinition_HD.ordinal(), VideoDefinition.VideoDefinition_SD.ordinal()};
					for (int i = 0; i < defVideoDefinition.length; i++) {
						if (vd.equals(defVideoDefinition[i])) {
							// This activity finishes right after onCreate, so the dialog is built
							// on the current context tracked by Utility rather than on this
							// activity; if that context is null, nothing is shown.
							Context context = Utility.getCurrentContext();
							if (context != null) {
								int videoDefinition = defVideoDefinitionNum[i];
								// only offer the switch when the definition differs from the current setting
								if (videoDefinition != ApiUrls.getConfigInt("config_videodefinition", VideoDefinition.VideoDefinition_None.ordinal())) {
									new SimpleDialog(context).setTitle(R.string.dialog_callback_cesu_title).setMessage(String.format(getString(R.string.dialog_callback_cesu_msg), speed, 
											vd, vd))
										.setButton(R.id.DialogButton1, R.string.yes, new CallbackActivity.VideoDefinitionClickListener(this, videoDefinition))
										.setButton(R.id.DialogButton2, R.string.no, null)
										.setCancelListener((View.OnClickListener)null).show();
								}
							}
							// Stops at the first matching name; a "vd" that matches no entry shows
							// nothing.
							break;
						}
					}
				}
			}
		} catch (Exception e) {}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private class VideoDefinitionClickListener implements View.OnClickListener {
		private int mType = 0;
		private Activity activity = null;

		public VideoDefinitionClickListener(Activity activity, int type) {
			mType = type;
			this.activity = activity;
		}

		@Override
		public void onClick(View arg0) {
			// Choosing yes stores the ordinal as a string under config_videodefinition; the "no"
			// button has no listener and only closes the dialog.
			if (activity != null)
				ApiUrls.setConfig("config_videodefinition", String.valueOf(mType));
		}
	}
}
