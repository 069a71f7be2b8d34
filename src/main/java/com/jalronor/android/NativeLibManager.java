/*
 * Keeps three native libraries current and loads them. updateLibraries clears stray files, fetches
 * the upgrade JSON and builds one UpdateInfo per library in libTasks, then either shows
 * UpgradeDialogTask or calls startLibDownloads. Each finished task goes through
 * libDownloadListener, which marks it forced; once allTasksPrepared is true,
 * onAllDownloadsFinished stages each download as lib<name><suffix>.so.bak and records its version.
 * loadLibrary later renames that .bak into place before loading it, and falls back to the bundled
 * v7neon build when the file is missing or too old. The tasks, progress maps and dialog are static
 * state shared with the small Runnable classes, which run on the UI thread.
 */
package com.jalronor.android;

import com.molibaby.android.R;
import com.belnovio.android.common.AppType;
import com.belnovio.android.common.LibType;
import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.plugin.LuaLibManager;
import com.belnovio.android.util.EventLogger;
import com.belnovio.android.util.Utility;
import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.media.UpdateInfo;
import com.jalronor.android.view.widget.SimpleDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public final class NativeLibManager {
    /**
     * Per-library loaded flags. loadLibrary skips a library whose flag is set, and reloadLibrary
     * clears the flag to force another load.
     */
    private static boolean ffmpegLoaded;
    private static boolean anchor3jniLoaded;
    private static boolean cocos2dLoaded;
    /**
     * Set by loadLibrary when a device whose lib type is not v7a-neon had to load the bundled
     * v7neon build. It decides whether the upgrade, error and restart dialogs are shown.
     */
    static boolean neonFallbackUsed;
    /**
     * One UpdateInfo per library, in the order ffmpeg, anchor3jni, cocos2d. It is rebuilt on every
     * updateLibraries call and is null before the first call.
     */
    static ArrayList libTasks;
    /**
     * Holds each library's latest percent and speed, keyed by library key. An entry is seeded with
     * 0 only for libraries that have an update, and UpdateDownloadProgress averages the entries.
     * Both maps go back to null when a run finishes.
     */
    static HashMap downloadPercentByLib;
    static HashMap downloadSpeedByLib;
    /**
     * Guards the mark-and-check in LibDownloadCallback, so tasks finishing on different threads
     * see a consistent all-prepared test.
     */
    static Object lock;
    /**
     * Shared completion callback for every task, including tasks with no update.
     */
    static final ItemCallback libDownloadListener;
    /**
     * The progress dialog, or null when it is not shown. The dismiss Runnables null it, and
     * updateProgress posts refreshes only while it is set.
     */
    static SimpleDialog progressDialog;

    public static void updateLibraries() {
        byte byte0 = 0;
        EventLogger.logEvent(Utility.getCurrentContext(), "LibType", Utility.getLibType().name());
        ArrayList arraylist = new ArrayList();
        File afile[] = (new File(ApiUrls.getLibsDirPath())).listFiles();
        if (afile != null) {
            int k = afile.length;
            for (int i = 0; i < k; i++) {
                File file = afile[i];
                // Deletes everything in the libs directory except .so and .so.bak files. This
                // removes zip files left by earlier downloads, which downloadLibrary names
                // <key>_<millis>.zip.
                if (!file.getName().endsWith(".so") && !file.getName().endsWith(".so.bak")) {
                    arraylist.add(file);
                }
            }
        }
        for (Iterator iterator = arraylist.iterator(); iterator.hasNext(); Utility.deleteFile((File)iterator.next()));
        JSONObject jsonobject = null;
        // Without a network the JSON stays null, and that null is still passed to
        // LuaLibManager.sync and to each UpdateInfo.
        if (Utility.checkNetwork())
            jsonobject = HttpRequest.httpRequestJSONObject(ApiUrls.getLibUpgradeUrl());
        LuaLibManager.sync(jsonobject);
        String as[] = new String[3];
        as[0] = "ffmpeg";
        as[1] = "anchor3jni";
        as[2] = "cocos2d";
        libTasks = new ArrayList();
        int j = 0;
        // Each UpdateInfo reads its own library's entry. j counts the libraries whose update is
        // available, and only those get a 0 percent and 0.0 speed entry, so the dialog averages
        // cover just the libraries being downloaded.
        for (int l = 0; l < as.length;) {
            UpdateInfo updateinfo = new UpdateInfo(jsonobject, as[l]);
            libTasks.add(updateinfo);
            if (updateinfo.isUpdateAvailable()) {
                j++;
                if (downloadPercentByLib == null)
                    downloadPercentByLib = new HashMap();
                downloadPercentByLib.put(updateinfo.configKey, Integer.valueOf(0));
                if (downloadSpeedByLib == null)
                    downloadSpeedByLib = new HashMap();
                downloadSpeedByLib.put(updateinfo.configKey, Float.valueOf(0.0F));
            }
            l++;
        }

        if (j > 0)
            EventLogger.logEvent(Utility.getCurrentContext(), "LibUpgrade", Utility.getLibType().name());
        // With at least one update, a fallback in use and a current context, the upgrade dialog
        // task is posted instead of downloading here. Otherwise downloads start at index 0.
        if (j > 0 && neonFallbackUsed && Utility.getCurrentContext() != null) {
            Utility.runInUIThread(new UpgradeDialogTask());
        } else {
            startLibDownloads(byte0);
        }
    }

    /**
     * Downloads each library from index from on that has an update and reports the others as done
     * (UpgradeDialogTask too, with the dialog showing).
     */
    static void startLibDownloads(int from) {
        for (int i1 = from; i1 < libTasks.size(); i1++) {
            UpdateInfo updateinfo2 = (UpdateInfo)libTasks.get(i1);
            // A task without an update is reported to the listener at once, so it counts toward
            // allTasksPrepared. Without this, the completion step would never run.
            if (updateinfo2.isUpdateAvailable())
                downloadLibrary(updateinfo2, libDownloadListener);
            else
                libDownloadListener.onResult(updateinfo2);
        }
    }

    /**
     * libName must match the key used when the maps were seeded, or the averages gain an extra
     * entry. A dialog refresh is posted only while the dialog exists.
     */
    static void updateProgress(int percent, float speed, String libName) {
        if (downloadPercentByLib != null)
            downloadPercentByLib.put(libName, Integer.valueOf(percent));
        if (downloadSpeedByLib != null)
            downloadSpeedByLib.put(libName, Float.valueOf(speed));
        if (progressDialog != null)
            Utility.runInUIThread(new UpdateDownloadProgress());
    }

    public static void downloadLibrary(UpdateInfo updateinfo, ItemCallback itemcallback) {
        // The target name carries the current time in milliseconds, for example
        // ffmpeg_<millis>.zip, so repeated downloads get distinct files.
        String s = Utility.combinePath(ApiUrls.getLibsDirPath(), (new StringBuilder()).append(updateinfo.configKey).append("_").append(String.valueOf(System.currentTimeMillis())).append(".zip").toString());
        HttpRequest.downloadFile(updateinfo.url, s, false, new DownloadCallback(updateinfo, s, itemcallback));
    }

    /**
     * Clears the loaded flag of a known library and loads it again. Any other name is passed
     * straight to loadLibrary.
     */
    public static void reloadLibrary(String s) {
        if ("ffmpeg".equals(s))
            ffmpegLoaded = false;
        else
        if ("anchor3jni".equals(s))
            anchor3jniLoaded = false;
        else
        if ("cocos2d".equals(s))
            cocos2dLoaded = false;
        loadLibrary(s);
    }

    public static void loadLibrary(String s) {
        boolean flag = true;
        // flag1 is true unless the library is already loaded. For example, with cocos2dLoaded set,
        // true ^ true is false and nothing happens. A name outside the three keeps flag1 true.
        boolean flag1 = flag;
        if ("ffmpeg".equals(s))
            flag1 = flag ^ ffmpegLoaded;
        else
        if ("anchor3jni".equals(s))
            flag1 = flag ^ anchor3jniLoaded;
        else
        if ("cocos2d".equals(s))
            flag1 = flag ^ cocos2dLoaded;
        if (flag1) {
            String s1 = Utility.combinePath(ApiUrls.getLibsDirPath(), (new StringBuilder()).append(libFileName(s)).append(".bak").toString());
            String s2 = Utility.combinePath(ApiUrls.getLibsDirPath(), libFileName(s));
            // A .bak file staged by onAllDownloadsFinished replaces the current .so before any
            // load, which is how a new download takes effect.
            if (Utility.isFileExists(s1))
                Utility.RenameFile(s1, s2);
            // Uses the bundled build when the downloaded file is absent or, on the v7a-neon type,
            // when the recorded version is below getExpectedVersion. For example, with no stored
            // version the value 0 is below any positive expected value, so the bundled build is
            // loaded.
            if (!Utility.isFileExists(s2) || Utility.getLibType() == LibType.Libv7aneon && ApiUrls.getConfigInt(versionConfigKey(s), 0) < getExpectedVersion()) {
                // Only lib types other than v7a-neon count as a fallback, so this path leaves
                // neonFallbackUsed false on v7a-neon.
                if (Utility.getLibType() != LibType.Libv7aneon)
                    neonFallbackUsed = flag;
                String s3 = "";
                if ("ffmpeg".equals(s))
                    s3 = "ffmpeg_v7neon";
                else
                if ("anchor3jni".equals(s))
                    s3 = "anchor3jni_v7neon";
                else
                if ("cocos2d".equals(s)) {
                    s3 = "cocos2dcpp_v7neon";
                }
                // System.loadLibrary resolves the short name from the app's packaged native
                // libraries, while System.load takes the absolute path of the downloaded file.
                System.loadLibrary(s3);
            } else {
                System.load(s2);
            }
            // The flag is set only after a load that returned normally. A load that throws leaves
            // it clear, so a later call tries again.
            if ("ffmpeg".equals(s))
                ffmpegLoaded = flag;
            else
            if ("anchor3jni".equals(s))
                anchor3jniLoaded = flag;
            else
            if ("cocos2d".equals(s))
                cocos2dLoaded = flag;
        }
    }

    public static boolean isNeonFallbackUsed() {
        return neonFallbackUsed;
    }

    /**
     * For example, "ffmpeg" becomes "ffmpeg_version", the config key that holds the installed
     * download's version.
     */
    public static String versionConfigKey(String s) {
        return (new StringBuilder()).append(s).append("_version").toString();
    }

    /**
     * Returns false before the first update run or while any task is unfinished. Once all tasks
     * are marked, it returns true if any library had an update.
     */
    public static boolean hasPendingDownload() {
        boolean flag1;
        if (libTasks == null || !allTasksPrepared()) {
            flag1 = false;
        } else {
            int i = 0;
            do {
                flag1 = false;
                if (i >= libTasks.size())
                    break;
                boolean flag = ((UpdateInfo)libTasks.get(i)).isUpdateAvailable();
                flag1 = flag;
                if (flag)
                    break;
                i++;
            } while (true);
        }
        return flag1;
    }

    public static int getConfiguredVersion(String s) {
        int i;
        // On v7a-neon this reports the expected bundled version rather than the stored config
        // value.
        if (Utility.getLibType() == LibType.Libv7aneon)
            i = getExpectedVersion();
        else
            i = ApiUrls.getConfigInt(versionConfigKey(s), 0);
        return i;
    }

    /**
     * Null libTasks gives false. Otherwise the result is true only when every task has forced set,
     * so an empty list would also count as prepared.
     */
    public static boolean allTasksPrepared() {
        if (libTasks != null) {
            Iterator iterator = libTasks.iterator();
            do {
                if (!iterator.hasNext())
                    break;
                if (!((UpdateInfo)iterator.next()).forced)
                    return false;
            } while (true);
            return true;
        }
        return false;
    }

    // Build version of the bundled v7a-neon libraries for each app version code
    public static int getExpectedVersion() {
        int i = 201501230;
        // Returns 0 for any other lib type and for version codes missing from the table. The two
        // app types excluded by the first test map only version code 1. For example, code 42 on
        // another app type returns the initial value of i.
        if (Utility.getLibType() == LibType.Libv7aneon) {
            int versionCode = Utility.getVersionCode();
            if (Utility.getAppType() != AppType.JalroNorBaby && Utility.getAppType() != AppType.JalroNorBabyHD) {
                switch (versionCode) {
                case 31:
                    return 201411210;
                case 32:
                    return 201411280;
                case 33:
                    return 201412050;
                case 34:
                    return 201412120;
                case 35:
                    return 201412190;
                case 36:
                    return 201412230;
                case 37:
                    return 201412260;
                case 38:
                    return 201412310;
                case 39:
                    return 201501090;
                case 40:
                    return 201501120;
                case 41:
                    return 201501140;
                case 42:
                    return i;
                case 43:
                    return 201501300;
                case 44:
                    return 201502060;
                case 45:
                    return 201502130;
                default:
                    break;
                }
            } else {
                switch (versionCode) {
                case 1:
                    return i;
                default:
                    break;
                }
            }
        }
        return 0;
    }

    static String libFileName(String s) {
        // For example, "ffmpeg" becomes "libffmpeg" + getLibSuffix() + ".so". The same name, with
        // ".bak" appended, is used for the staged copy.
        return (new StringBuilder()).append("lib").append(s).append(Utility.getLibSuffix()).append(".so").toString();
    }

    static void onAllDownloadsFinished() {
        if (libTasks != null) {
            // flag becomes true when some task has an available update but hasError() returns
            // false. That case takes the error branch: it logs LibDownloadError and, with a
            // fallback in use, shows the error dialog.
            boolean flag = false;
            int i = 0;
            do {
                if (i >= libTasks.size())
                    break;
                UpdateInfo updateinfo2 = (UpdateInfo) libTasks.get(i);
                if (updateinfo2.isUpdateAvailable() && !updateinfo2.hasError()) {
                    flag = true;
                    break;
                }
                i++;
            } while (true);
            if (flag) {
                EventLogger.logEvent(Utility.getCurrentContext(), "LibDownloadError", Utility.getLibType().name());
                if (progressDialog != null)
                    Utility.runInUIThread(new DismissDownloadDialogOnDone());
                if (neonFallbackUsed)
                    Utility.runInUIThread(new ShowDownloadErrorDialog());
            } else {
                // Otherwise, for each task whose hasError() is true, the file at its error path is
                // copied to the library's .bak name, its version is stored under versionConfigKey,
                // and the source file is deleted. loadLibrary moves the .bak into place on its
                // next load.
                boolean flag1 = false;
                for (int j = 0; j < libTasks.size(); j++) {
                    UpdateInfo updateinfo1 = (UpdateInfo) libTasks.get(j);
                    if (updateinfo1.hasError()) {
                        String s = Utility.combinePath(ApiUrls.getLibsDirPath(),
                                (new StringBuilder()).append(libFileName(updateinfo1.configKey)).append(".bak").toString());
                        Utility.copyFile(updateinfo1.error, s, true);
                        ApiUrls.setConfig(versionConfigKey(updateinfo1.configKey), String.valueOf(updateinfo1.version));
                        Utility.deleteFile(new File(updateinfo1.error));
                        flag1 = true;
                    }
                }

                if (flag1)
                    EventLogger.logEvent(Utility.getCurrentContext(), "LibDownloadSuccess", Utility.getLibType().name());
                if (progressDialog != null)
                    Utility.runInUIThread(new DismissDownloadDialogOnSuccess());
                // The restart dialog appears only when something was staged and a bundled fallback
                // is running.
                if (neonFallbackUsed && flag1)
                    Utility.runInUIThread(new ShowRestartNeededDialog());
            }
            // Clearing the maps makes UpdateDownloadProgress do nothing and lets the next
            // updateLibraries seed fresh maps.
            downloadPercentByLib = null;
            downloadSpeedByLib = null;
        }
    }

    /**
     * Stores the dialog in progressDialog before showing it, so updateProgress refreshes reach it
     * at once. It builds a view, so it must run on the UI thread.
     */
    static void showDownloadDialog() {
        (progressDialog = new SimpleDialog(Utility.getCurrentContext(), R.layout.dialog_download_layout))
                .setButton(R.id.DialogButton1, R.string.downloadinbackground, new DownloadBackgroundClickListener())
                .setCancelListener(null, false).show();
    }

    static  {
        // lock and libDownloadListener are created once per class load and are shared by every
        // update run.
        neonFallbackUsed = false;
        libTasks = null;
        downloadPercentByLib = null;
        downloadSpeedByLib = null;
        lock = new Object();
        libDownloadListener = new LibDownloadCallback();
        progressDialog = null;
    }
}
