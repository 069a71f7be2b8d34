/*
 * Drives SimpleDialog in a Robolectric activity and reads the shown Dialog through
 * ShadowDialog.getLatestDialog, so each check fetches the dialog right after show(). One test
 * checks that setButton's listener runs and then closes the dialog, that setPersistentButton's
 * listener leaves it open, and that the unused third button is GONE. The other test checks that
 * BACK runs the cancel listener and closes the dialog, unless setCancelListener was given false.
 * All listeners write to the shared clicks list, which starts empty in each test because JUnit
 * builds a new test instance per method.
 */
package com.jalronor.android.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.molibaby.android.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SimpleDialogTest {
	private Activity activity;
	private final List<View> clicks = new ArrayList<View>();
	/**
	 * Records the view each call receives, so the order and identity of the calls can be checked
	 * with assertSame.
	 */
	private final View.OnClickListener recorder = new View.OnClickListener() {
		public void onClick(View v) {
			clicks.add(v);
		}
	};

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Sends a down and an up, as from a real key press; Android's Dialog acts on BACK when the key
	 * comes up.
	 */
	private static void pressBack(Dialog dialog) {
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void buttonCallsItsListenerAndClosesWhilePersistentButtonKeepsItOpen() {
		SimpleDialog simple = new SimpleDialog(activity, R.layout.dialog_simple_layout)
				.setTitle("Title").setMessage(R.string.ok)
				.setButton(R.id.DialogButton1, R.string.ok, recorder)
				.setPersistentButton(R.id.DialogButton2, R.string.cancel, recorder);
		simple.show();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Title", ((TextView) simple.findView(R.id.DialogTitleText)).getText().toString());
		// Only buttons 1 and 2 were set, so the layout's third button is expected to be hidden.
		assertEquals(View.GONE, simple.findView(R.id.DialogButton3).getVisibility());

		// The persistent button is clicked first, because the dialog must still be showing for the
		// second click to test closing.
		View stay = simple.findView(R.id.DialogButton2);
		stay.performClick();
		assertTrue(dialog.isShowing());
		View close = simple.findView(R.id.DialogButton1);
		close.performClick();
		assertFalse(dialog.isShowing());
		// Each listener is expected to receive its own button, in click order.
		assertEquals(2, clicks.size());
		assertSame(stay, clicks.get(0));
		assertSame(close, clicks.get(1));
	}

	@Test
	public void backCallsCancelListenerAndClosesUnlessToldToStay() {
		// The default layout is used, with a positive button that has no listener;
		// setCancelListener without a flag is expected to close the dialog on BACK.
		new SimpleDialog(activity).setMessage("m").setPositiveButton(R.string.ok, null)
				.setCancelListener(recorder).show();
		Dialog closing = ShadowDialog.getLatestDialog();
		pressBack(closing);
		assertFalse(closing.isShowing());
		assertEquals(1, clicks.size());

		new SimpleDialog(activity, R.layout.dialog_download_layout)
				.setPersistentButton(R.id.DialogButton2, R.string.cancel, null)
				.setCancelListener(recorder, false).show();
		Dialog staying = ShadowDialog.getLatestDialog();
		pressBack(staying);
		assertTrue(staying.isShowing());
		// The count still rises, so staying open does not skip the cancel listener.
		assertEquals(2, clicks.size());
	}
}
