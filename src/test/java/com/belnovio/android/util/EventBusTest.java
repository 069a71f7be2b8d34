/*
 * Checks the singleton EventBus: each listener is registered at most once per message, and post
 * calls listeners synchronously with both parameters. unregister removes a listener from every
 * message, and removeListener removes it from one. postNotify delivers later on the main looper,
 * and only to those registered when it was posted. Listeners are unregistered at the end because
 * the bus outlives each test.
 */
package com.belnovio.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventBusTest {
	/**
	 * Records each call as "message:p1:p2", so the order and contents of deliveries can be
	 * compared as one string.
	 */
	static final class Recorder implements NotifyListener {
		final List<String> got = new ArrayList<String>();

		public void notify(String message, Object p1, Object p2) {
			got.add(message + ":" + p1 + ":" + p2);
		}
	}

	@Test
	public void postReachesEachListenerOnceAndUnregisterRemovesFromAll() {
		EventBus bus = EventBus.getInstance();
		Recorder one = new Recorder();
		Recorder two = new Recorder();
		bus.register("test_a", one);
		bus.register("test_a", one); // a second register is ignored
		bus.register("test_a", two);
		bus.register("test_b", one);

		bus.post("test_a", 1, "x");
		assertEquals("[test_a:1:x]", one.got.toString());
		assertEquals("[test_a:1:x]", two.got.toString());

		// one was registered under both messages, so after this only two receives the test_a post
		// and nobody receives test_b.
		bus.unregister(one);
		bus.post("test_a", null, null);
		bus.post("test_b", null, null);
		assertEquals(1, one.got.size());
		assertEquals(2, two.got.size());
		assertFalse(bus.hasListeners("test_b"));
		assertTrue(bus.hasListeners("test_a"));

		bus.removeListener("test_a", two);
		assertFalse(bus.hasListeners("test_a"));
		bus.post("test_nobody", null, null); // no listeners: nothing happens
	}

	@Test
	public void postNotifyDeliversLaterOnTheMainThreadToThoseRegisteredAtPostTime() {
		EventBus bus = EventBus.getInstance();
		Recorder one = new Recorder();
		Recorder late = new Recorder();
		bus.register("test_async", one);
		bus.postNotify("test_async", "v");
		bus.register("test_async", late);
		assertEquals(0, one.got.size());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[test_async:null:v]", one.got.toString());
		assertEquals(0, late.got.size());
		bus.unregister(one);
		bus.unregister(late);
	}
}
