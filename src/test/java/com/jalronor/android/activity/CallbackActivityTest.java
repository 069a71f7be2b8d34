/*
 * Drives the speed-test callback from start to end. A settings screen is opened first.
 * CallbackActivity is then started with the calling app's name, a definition label taken from the
 * settings' definition array and a measured speed. The activity finishes at once and leaves a
 * dialog open. The dialog's first button writes the chosen definition's ordinal into the config
 * value that ApiUrls reads.
 */
package com.jalronor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.belnovio.android.model.VideoDefinition;
import com.jalronor.android.api.ApiUrls;
import com.molibaby.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The speed-test app (MoliNetTest) calls back with the definition its measured speed suits: the
 * screen in front offers it, and Yes stores it as config_videodefinition.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class CallbackActivityTest {
	private ScreenRun run;

	@Before
	public void setUp() throws Exception {
		run = new ScreenRun();
	}

	@After
	public void tearDown() {
		run.stop();
	}

	@Test
	public void offeredDefinitionIsSavedOnYes() throws Exception {
		Intent settings = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class);
		settings.putExtra("index", 0);
		run.open(SettingActivity.class, settings);

		Intent callback = new Intent(RuntimeEnvironment.getApplication(), CallbackActivity.class);
		callback.putExtra("app", "MoliNetTest");
		// Index 3 of setting_videodefinition is the label the final assertion expects as
		// VideoDefinition_HD, so the array's order and the enum's order must stay in step.
		callback.putExtra("vd", RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.setting_videodefinition)[3]);
		callback.putExtra("speed", 2048.0);
		CallbackActivity activity = run.open(CallbackActivity.class, callback);
		assertTrue(activity.isFinishing());

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.DialogButton1).performClick();
		// An ordinal is never negative, so the default of -1 makes the assertion fail if nothing
		// was saved.
		assertEquals(VideoDefinition.VideoDefinition_HD.ordinal(), ApiUrls.getConfigInt("config_videodefinition", -1));
	}
}
