/*
 * Drives NativePlayer end to end through BasePlayer.createPlayer with the test provider and
 * recording surface from PlayerTestSupport. The tests wait for numbered play events on the
 * EventBus and then read player state through getters and public fields. A background open sets
 * handle, and the surface view arrives only after the main looper has run. Every assertion
 * therefore follows an await or an idle loop. The three tests cover a normal play, seek, track
 * switch and release; a failed open; and the traffic check that picks a source by measured speed.
 */
package com.belnovio.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.TrafficStats;
import android.os.Looper;
import android.os.Message;

import com.belnovio.android.common.BaseContentProvider;
import com.belnovio.android.util.Utility;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 1: a media URL played with soft decoding, BasePlayer.createPlayer to NativePlayer to the
 * native player stand-in (libanchor3jni_v7neon), whose events come back on "notify_playevent".
 * The library is not loaded beforehand: the first open fails to link and NativePlayer loads it
 * through BaseContentProvider.Default.loadPlayerLibrary(), as the app does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NativePlayerTest {
    /**
     * Registered in setUp and unregistered in tearDown, so events from one test cannot reach
     * another.
     */
    private PlayerTestSupport.Events events;
    private PlayerTestSupport.Surface surface;
    private Activity activity;

    @Before
    public void setUp() {
        Utility.setContext(RuntimeEnvironment.getApplication());
        BaseContentProvider.Default = new PlayerTestSupport.Provider();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        events = new PlayerTestSupport.Events();
        surface = new PlayerTestSupport.Surface();
    }

    @After
    public void tearDown() {
        events.close();
    }

    /**
     * Asserts on the type because createPlayer picks the implementation; with softDecoder true it
     * must return a NativePlayer.
     */
    private NativePlayer open(String url, int startMs) throws InterruptedException {
        // (context, uri, headers=title, mode=start position, vod, softDecoder, listener, isMTK,
        //  argSource, resume=P2P cache, userAgent, isNetBox=stream)
        BasePlayer player = BasePlayer.createPlayer(activity, url, "A title", startMs, false, true,
                surface, false, 0, false, "TestAgent", false);
        assertTrue(player instanceof NativePlayer);
        return (NativePlayer) player;
    }

    @Test
    public void playsSeeksSwitchesTracksAndCloses() throws Exception {
        NativePlayer player = open("http://127.0.0.1:1/movie.mp4", 30000);
        // Handle is set asynchronously, so the test first waits for event 315 and then spins until
        // handle is positive before using any getter.
        events.await(315, 5000);
        while (player.handle <= 0) Thread.sleep(10);
        // Getters carry other values: width is the position, height the duration (ms).
        assertEquals(600000, player.getDuration());
        assertEquals(30000, player.getPosition());
        assertTrue(player.hasVideo());
        // The surface view is created on the main looper; this runs it up to 300 times, about 3 s,
        // until the Surface has recorded one.
        for (int i = 0; i < 300 && surface.surfaces.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        PlayerSurfaceView view = (PlayerSurfaceView) surface.surfaces.get(0);
        assertEquals(player.surfaceView, view);

        player.start2();
        events.await(81, 2000);   // native 300 (play) is forwarded as 81
        events.await(317, 2000);  // first frame
        // After start2 the play state reads 2; after pause it reads 3, and the position must equal
        // the seek target once event 310 has arrived.
        assertEquals(2, player.getPlayState());

        player.pause();
        player.seekTo(125000);
        events.await(310, 2000);
        assertEquals(3, player.getPlayState());
        assertEquals(125000, player.getPosition());

        // The test expects the loaded library to report two audio tracks and one subtitle track.
        ArrayList audio = AudioTrackInfo.parseTracks(player.getAudioTracks());
        assertEquals(2, audio.size());
        player.setAudioTrack(1);                         // selects audio track 1
        assertEquals(1, player.getAudioTrack());    // reads the audio track
        assertEquals(1, SubtitleTrack.parseTracks(player.getSubtitleTracks()).size());

        player.release();
        events.await(301, 2000);
        // Release must zero the handle, after which getDuration falls back to 0.
        assertEquals(0, player.handle);
        assertEquals(0, player.getDuration());
    }

    @Test
    public void failedOpenGivesErrorEventAndNoSurface() throws Exception {
        open("/no/such/dir/movie.mkv", 0);
        // Opening a path in a missing directory must post event 305 with arg2 -2.
        Message error = events.await(305, 5000);
        assertEquals(-2, error.arg2);
        long end = System.currentTimeMillis() + 2000;
        while (surface.surfaces.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Even a failed open hands the surface exactly one view, and that view is null.
        assertEquals(1, surface.surfaces.size());
        assertNull(surface.surfaces.get(0));
    }

    @Test
    public void trafficCheckSwitchesToTheSourceTheSpeedCarries() throws Exception {
        NativePlayer player = open("http://127.0.0.1:1/live.m3u8", 0);
        events.await(315, 5000);
        while (player.handle <= 0) Thread.sleep(10);
        // 200 KB/s over the 5 s window carries 600 kbit/s (needs > 110) but not 2 Mbit/s (> 366).
        double start = TrafficStats.getTotalRxBytes() / 1024.0 - 5 * 200;
        new TrafficCheckTask(player, start).run();
        // The chosen source must be 640x360, and the library must report the same width for the
        // open handle.
        assertEquals(640, player.updateWidth);
        assertEquals(360, player.updateHeight);
        assertEquals(640, player.jniLib.MediaGetVideoWidth(player.handle));
        player.release();
    }
}
