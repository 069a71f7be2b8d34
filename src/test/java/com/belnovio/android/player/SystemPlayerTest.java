/*
 * Drives SystemPlayer, which plays through Robolectric's MediaPlayer shadow and renders subtitles
 * through the loaded player library. setUp loads the libraries and registers the test URL with the
 * shadow; each test then builds the player with createPlayer. Because the shadow fires no surface
 * callbacks, the test calls each registered SurfaceHolder.Callback itself. It then waits for
 * numbered play events and supplies the video size by reflection. One test plays to the subtitle
 * event and releases; the other releases before start2.
 */
package com.belnovio.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

import com.belnovio.android.common.BaseContentProvider;
import com.belnovio.android.util.Utility;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 2: a media URL played with the system player (Robolectric's MediaPlayer), its subtitle file
 * rendered through the native subtitle calls of the player stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SystemPlayerTest {
    /**
     * The shadow looks media info up by this exact URL, so setUp and both tests must use the same
     * string.
     */
    static final String URL = "http://127.0.0.1:1/show.mp4";
    private PlayerTestSupport.Events events;

    @Before
    public void setUp() {
        Utility.setContext(RuntimeEnvironment.getApplication());
        BaseContentProvider.Default = new PlayerTestSupport.Provider();
        BaseContentProvider.Default.loadPlayerLibrary();
        // Registers a 600000 ms duration and a preparation delay of 0 for the URL, so preparing
        // finishes without waiting.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(600000, 0));
        events = new PlayerTestSupport.Events();
    }

    @After
    public void tearDown() {
        events.close();
    }

    @Test
    public void preparesProbesPlaysWithSubtitlesAndCloses() throws Exception {
        File srt = new File(RuntimeEnvironment.getApplication().getCacheDir(), "show.srt");
        // A single SRT cue from 0 to 30 s; the player starts at 20 s, inside the cue, so "Hello
        // there" is expected as event 306.
        Files.write(srt.toPath(), "1\n00:00:00,000 --> 00:00:30,000\nHello there\n\n".getBytes("UTF-8"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // (context, uri, headers=subtitle path, mode=start position, vod=pending start,
        //  softDecoder, listener, isMTK=pre-create, argSource=play mode, resume, userAgent=encoding,
        //  isNetBox=stream)
        SystemPlayer player = (SystemPlayer) BasePlayer.createPlayer(activity, URL, srt.getPath(), 20000,
                false, false, new PlayerTestSupport.Surface(), false, 1, false, "UTF-8", false);
        // The framework reports the view's surface to the holder callbacks.
        SurfaceHolder holder = player.surfaceView.holder;
        // Every callback registered on the shadow's holder is invoked by hand, since the shadow
        // does not fire surfaceCreated.
        for (SurfaceHolder.Callback cb : shadowOf(player.surfaceView).getFakeSurfaceHolder().getCallbacks())
            cb.surfaceCreated(holder);
        // start2 is called only after event 315 has arrived.
        events.await(315, 5000);
        player.start2();

        // Prepared without a video size, so the duration probe polls until one shows up.
        shadowOf(Looper.getMainLooper()).idle();
        // The duration is read from the registered media info; event 317 follows only once the
        // width and height are set below.
        assertEquals(600000, player.getDuration());
        // ShadowMediaPlayer has no setter for the size a real decoder would find.
        ReflectionHelpers.setField(shadowOf(player.mediaPlayer), "videoWidth", 1280);
        ReflectionHelpers.setField(shadowOf(player.mediaPlayer), "videoHeight", 720);
        events.await(317, 5000);
        assertTrue(player.hasVideo());
        events.await(310, 5000);   // the start seek to 20 s
        assertEquals(20000, player.getPosition());

        Message subtitle = events.await(306, 5000);
        assertEquals("Hello there", subtitle.obj);
        assertEquals(2, player.getPlayState());
        player.pause();
        // The play state goes from 2 while playing to 3 after pause and to 0 after release and
        // event 301.
        assertEquals(3, player.getPlayState());

        player.release();
        events.await(301, 2000);
        assertEquals(0, player.getPlayState());
    }

    @Test
    public void releaseBeforeThePlayStartFreesThePlayerAndSurface() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SystemPlayer player = (SystemPlayer) BasePlayer.createPlayer(activity, URL, null, 0,
                false, false, new PlayerTestSupport.Surface(), false, 1, false, "UTF-8", false);
        for (SurfaceHolder.Callback cb : shadowOf(player.surfaceView).getFakeSurfaceHolder().getCallbacks())
            cb.surfaceCreated(player.surfaceView.holder);
        events.await(315, 5000);
        player.release();   // the user leaves while it loads, before start2
        // Release before start2 must drop both the MediaPlayer and the surface view right away.
        assertNull(player.mediaPlayer);
        assertNull(player.surfaceView);
    }
}
