/*
 * Exercises the settings screen. open() starts SettingActivity with a title and an index that
 * picks the row set, then waits until the list has selected a row. moveTo() walks the selection
 * with DPAD keys until the row tagged with the wanted code is selected; keys sent to the activity
 * then change that row's value or run it. Results are read back through ApiUrls, the row's
 * NameTextView, toasts and dialogs. Each test gets a fresh ScreenRun, which tearDown stops.
 */
package com.jalronor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalronor.android.PlayerLauncher;
import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.media.PlayItem;
import com.jalronor.android.view.FunctionItemView;
import com.molibaby.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screen as the home's setting cards open it (LinkRouter: -94 gives index 0, -87
 * index 1, each with the card's title): each row's code changes its value and acts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SettingActivityTest {
	private ScreenRun run;

	@Before
	public void setUp() throws Exception {
		run = new ScreenRun();
	}

	@After
	public void tearDown() {
		run.stop();
	}

	/**
	 * Index 0 gives the common rows (decode, frame, history, version, allow 3G), index 1 the live
	 * rows (switch source, live list), as the tests use them.
	 */
	private SettingActivity open(int index) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class);
		intent.putExtra("title", "Settings");
		intent.putExtra("index", index);
		final SettingActivity activity = run.open(SettingActivity.class, intent);
		// the list takes the focus with its first row selected
		ScreenRun.waitFor("the setting rows", () -> activity.listView.listView.getSelectedView() != null);
		return activity;
	}

	/** DOWN or UP until the row with this code is selected; the row is returned. */
	private static FunctionItemView moveTo(SettingActivity activity, int code) {
		ListView list = activity.listView.listView;
		// Up to fifteen DOWN presses come first, then up to fifteen UP. A row is found whether it
		// lies below the start, or above it once the bottom stops the DOWN presses. The loop also
		// ends if nothing is selected.
		for (int i = 0; i < 30 && list.getSelectedView() != null; i++) {
			// The row's tag holds its code as an Integer, so it is compared with equals on a boxed
			// code.
			if (Integer.valueOf(code).equals(list.getSelectedView().getTag()))
				return (FunctionItemView) list.getSelectedView();
			ScreenRun.press(activity, i < 15 ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP);
		}
		throw new AssertionError("no row " + code);
	}

	private static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		// With no toast yet the text reads as empty, so waitFor conditions can compare it without
		// a null check.
		return toast == null ? "" : ((TextView) toast.getView()).getText().toString();
	}

	@Test
	public void commonRowsCycleTheirValueStoreItAndAct() throws Exception {
		SettingActivity activity = open(0);
		assertEquals("Settings", ((TextView) activity.findViewById(R.id.SettingCurrentTextView)).getText().toString());

		// decode (5003): RIGHT moves to the next entry, wraps around, and each value is stored
		FunctionItemView decode = moveTo(activity, 5003);
		// The stored decode is 0 or 1, so 1 - before is the other value. With before = 0, RIGHT
		// gives 1 and a second RIGHT gives 0 again, which is the wrap.
		int before = ApiUrls.getPlayDecode();
		ScreenRun.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		// Each key's effect is checked only after 400 ms of idling, so work the key posted has
		// run.
		ScreenRun.idleFor(400);
		assertEquals(1 - before, ApiUrls.getPlayDecode());
		assertEquals(activity.getResources().getStringArray(R.array.controlpanle_playdecode)[1 - before],
				((TextView) decode.findViewById(R.id.NameTextView)).getText().toString());
		ScreenRun.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		ScreenRun.idleFor(400);
		assertEquals(before, ApiUrls.getPlayDecode());

		// frame (5004): LEFT from the stored 2 (index 2) goes to "full", stored as 3
		moveTo(activity, 5004);
		ScreenRun.press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
		ScreenRun.idleFor(400);
		assertEquals(3, ApiUrls.getConfigInt("config_frame", 0));

		// clear history (5001): OK runs it behind the loading popup, then a toast
		moveTo(activity, 5001);
		ScreenRun.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
		ScreenRun.waitFor("the history cleared toast", () -> toastText().equals(activity.getString(R.string.toast_clear_completed)));
		ScreenRun.waitFor("the loading popup gone", () -> !activity.isLoadingShowing());

		// check version (5002): the server's upgrade block is version 1, this build's own
		moveTo(activity, 5002);
		ScreenRun.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
		ScreenRun.waitFor("the latest version toast", () -> toastText().equals(activity.getString(R.string.toast_checkversion_latest)));
	}

	@Test
	public void allow3gOffKeepsHttpVideosOffAMobileNetwork() throws Exception {
		SettingActivity activity = open(0);
		// allow 3G (5019): unset reads On, RIGHT turns it off
		FunctionItemView allow3g = moveTo(activity, 5019);
		// Index 1 is On and index 0 Off, as the two assertions read the array.
		String[] offOn = activity.getResources().getStringArray(R.array.open_close);
		assertEquals(offOn[1], ((TextView) allow3g.findViewById(R.id.NameTextView)).getText().toString());
		ScreenRun.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		ScreenRun.idleFor(400);
		assertEquals(offOn[0], ((TextView) allow3g.findViewById(R.id.NameTextView)).getText().toString());
		// on a connected mobile network an http video gets the 3G notice instead of the player
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		// PlayerLauncher is called directly; with allow 3G off, the notice shows in a dialog's
		// DialogContentText.
		PlayerLauncher.getInstance().play(new PlayItem("http://127.0.0.1/v.mp4"));
		ScreenRun.idleFor(100);
		assertEquals(activity.getString(R.string.toast_allow3g),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.DialogContentText)).getText().toString());
	}

	@Test
	@Config(qualifiers = "+television")
	public void onATvTheHighlightSitsOnTheSelectedRow() throws Exception {
		SettingActivity activity = open(0);
		// the first attach reads the content view's touch mode before its window gives it (Robolectric's
		// framework default, touch, whatever the qualifier); attached again it reads the window's: a TV
		activity.onAttachedToWindow();
		ScreenRun.idleFor(400);
		FunctionItemView row = moveTo(activity, 5012);
		View selector = activity.findViewById(R.id.ListViewSelector);
		assertEquals(View.VISIBLE, selector.getVisibility());
		// Top and height are joined into one string so a failure shows both values; getY is cast
		// to int to compare with getTop.
		assertEquals(row.getTop() + " h " + row.getHeight(), (int) selector.getY() + " h " + selector.getHeight());
	}

	@Test
	public void liveRowsDownloadTheListAndLoadingShowsFromAnyThread() throws Exception {
		// The live row set starts with the switch source row.
		final SettingActivity activity = open(1);
		assertEquals(activity.getString(R.string.setting_switchsource_title),
				((TextView) activity.listView.listView.getChildAt(0).findViewById(R.id.TitleTextView)).getText().toString());

		// switch source (5006): a Boolean value, stored as text
		moveTo(activity, 5006);
		ScreenRun.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		ScreenRun.idleFor(400);
		// The default passed is true, so reading false can only come from the stored value.
		assertFalse(ApiUrls.getConfigBoolean("config_switchsource", true));

		// live list (5010): downloaded from the server, reloaded, then a toast
		moveTo(activity, 5010);
		ScreenRun.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
		ScreenRun.waitFor("the live list updated toast", () -> toastText().equals(activity.getString(R.string.toast_refresh_completed)));
		ScreenRun.waitFor("the loading popup gone", () -> !activity.isLoadingShowing());

		// MRBaseActivity: showLoading off the main thread posts the popup to the main thread
		Thread worker = new Thread(activity::showLoading);
		worker.start();
		worker.join();
		ScreenRun.waitFor("the loading popup", activity::isLoadingShowing);
		assertTrue(activity.loadingPopup.getContentView().findViewById(R.id.PopupLoading) != null);
		activity.dismissLoadingDelayed();
		ScreenRun.waitFor("the loading popup gone", () -> !activity.isLoadingShowing());
		// The list stays visible after the loading popup is dismissed.
		assertEquals(View.VISIBLE, activity.listView.getVisibility());
	}
}
