/*
 * Test helpers shared by the player tests. Events subscribes to the "notify_playevent" topic when
 * constructed and keeps copies of the messages so a test can wait for a given code. Provider is
 * the BaseContentProvider installed in BaseContentProvider.Default; its only working method loads
 * the two player libraries. Surface is the PlayerSurface handed to createPlayer, and it records
 * the views it is given.
 */
package com.belnovio.android.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;

import com.belnovio.android.common.BaseContentProvider;
import com.belnovio.android.net.share.SambaAuthorizeManager.SambaAuthorizeCallback;
import com.belnovio.android.util.BaseDatabase;
import com.belnovio.android.util.EventBus;
import com.belnovio.android.util.NotifyListener;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Shared by the player tests: the "notify_playevent" messages as they arrive, a content provider
 * that loads the player libraries by their fallback names (as NativeLibManager does without a
 * downloaded copy), and a PlayerSurface that records what the players hand it.
 */
final class PlayerTestSupport {
    /** Collects copies of the play events (arg1, arg2, obj). */
    static final class Events implements NotifyListener {
        /**
         * Written by whichever thread posts the event and read by the test thread, hence a
         * concurrent queue.
         */
        final LinkedBlockingQueue<Message> queue = new LinkedBlockingQueue<Message>();

        /**
         * Registration happens on construction, so every Events object must be closed or it stays
         * subscribed on the shared EventBus.
         */
        Events() {
            EventBus.getInstance().register("notify_playevent", this);
        }

        public void notify(String message, Object p1, Object p2) {
            Message copy = new Message();
            // A copy keeps arg1, arg2 and obj fixed even if the original Message is later reused
            // by its sender.
            copy.copyFrom((Message) p2);
            queue.add(copy);
        }

        /** Waits for the first unclaimed event with this code, running the main looper meanwhile. */
        Message await(int code, long millis) throws InterruptedException {
            long end = System.currentTimeMillis() + millis;
            while (System.currentTimeMillis() < end) {
                // The main looper is run on each pass because some events are posted through it
                // and would otherwise never arrive.
                shadowOf(Looper.getMainLooper()).idle();
                for (Message m : queue) {
                    // Only a matching event is removed; the others stay queued for later calls, so
                    // events may arrive in any order relative to the awaits. remove returning true
                    // makes sure each event is claimed only once.
                    if (m.arg1 == code && queue.remove(m))
                        return m;
                }
                Thread.sleep(20);
            }
            // On timeout the error lists arg1/arg2 of every unclaimed event, which shows what the
            // player posted instead.
            throw new AssertionError("no play event " + code + ", got " + codes());
        }

        private String codes() {
            StringBuilder b = new StringBuilder();
            for (Message m : queue) b.append(m.arg1).append('/').append(m.arg2).append(' ');
            return b.toString();
        }

        void close() {
            // Must run in tearDown, since the EventBus instance outlives the test.
            EventBus.getInstance().unregister(this);
        }
    }

    static final class Provider extends BaseContentProvider {
        public String[] getDownloading(int id) { return null; }
        public String getFilePathById(int id) { return ""; }
        public BaseDatabase getDB() { return null; }
        public int getCacheManager() { return 7; }
        public InputStream getSmbConf() { return null; }
        /**
         * Loads ffmpeg_v7neon before anchor3jni_v7neon.
         */
        public void loadPlayerLibrary() {
            System.loadLibrary("ffmpeg_v7neon");
            System.loadLibrary("anchor3jni_v7neon");
        }
        public void showSambaAuthoDialog(Context c, String p, SambaAuthorizeCallback cb) { }
        public void showSambaErrorDialog(Context c, int e, Runnable r) { }
    }

    static final class Surface implements PlayerSurface {
        /**
         * Gets one entry per onCreateSurfaceView call, including a null view from a failed open.
         */
        final List<SurfaceView> surfaces = new ArrayList<SurfaceView>();
        /**
         * Counts onSetVideoAspect calls.
         */
        int layouts;
        public void onPlayerPlay() { }
        public void onPlayerError(int mode) { }
        public void onCreateSurfaceView(SurfaceView view) { surfaces.add(view); }
        public void onPlayerClose() { }
        public void onPlayerPause() { }
        public void onSetVideoAspect() { layouts++; }
    }

    /**
     * Holds only nested types and is never instantiated.
     */
    private PlayerTestSupport() { }
}
