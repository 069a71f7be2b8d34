/*
 * Tests the playback watchdog, the QoS report and the speed estimate, without a player.
 * PlayerStateMonitor is driven by direct calls and its posts are caught through
 * PlayerTestSupport.Events. PlaybackLoadingReport is driven through a loading and buffering
 * sequence, and then its JSON and the attached BufferSpeedEstimator are read.
 */
package com.belnovio.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 4: the playback watchdog posts its timeouts, the QoS report builds its JSON and the source
 * score follows from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayerWatchdogTest {
    /**
     * Recreated in setUp and closed in tearDown so each test sees only its own events.
     */
    private PlayerTestSupport.Events events;

    @Before
    public void setUp() {
        events = new PlayerTestSupport.Events();
    }

    @After
    public void tearDown() {
        events.close();
    }

    @Test
    public void loadingTimeoutPostsSwitchSource() throws Exception {
        PlayerStateMonitor monitor = new PlayerStateMonitor();
        // A 1000 ms initial timeout lets event 503 arrive well within the 5 s wait, with arg2 1.
        monitor.setInitialTimeout(1000);
        monitor.start();
        monitor.prepareLoading();
        Message timeout = events.await(503, 5000);
        assertEquals(1, timeout.arg2);
        // reset stops the monitor so no later timeout leaks into another test.
        monitor.reset();
    }

    @Test
    public void fourBufferingBurstsAskForAnotherSourceUnlessAfterASeek() throws Exception {
        PlayerStateMonitor seeking = new PlayerStateMonitor();
        // onSeek on this monitor alone must suppress the request that the same four bursts cause
        // on the plain one.
        seeking.onSeek();
        PlayerStateMonitor plain = new PlayerStateMonitor();
        for (int i = 0; i < 4; i++) {
            seeking.updateBuffering(0);
            seeking.updateBuffering(100);
        }
        // Checked right after the seeking bursts, so any event from them must already be queued by
        // now for this check to catch it.
        assertTrue(events.queue.isEmpty());
        for (int i = 0; i < 4; i++) {
            plain.updateBuffering(0);
            plain.updateBuffering(100);
        }
        // Four buffering bursts (0 then 100 each) on the plain monitor must post 506 with arg2 0.
        assertEquals(0, events.await(506, 1000).arg2);
    }

    @Test
    public void qosReportAndSourceScore() throws Exception {
        BufferSpeedEstimator good = new BufferSpeedEstimator();
        PlaybackLoadingReport report = new PlaybackLoadingReport();
        report.setSpeedEstimator(good);
        report.startLoading();
        report.finishLoading();
        report.updateBufferProgress(0);
        report.updateBufferProgress(100);
        report.updateBufferProgress(0);      // a second stall counts as a second episode
        report.updateBufferProgress(100);
        // finish(0) leads to "Ok" in both the top-level error and the loading errorMsg, and each
        // stall episode adds one entry to bufferingState.
        report.finish(0);
        JSONObject json = (JSONObject) report.toJson();
        assertEquals("Ok", json.getString("error"));
        assertEquals("Ok", json.getJSONObject("loading").getString("errorMsg"));
        assertEquals(2, json.getJSONArray("bufferingState").length());
        assertTrue(good.getSpeed() > 10);      // SourcePicker keeps sources above 10

        BufferSpeedEstimator failed = new BufferSpeedEstimator();
        // The same report is reused with a fresh estimator; a failed finish must leave that
        // estimator at speed 0.
        report.setSpeedEstimator(failed);
        report.startLoading();
        report.finish(1);
        // A non-zero finish code appears in the JSON as its string form, here "1".
        assertEquals("1", ((JSONObject) report.toJson()).getString("error"));
        assertEquals(0, failed.getSpeed());
    }
}
