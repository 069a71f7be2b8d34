/*
 * Tests the app core's background jobs one by one inside Robolectric, without starting the full
 * app: upgrade offers and the apk download, native library staging, index resources, link routing,
 * stats upload and starting on boot. setUp clears the static settings and dialogs that Robolectric
 * keeps across tests. startServer writes an edited copy of the catalogue to a temp file and points
 * the host settings at an ApiServer serving it. Jobs on other threads are awaited with waitFor,
 * which idles the main looper between checks so posted results reach the UI. Tests that never call
 * startServer run with server left null.
 */
package com.jalronor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.belnovio.android.common.BaseContentProvider;
import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.util.PreferenceUtil;
import com.belnovio.android.util.Utility;
import com.jalronor.android.activity.LauncherActivity;
import com.jalronor.android.activity.WebVideoUrlParserActivity;
import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.media.ActionItem;
import com.jalronor.android.media.SiteSource;
import com.jalronor.android.media.TopicCardType;
import com.molibaby.android.R;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

/**
 * The app core's jobs from their own entry points, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {
    /**
     * Null when a test needs no server, so tearDown has nothing to stop. updateFfmpeg replaces it
     * once.
     */
    private ApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new application. It is handed to Utility so the core's static context
        // calls use it and not the previous test's.
        app = RuntimeEnvironment.getApplication();
        Utility.setContext(app);
        // Nulled so no provider made for an earlier test's application is reused.
        BaseContentProvider.Default = null;
        set(BaseSetting.class, "_configs", null);
        // _pending is emptied in place rather than replaced, so the map object stays and only
        // entries queued by earlier tests go.
        Field pending = BaseSetting.class.getDeclaredField("_pending");
        pending.setAccessible(true);
        ((Map<?, ?>) pending.get(null)).clear();
        set(BaseSetting.class, "_buildType", null);
        // Tests decide whether a dialog was shown by reading these fields, so both must start
        // null.
        UpgradeManager.upgradeDialog = null;
        UpgradeManager.downloadDialog = null;
    }

    @After
    public void tearDown() {
        if (server != null)
            server.stop();
    }

    private static void set(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Starts the server on the catalogue with its "upgrade" and "libs" blocks replaced, and points the app at it. */
    private void startServer(JSONObject upgrade, JSONObject libs) throws Exception {
        // The catalogue is read fresh from stubs/data/catalogue.json, relative to the working
        // directory, and edited in memory; the file itself is never changed.
        JSONObject catalogue = new JSONObject(new String(Files.readAllBytes(new File("stubs/data/catalogue.json").toPath()), "UTF-8"));
        if (upgrade != null)
            catalogue.put("upgrade", upgrade);
        if (libs != null)
            catalogue.put("libs", new JSONObject().put("*", libs));
        // One temp file per call, so two starts in one test, as in updateFfmpeg, each serve their
        // own catalogue.
        Path path = Files.createTempFile("catalogue", ".json");
        Files.write(path, catalogue.toString().getBytes("UTF-8"));
        // Port 0 lets the system pick a free port; address() then supplies what the settings need.
        server = ApiServer.start(0, path.toString());
        for (String key : new String[] {"serverdomain", "livedomain", "userdomain", "logdomain", "imagedomain"})
            BaseSetting.setConfig(key, server.address());
        // Time sync is pointed at the loopback too.
        BaseSetting.setConfig("ntp_serverlist", "127.0.0.1");
    }

    /** Runs the main looper until the condition holds (20 s at most). */
    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        // The condition is checked before anything else, so one that is already true returns
        // without idling. idle() runs only posts that are due and does not move the looper clock.
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * forcedUpgradeOffersNoWayAround shows the two cases: minVersion 2 gives a forced offer with
     * one button, and 0 gives an optional offer with three.
     */
    private static JSONObject upgrade(int version, int minVersion) throws Exception {
        return new JSONObject().put("version", version).put("minVersion", minVersion).put("msg", "Version " + version)
                .put("url", "http://{host}/download/app.apk");
    }

    private static int visibility(int id) {
        // Valid only after a checkUpgrade has built the dialog; before that upgradeDialog is null
        // and this throws.
        return UpgradeManager.upgradeDialog.findView(id).getVisibility();
    }

    @Test
    public void upgradeOfferedFromSettingsAndDownloaded() throws Exception {
        startServer(upgrade(2, 0), null);
        // A shown activity registered with Utility gives the upgrade check a screen for its
        // dialog. It is removed in finally so later tests do not see it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Utility.addContext(activity);
        try {
            ApiUrls.syncSettings();
            waitFor("the upgrade dialog", () -> UpgradeManager.upgradeDialog != null);
            // DialogButton1 accepts the offer. The stored apk path filling in marks the end of the
            // download.
            UpgradeManager.upgradeDialog.findView(R.id.DialogButton1).performClick();
            waitFor("the downloaded apk", () -> !Utility.stringIsEmpty(ApiUrls.getConfig("config_upgrade_apkpath")));
        } finally {
            Utility.removeContext(activity);
        }
        File apk = new File(ApiUrls.getConfig("config_upgrade_apkpath"));
        // The file name ends with the offered version, 2 here, and the size check catches a
        // download cut short.
        assertTrue(apk.getName().endsWith(".2.apk"));
        assertTrue(apk.length() >= 1024 * 1024);
        // The install intent is started on the application, not on the dialog's activity, so it is
        // read from the application's shadow.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void forcedUpgradeOffersNoWayAround() throws Exception {
        // No server is needed, because checkUpgrade works on the JSON it is given. Version 3 with
        // minVersion 2 shows only the accept button.
        assertTrue(UpgradeManager.checkUpgrade(upgrade(3, 2), false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, visibility(R.id.DialogButton1));
        assertEquals(View.GONE, visibility(R.id.DialogButton2));
        assertEquals(View.GONE, visibility(R.id.DialogButton3));

        // Resetting the last offer time lets this second check pass the interval.
        ApiUrls.setUpgradeLastTime(0);
        assertTrue(UpgradeManager.checkUpgrade(upgrade(3, 0), false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, visibility(R.id.DialogButton2));
        assertEquals(View.VISIBLE, visibility(R.id.DialogButton3));
        // within the interval an optional upgrade is not offered again
        assertFalse(UpgradeManager.checkUpgrade(upgrade(3, 0), false));
    }

    @Test
    public void ignoredVersionIsOnlyOfferedWhenAskedFor() throws Exception {
        assertTrue(UpgradeManager.checkUpgrade(upgrade(3, 0), false));
        shadowOf(Looper.getMainLooper()).idle();
        // DialogButton3 ignores the offered version, which is stored as config_ignoreversion.
        UpgradeManager.upgradeDialog.findView(R.id.DialogButton3).performClick();
        assertEquals(3, ApiUrls.getConfigInt("config_ignoreversion", 0));

        ApiUrls.setUpgradeLastTime(0);
        // With the interval reset, the ignored version 3 is still refused while version 4 is
        // offered. Passing true offers 3 anyway.
        assertFalse(UpgradeManager.checkUpgrade(upgrade(3, 0), false));
        assertTrue(UpgradeManager.checkUpgrade(upgrade(4, 0), false));
        assertTrue(UpgradeManager.checkUpgrade(upgrade(3, 0), true));
    }

    /** CommonService with no activity shown: the upgrade check from its settings sync takes the no-activity branch. */
    @Test
    public void serviceWithNoActivityWaitsAnIntervalAfterTheLastQuit() throws Exception {
        startServer(upgrade(2, 0), null);
        // The last quit is set to now, so the check made without an activity finds itself inside
        // its interval and shows no dialog.
        ApiUrls.setConfig("config_lastquittime", String.valueOf(System.currentTimeMillis()));
        Robolectric.buildService(CommonService.class).create();
        // A filled config_upgrade_json shows the settings sync ran. One more idle lets any dialog
        // post land before checking that none did.
        waitFor("the synced settings", () -> !Utility.stringIsEmpty(ApiUrls.getConfig("config_upgrade_json")));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(UpgradeManager.upgradeDialog);
    }

    /** The library zip the server hands out for ffmpeg, and the MD5 of the .so inside. */
    private String ffmpegMd5(String zipUrl) throws Exception {
        // The server is read directly to learn the digest the app should accept; the zip's first
        // entry is taken as the .so.
        try (InputStream in = new URL(zipUrl).openStream(); ZipInputStream zip = new ZipInputStream(in)) {
            assertNotNull(zip.getNextEntry());
            byte[] so = zip.readAllBytes();
            // %032x keeps leading zeros; for example, a digest starting with byte 0x0a gives
            // "0a..." and not "a...".
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(so)));
        }
    }

    private String updateFfmpeg(boolean goodMd5) throws Exception {
        // The first server, with an empty libs block, only serves the zip so its digest can be
        // computed. It is then stopped, and a second server names ffmpeg with a version, the url,
        // and either that digest or the fixed string.
        startServer(null, new JSONObject());
        String url = "http://" + server.address() + "/download/lib/ffmpeg.zip";
        String md5 = goodMd5 ? ffmpegMd5(url) : "00000000000000000000000000000000";
        server.stop();
        startServer(null, new JSONObject().put("ffmpeg", new JSONObject().put("version", 201601010)
                .put("url", "http://{host}/download/lib/ffmpeg.zip").put("md5", md5)));
        // The library work runs off the main thread. The wait ends when every task is prepared and
        // no download percentage is being tracked.
        NativeLibManager.updateLibraries();
        waitFor("the library tasks", () -> NativeLibManager.allTasksPrepared() && NativeLibManager.downloadPercentByLib == null);
        return md5;
    }

    @Test
    public void libraryUpdateIsStagedForTheNextStart() throws Exception {
        String md5 = updateFfmpeg(true);
        // The new library is kept under its file name plus .bak next to the libs, and its content
        // must hash to the served digest.
        File staged = new File(ApiUrls.getLibsDirPath(), NativeLibManager.libFileName("ffmpeg") + ".bak");
        assertTrue(staged.exists());
        try (InputStream in = Files.newInputStream(staged.toPath())) {
            assertEquals(md5, String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(in.readAllBytes()))));
        }
        // libraryWithWrongMd5IsDropped shows the version staying 0 when the digest check fails.
        assertEquals(201601010, ApiUrls.getConfigInt("ffmpeg_version", 0));
        assertTrue(NativeLibManager.hasPendingDownload());
        // The downloaded zip is removed once its .so is taken out.
        for (String name : new File(ApiUrls.getLibsDirPath()).list())
            assertFalse(name.endsWith(".zip"));
    }

    @Test
    public void libraryWithWrongMd5IsDropped() throws Exception {
        updateFfmpeg(false);
        // With the fixed digest, nothing at all is left in the libs folder.
        assertEquals(0, new File(ApiUrls.getLibsDirPath()).list().length);
        assertEquals(0, ApiUrls.getConfigInt("ffmpeg_version", 0));
    }

    @Test
    public void indexResourcesAreUnpackedWithTheirImages() throws Exception {
        startServer(null, null);
        // With a null timestamp, the server sends the full index.
        IndexResManager.downloadIndexRes(null, new IndexDataCallback(null));
        File index = new File(ApiUrls.getIndexNewPath());
        // The time file is waited on as the sign that unpacking finished.
        waitFor("the new index", () -> new File(index, "time").exists());
        assertTrue(new File(index, "index.json").exists());
        JSONArray images = new JSONArray(Utility.readFile(new File(index, "images.json").getPath()));
        assertTrue(images.length() > 0);
        // Each listed image is looked up only by its file name in the index folder, so any folders
        // in its listed path are not kept.
        for (int i = 0; i < images.length(); i++)
            assertTrue(new File(index, new File(images.getString(i)).getName()).length() > 0);

        // the same timestamp again: the server sends nothing and the index stays as it is
        final Boolean[] finished = new Boolean[1];
        IndexResManager.downloadIndexRes(IndexResManager.readTimeStamp(), new IndexResListener() {
            public void onProgress(int progress) { }
            public void onFinished(boolean changed) { finished[0] = changed; }
            public void onFailed() { finished[0] = true; }
        });
        waitFor("the unchanged answer", () -> finished[0] != null);
        assertFalse(finished[0]);
    }

    @Test
    public void mediaLinkIsRoutedToTheParserScreen() throws Exception {
        startServer(null, null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActionItem item = new ActionItem(TopicCardType.MediaUrl.ordinal(), "1001110");
        // The title travels into the parser screen's webvideoName extra.
        item.title = "Ocean Tales";
        LinkRouter.dispatch(activity, item);
        waitFor("the parser screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebVideoUrlParserActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("mediaUrl", 0));
        assertEquals("Ocean Tales", intent.getStringExtra("webvideoName"));
        // The parsed source is handed over through a static field rather than through the intent.
        assertTrue(WebVideoUrlParserActivity.pendingData instanceof SiteSource);
    }

    @Test
    public void appTileNamingAMissingActivityStartsNothing() throws Exception {
        startServer(null, null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // checkActivities(true) makes starting an activity the manifest lacks throw, as on a
        // device, so the router's handling of that case is exercised.
        shadowOf(activity.getApplication()).checkActivities(true);
        ActionItem item = new ActionItem(TopicCardType.App.ordinal(), "7");
        // The arg is a query string naming this package and a class it does not contain.
        item.arg = "package=" + activity.getPackageName() + "&activity=com.example.Missing";
        LinkRouter.dispatch(activity, item);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void statsAreWrittenAndUploaded() throws Exception {
        startServer(null, null);
        MoliStat.recordEvent("CoreTest", "home");
        // The event is counted asynchronously, so countMap is read under MoliStat.lock.
        waitFor("the counted event", () -> { synchronized (MoliStat.lock) { return MoliStat.countMap.containsKey("CoreTest"); } });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Utility.addContext(activity);  // stats are uploaded only while an activity is shown
        // The server's uploads map is keyed by upload path, and the stats file is the entry under
        // log2/stat_.
        MoliStat.flush(true);
        Utility.removeContext(activity);
        String uploaded = null;
        for (Map.Entry<String, byte[]> upload : server.uploads().entrySet())
            if (upload.getKey().startsWith("log2/stat_"))
                uploaded = new String(upload.getValue(), "UTF-8");
        assertNotNull(uploaded);
        assertTrue(uploaded.contains("CoreTest"));
        // After the upload, no stats file is left in the app log folder.
        assertEquals(0, new File(ApiUrls.getAppLogPath()).listFiles(new StatFileFilter()).length);
    }

    @Test
    public void bootStartsTheAppOnlyWhenTurnedOn() {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // With no preference stored, the boot broadcast starts nothing. Setting key_bootstartup to
        // "1" in shared_jalronor turns it on.
        new BootCompletedReceiver().onReceive(app, boot);
        assertNull(shadowOf(app).getNextStartedActivity());
        PreferenceUtil.setPreference(app, "shared_jalronor", "key_bootstartup", "1");
        new BootCompletedReceiver().onReceive(app, boot);
        assertEquals(LauncherActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
