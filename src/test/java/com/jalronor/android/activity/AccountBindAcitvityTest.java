/*
 * Opens the account binding screen through ScreenRun against the local server and follows it from
 * the shown code to the synced state. config_accountbind_check_interval is set to 300 before each
 * test. The test binds the code itself through the server's binding API, then waits for the view
 * that follows the sync.
 */
package com.jalronor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnovio.android.net.util.HttpRequest;
import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.view.AccountBindView;
import com.molibaby.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The account binding screen as the home's setting card -86 opens it: the code from the server
 * with its countdown, unbound replies (106) checked again, then bound, synced and ready to play.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class AccountBindAcitvityTest {
	private ScreenRun run;

	@Before
	public void setUp() throws Exception {
		run = new ScreenRun();
		ApiUrls.setConfig("config_accountbind_check_interval", "300");
	}

	@After
	public void tearDown() {
		run.stop();
	}

	/**
	 * The screen shows its current state as the only child of accountbind_content; this is null
	 * while nothing is shown yet.
	 */
	private static View mode(AccountBindAcitvity activity) {
		LinearLayout content = (LinearLayout) activity.findViewById(R.id.accountbind_content);
		return content.getChildCount() == 0 ? null : content.getChildAt(0);
	}

	private static int seconds(TextView tips) {
		// Only the digits are kept, so a tip reading "299 s left" gives 299.
		return Integer.parseInt(tips.getText().toString().replaceAll("[^0-9]", ""));
	}

	@Test
	public void showsTheCodeThenTheBoundAndSyncedState() throws Exception {
		final AccountBindAcitvity activity = run.open(AccountBindAcitvity.class,
				new Intent(RuntimeEnvironment.getApplication(), AccountBindAcitvity.class));
		ScreenRun.waitFor("the code", () -> mode(activity) instanceof AccountBindView
				&& ((TextView) mode(activity).findViewById(R.id.accountbindview_captcha)).getText().length() > 0);
		final View start = mode(activity);
		String code = ((TextView) start.findViewById(R.id.accountbindview_captcha)).getText().toString();
		assertEquals(View.VISIBLE, start.getVisibility());
		assertEquals("http://" + run.server.address(), ((TextView) start.findViewById(R.id.domain)).getText().toString());
		// the countdown ticks each second
		final TextView tips = (TextView) start.findViewById(R.id.accountbindview_captchaexpirtips);
		ScreenRun.waitFor("the countdown", () -> tips.getText().length() > 0);
		int left = seconds(tips);
		assertTrue(tips.getText().toString(), left < 300);
		ScreenRun.idleFor(1500);
		// 1.5 s of looper time covers at least one one-second tick, so the number must drop.
		assertTrue(tips.getText().toString(), seconds(tips) < left);

		// nobody has bound the code yet: the server answers 106 and the screen keeps checking
		ScreenRun.idleFor(1000);
		// The same view object means the unbound replies left the code view in place.
		assertTrue(mode(activity) == start);

		// the web client binds the code to its user: bound, then the user's channels are synced
		assertEquals(0, HttpRequest.httpRequestJSONObject("http://" + run.server.address()
				+ "/api/binding.aspx?action=3&userid=viewer&code=" + code).getInt("status"));
		// Once the binding call has returned status 0, the screen's next check finds the code
		// bound, and the view holding accountbind_synchronoussuccessplay appears after the sync.
		ScreenRun.waitFor("synced, ready to play", () -> mode(activity) != null
				&& mode(activity).findViewById(R.id.accountbind_synchronoussuccessplay) != null);
		assertTrue(activity.isBindPanelShowing());
	}
}
