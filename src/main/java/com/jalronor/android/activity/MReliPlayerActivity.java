/*
 * Picks the native decoder libraries that fit the device CPU and loads them from the app's library
 * folder, the system image, a copy extracted from the installed apk, or a separate library
 * package. After that it either plays a file, URL or content item handed over through a VIEW
 * intent, or builds a five-tab tile screen. Tile data comes from index.json, which loadIndexData
 * parses into five TopicCard lists before sending message 25; the handler for that message turns
 * the lists into pager pages. Event-bus notifications and other work reach the UI through the
 * message codes in handleMessage. onDestroy unregisters the listener and releases the image
 * loaders and helpers created earlier.
 */
package com.jalronor.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.CookieSyncManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.molibaby.android.R;
import com.belnovio.android.net.share.SambaManager;
import com.belnovio.android.net.share.UpnpManager;
import com.belnovio.android.player.CpuInfo;
import com.belnovio.android.util.AppNotifier;
import com.belnovio.android.util.CrashListener;
import com.belnovio.android.util.EventBus;
import com.belnovio.android.util.CachedImageLoader;
import com.belnovio.android.util.NotifyListener;
import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHelper;
import com.jalronor.android.WebDataApi;
import com.jalronor.android.LogCategory;
import com.jalronor.android.MediaInfoManager;
import com.jalronor.android.MoliLogHelper;
import com.jalronor.android.MoliStat;
import com.jalronor.android.PlayerLauncher;
import com.jalronor.android.adapter.PageAdapter;
import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.fragment.BaseFragment;
import com.jalronor.android.media.FavoriteStore;
import com.jalronor.android.media.PlayItem;
import com.jalronor.android.media.PlayList;
import com.jalronor.android.media.SourceType;
import com.jalronor.android.media.TopicCard;
import com.jalronor.android.media.TopicCardType;
import com.jalronor.android.view.TabPagerIndicator;
import com.jalronor.android.view.TileContainerView;
import com.jalronor.android.view.widget.PagerScroller;
import com.jalronor.android.view.widget.SimpleDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Timer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives EventBus events through notify. As the CrashListener it supplies the crash toast text
 * and the log upload URL, and it keeps the exception flag and text in ApiUrls, where onResume
 * later reads them.
 */
public class MReliPlayerActivity extends MRBaseActivity implements NotifyListener, CrashListener {
    /**
     * Only ever compared with null here; when it stays null, onMenuOpened returns false and
     * onBackPressed skips its debug check.
     */
    private BaseFragment sessionHelper;
    /**
     * Set in onCreate when the activity was opened with ACTION_VIEW. It makes loadIndexAsync do
     * nothing and stops notify_playactivity_end from restarting the media-info thread.
     */
    private boolean launchedExternally;
    /**
     * Created lazily by message 25 and shared by all five tile pages. Message 27 releases it once
     * isDone reports true, and onDestroy releases it if it still exists.
     */
    private CachedImageLoader loader;
    /**
     * Splash layout, shown only on a fresh start (no saved bundle) and hidden by message 26.
     */
    private RelativeLayout startLayout;

    /**
     * Created in onCreate and detached and cleared in onDestroy; message 3 and the suspend event
     * only act on it while it is non-null.
     */
    MediaInfoManager dataHelper = null;
    /**
     * Kept as a field so the live page can be reached after the pages are built, and cleared in
     * onDestroy.
     */
    TileContainerView liveTiles = null;
    private TabPagerIndicator tabIndicator;

    /**
     * One card list per tab, in page order: recommend, web video, live, user and setting.
     * loadIndexData fills them and message 25 hands each one to its own TileContainerView.
     */
    ArrayList recommendList = new ArrayList();
    ArrayList webVideoList = new ArrayList();
    ArrayList liveList = new ArrayList();
    ArrayList userList = new ArrayList();
    ArrayList<TopicCard> settingList = new ArrayList();

    /**
     * Counts how many entries of a directory equal either name. Since names inside one directory
     * are unique, a result above 1 means both libraries are present when the two names differ. A
     * missing path or a plain file gives 0.
     */
    private static int countMatchingFiles(File file, String firstName, String secondName) {
        int i = 0;
        if (file.exists() && file.isDirectory()) {
            String[] list = file.list();
            if (list != null && list.length > 0) {
                for (String entry : list) {
                    if (entry.equals(firstName)) {
                        i++;
                    }
                    if (entry.equals(secondName)) {
                        i++;
                    }
                }
            }
        }
        return i;
    }

    /**
     * Builds the official download address of the native library package that fits the given package name.
     */
    static Uri getOfficialPackageUri(MReliPlayerActivity activity, String packageName) {
        // When the manifest metadata is missing it is replaced before concatenation, so the URL
        // never contains the text "null".
        String minVersion = Utility.getAppMetedata(activity, "MinPackageVersion");
        if (minVersion == null) {
            minVersion = "";
        }
        String baseUrl = activity.getString(R.string.need_package_official_url) + minVersion + "/";
        // Longer names are tested before their prefixes because "libv5te" is contained in
        // "libv5tevfp" and "libv6" in "libv6vfp". For example, a package ending in libv6vfp gets
        // the v6vfp file, while every v7 variant falls through to the v7 file.
        String lowerName = packageName.toLowerCase();
        if (lowerName.contains("libv5tevfp")) {
            return Uri.parse(baseUrl + activity.getString(R.string.need_package_official_v5tevfp));
        } else if (lowerName.contains("libv5te")) {
            return Uri.parse(baseUrl + activity.getString(R.string.need_package_official_v5));
        } else if (lowerName.contains("libv6vfp")) {
            return Uri.parse(baseUrl + activity.getString(R.string.need_package_official_v6vfp));
        } else if (lowerName.contains("libv6")) {
            return Uri.parse(baseUrl + activity.getString(R.string.need_package_official_v6));
        }
        return Uri.parse(baseUrl + activity.getString(R.string.need_package_official_v7));
    }

    /**
     * Returns the installed version name of another package, or an empty string when that package
     * is not installed or reports no version, so that compareVersion always receives a non-null
     * value.
     */
    private static String getPackageVersionName(Context context, String packageName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            if (versionName == null || versionName.length() <= 0) {
                versionName = "";
            }
        } catch (Exception e) {
            versionName = "";
        }
        return versionName;
    }

    /**
     * True only when the other package is signed with the same certificate as this app. Any
     * exception counts as a mismatch, which keeps loadNativeLibraries from loading code out of
     * that package.
     */
    private static boolean hasMatchingSignature(Context context, String packageName) {
        try {
            return context.getPackageManager().checkSignatures(context.getPackageName(), packageName) == PackageManager.SIGNATURE_MATCH;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Runs version migrations once after an update. The stored version defaults to 0, so a fresh
     * install runs every step from 1 up to the current version code. For example, a stored 1 and a
     * current 3 run steps 2 and 3, and step 2 deletes the cache folder.
     */
    static void upgradeAppData() {
        int lastVersion = Utility.parseInt(ApiUrls.getConfig("config_appversion", "0"));
        int versionCode = Utility.getVersionCode();
        if (lastVersion < versionCode) {
            // Marks the app as used for the first time again after every upgrade or fresh install.
            ApiUrls.setConfig("config_fristTimeUse", String.valueOf(true));
            // run the upgrade step of every version after the last started one
            for (lastVersion++; lastVersion <= versionCode; lastVersion++) {
                switch (lastVersion) {
                    case 2:
                        Utility.deleteFile(new File(Utility.combinePath(ApiUrls.getAppFilePath(), "cache")));
                        break;
                    default:
                        break;
                }
            }
            // Saved only after all the steps have run, so a crash during the loop repeats the
            // migration on the next start.
            ApiUrls.setConfig("config_appversion", String.valueOf(versionCode));
        }
    }

    /**
     * Tries each source of the two native libraries in turn and returns true once both are loaded.
     * The order is the app's own library folder, then, only for an app installed under
     * /system/app, /system/lib, the files folder and finally an extraction from the apk, then the
     * matching CPU package. When none of these works it shows a dialog offering the market or the
     * official download and returns false.
     */
    private boolean loadNativeLibraries(String libraryPackageName, String libraryInfo) {
        boolean loaded = true;

        // The suffix picks the CPU variant; for example "_v7neon" gives libffmpeg_v7neon.so and
        // libanchor3jni_v7neon.so.
        String ffmpegName = "ffmpeg" + libraryInfo;
        String jniName = "anchor3jni" + libraryInfo;
        String ffmpegFile = "lib" + ffmpegName + ".so";
        String jniFile = "lib" + jniName + ".so";
        Context applicationContext = getApplicationContext();
        File filesDir = applicationContext.getFilesDir();
        // The folder next to the files folder holds the libraries the installer unpacked, so
        // loadLibrary can find them by short name.
        if (countMatchingFiles(new File(filesDir, "../lib"), ffmpegFile, jniFile) > 1) {
            try {
                // ffmpeg is loaded first, so it is already in the process when the second library
                // is loaded.
                System.loadLibrary(ffmpegName);
                System.loadLibrary(jniName);
            } catch (SecurityException securityException) {
                System.err.println(securityException);
                loaded = false;
            } catch (UnsatisfiedLinkError unsatisfiedLinkError) {
                System.err.println(unsatisfiedLinkError);
                loaded = false;
            }
        } else {
            ApplicationInfo applicationInfo = applicationContext.getApplicationInfo();
            // The fallbacks below are tried only for apps installed under /system/app; other
            // installs go straight to the library package check.
            if (applicationInfo.sourceDir.startsWith("/system/app")) {
                if (countMatchingFiles(new File("/system/lib"), ffmpegFile, jniFile) > 1) {
                    System.loadLibrary(ffmpegName);
                    System.loadLibrary(jniName);
                    return true;
                } else if (countMatchingFiles(filesDir, ffmpegFile, jniFile) > 1) {
                    // Files outside the default library search path have to be loaded by absolute
                    // path with System.load.
                    String libDir = filesDir.getAbsolutePath() + File.separator;
                    System.load(libDir + ffmpegFile);
                    System.load(libDir + jniFile);
                    return true;
                } else {
                    if (!filesDir.exists()) {
                        filesDir.mkdirs();
                    }
                    // extract the libraries from the installed apk into the files directory
                    boolean extracted;
                    try {
                        ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(applicationInfo.sourceDir));
                        byte[] buffer = new byte[8192];
                        while (true) {
                            ZipEntry nextEntry = zipInputStream.getNextEntry();
                            if (nextEntry == null) {
                                break;
                            }
                            String name = nextEntry.getName();
                            // Every library folder in the apk is searched and only the file name
                            // is compared. If two folders hold a file with the same name, the
                            // later entry overwrites the earlier copy.
                            if (name.startsWith("lib/") && !nextEntry.isDirectory()) {
                                int lastIndexOf = name.lastIndexOf(47);
                                if (lastIndexOf >= 0) {
                                    name = name.substring(lastIndexOf + 1);
                                }
                                if (name.equalsIgnoreCase(jniFile) || name.equalsIgnoreCase(ffmpegFile)) {
                                    File file = new File(filesDir, name);
                                    Log.i("Trace", "copy " + name + " to " + file.getAbsolutePath());
                                    file.createNewFile();
                                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                                    while (true) {
                                        // For a ZipInputStream, read returns -1 at the end of the
                                        // current entry, so this copies exactly one file.
                                        int read = zipInputStream.read(buffer);
                                        if (read == -1) {
                                            break;
                                        }
                                        fileOutputStream.write(buffer, 0, read);
                                    }
                                    fileOutputStream.close();
                                }
                            }
                        }
                        zipInputStream.close();
                        extracted = true;
                    } catch (FileNotFoundException fileNotFoundException) {
                        fileNotFoundException.printStackTrace();
                        extracted = false;
                    } catch (IOException iOException) {
                        iOException.printStackTrace();
                        extracted = false;
                    }
                    // Extraction can succeed without finding either library, so the folder is
                    // counted again before anything is loaded.
                    if (extracted && countMatchingFiles(filesDir, ffmpegFile, jniFile) > 1) {
                        String libDir = filesDir.getAbsolutePath() + File.separator;
                        System.load(libDir + ffmpegFile);
                        System.load(libDir + jniFile);
                        return true;
                    }
                }
            }
            if (libraryPackageName != null) {
                boolean versionOk;
                // The NEON package skips the version check; every other package must be at least
                // the MinPackageVersion given in the manifest metadata.
                if (libraryPackageName.equalsIgnoreCase("com.belnovio.android.libv7aneon") ||
                        Utility.compareVersion(getPackageVersionName(applicationContext, libraryPackageName), Utility.getAppMetedata(this, "MinPackageVersion")) >= 0) {
                    versionOk = true;
                } else {
                    versionOk = false;
                }
                if (versionOk && hasMatchingSignature(applicationContext, libraryPackageName)) {
                    // Reads the other package's private library folder directly, which is why the
                    // signature check above must pass first.
                    String libDir = "/data/data/" + libraryPackageName + "/lib/";
                    File packageLibDir = new File(libDir);
                    int found = 0;
                    if (packageLibDir.exists()) {
                        String[] list = packageLibDir.list();
                        for (String entry : list) {
                            if (entry.equals(ffmpegFile)) {
                                found++;
                            }
                            if (entry.equals(jniFile)) {
                                found++;
                            }
                        }
                    }
                    if (found > 1) {
                        try {
                            System.load(libDir + ffmpegFile);
                            System.load(libDir + jniFile);
                            return true;
                        } catch (SecurityException securityException2) {
                            System.err.println(securityException2);
                            return false;
                        } catch (UnsatisfiedLinkError unsatisfiedLinkError2) {
                            System.err.println(unsatisfiedLinkError2);
                            return false;
                        }
                    }
                }
            }
            // Shown on the parent activity when there is one, so the dialog attaches to the
            // visible window.
            String message = Utility.getStringFromFormat(getString(R.string.need_package_text), libraryPackageName);
            Activity parent = getParent();
            if (parent == null) {
                parent = this;
            }
            new SimpleDialog(parent).setTitle(R.string.need_package_title).setMessage(message).
                    setPositiveButton(R.string.need_package_btn_market, new MarketPackageClickListener(this, libraryPackageName)).setButton(R.id.DialogButton2, R.string.need_package_btn_official, new OfficialPackageClickListener(this, libraryPackageName)).
                    setCancelListener(new NeedPackageCancelListener(this)).show();
            loaded = false;
        }
        return loaded;
    }

    /**
     * Starts the index loader on a new thread, but only for a normal launch. In the ACTION_VIEW
     * branch of onCreate the flag is already set before the calls, so those calls start nothing.
     */
    private void loadIndexAsync() {
        if (!launchedExternally) {
            new Thread(new IndexLoadRunnable(this)).start();
        }
    }

    /**
     * Downloads a fresh index to the same index.json path that loadIndexData reads, reporting
     * progress to IndexDownloadListener.
     */
    static void downloadIndex(MReliPlayerActivity activity) {
        String indexPath = Utility.combinePath(ApiUrls.getAppDataPath(), "index.json");
        WebDataApi.requestDownload(ApiUrls.getIndexUrl(null), indexPath, new IndexDownloadListener(activity), Integer.valueOf(0));
    }

    /**
     * Static helper that clears the double-back exit flag from outside the instance methods. It
     * always returns false.
     */
    static boolean resetExitPending(MReliPlayerActivity activity) {
        activity.exitPending = false;
        return false;
    }

    /**
     * Fills the tab lists from index.json. The bundled asset is copied in first when the file is
     * missing. Each card's cardIndex is its position within its own array.
     */
    static void loadIndexData(MReliPlayerActivity activity) {
        activity.webVideoList.clear();
        activity.liveList.clear();
        String indexPath = Utility.combinePath(ApiUrls.getAppDataPath(), "index.json");
        if (!Utility.isFileExists(indexPath)) {
            Utility.copyAssets("index.json", indexPath, false);
        }
        String content = Utility.readFile(indexPath);
        try {
            // Missing sections are skipped, so a partial index still produces the tabs it
            // contains.
            JSONObject index = (JSONObject) Utility.parseJSONObject(content);
            if (index.has("recommend")) {
                JSONArray jsonArray = index.getJSONArray("recommend");
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    TopicCard card = new TopicCard((JSONObject) jsonArray.get(i), TopicCardType.WebVideo);
                    card.cardIndex = i;
                    activity.recommendList.add(card);
                }
            }
            if (index.has("webvideo")) {
                JSONArray jsonArray = index.getJSONArray("webvideo");
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    TopicCard card = new TopicCard((JSONObject) jsonArray.get(i), TopicCardType.WebVideo);
                    card.cardIndex = i;
                    activity.webVideoList.add(card);
                }
            }
            if (index.has("live")) {
                JSONArray jsonArray = index.getJSONArray("live");
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    TopicCard card = new TopicCard((JSONObject) jsonArray.get(i), TopicCardType.Live);
                    card.cardIndex = i;
                    // the last watched live channel tile shows the channel name
                    if (card.tag == -96) {
                        String channelName = FavoriteStore.getLastChannelId();
                        if (!Utility.stringIsEmpty(channelName)) {
                            card.title = String.format(activity.getString(R.string.format_lastlivechannel), channelName);
                        }
                    }
                    activity.liveList.add(card);
                }
            }
            if (index.has("user")) {
                JSONArray jsonArray = index.getJSONArray("user");
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    TopicCard card = new TopicCard((JSONObject) jsonArray.get(i), TopicCardType.User);
                    card.cardIndex = i;
                    activity.userList.add(card);
                }
            }
            if (index.has("setting")) {
                JSONArray jsonArray = index.getJSONArray("setting");
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    TopicCard card = new TopicCard((JSONObject) jsonArray.get(i), TopicCardType.Setting);
                    card.cardIndex = i;
                    activity.settingList.add(card);
                }
            }
        } catch (Exception e) {
            MoliLogHelper.logError("Index json error: " + e.getMessage(), LogCategory.common);
            Utility.deleteFile(new File(indexPath));
        }
        // Sent even after a failure, so the UI is built with whatever lists were filled.
        activity.sendEmptyMessage(25);
    }

    /**
     * Dispatches the message codes used in this activity. 3 restarts the media-info thread, 4
     * plays the attached object, 6 dismisses the loading view, 7 shows the "arg1" text as a toast,
     * 20 reports a network error and makes the UPnP and Samba managers recheck the network, 25
     * builds the home pages, 26 hides the splash, and 27 checks the image loader.
     */
    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 3:
                if (this.dataHelper != null) {
                    this.dataHelper.startMediaInfoThread();
                }
                break;
            case 4:
                PlayerLauncher.getInstance().play(message.obj);
                break;
            case 6:
                dismissLoadingDelayed();
                break;
            case 7: {
                String text = message.getData().getString("arg1");
                if (text != null && text.length() > 0) {
                    showToast(text, 17);
                }
                break;
            }
            case 20:
                AppHelper.showNetworkError();
                UpnpManager.getInstance().checkNetwork();
                SambaManager.getInstance().checkNetwork();
                break;
            case 25: {
                // A visibility of 0 is View.VISIBLE, so the splash is hidden only when it is still
                // on screen.
                if (this.startLayout != null && this.startLayout.getVisibility() == 0) {
                    sendEmptyMessage(26);
                }
                long startTime = System.currentTimeMillis();
                TextView versionView = (TextView) findViewById(R.id.VersionTextView);
                if (versionView != null) {
                    String versionName = Utility.getVersionName();
                    if (!Utility.stringIsEmpty(versionName)) {
                        // A version with two parts, such as 1.2, uses the first format; three or
                        // more parts, such as 1.2.3, use the second.
                        if (versionName.split("\\.").length == 2) {
                            versionView.setText(String.format(getString(R.string.tip_version1), Utility.getVersionName()));
                        } else {
                            versionView.setText(String.format(getString(R.string.tip_version2), Utility.getVersionName()));
                        }
                    }
                }
                TileClickListener tileClickListener = new TileClickListener(this);
                // Created only once, so a repeated message 25 reuses the running loader.
                if (this.loader == null) {
                    this.loader = new CachedImageLoader();
                    this.loader.start();
                }
                ViewPager pager = (ViewPager) findViewById(R.id.ContentViewPager);
                ArrayList pages = new ArrayList();
                TileContainerView recommendTiles = (TileContainerView) LayoutInflater.from(this).inflate(R.layout.tilecontainer_layout, null);
                recommendTiles.setTiles(this.recommendList, tileClickListener, this.loader);
                pages.add(recommendTiles);
                TileContainerView webVideoTiles = (TileContainerView) LayoutInflater.from(this).inflate(R.layout.tilecontainer_layout, null);
                webVideoTiles.setTiles(this.webVideoList, tileClickListener, this.loader);
                pages.add(webVideoTiles);
                this.liveTiles = (TileContainerView) LayoutInflater.from(this).inflate(R.layout.tilecontainer_layout, null);
                this.liveTiles.setTiles(this.liveList, tileClickListener, this.loader);
                pages.add(this.liveTiles);
                TileContainerView userTiles = (TileContainerView) LayoutInflater.from(this).inflate(R.layout.tilecontainer_layout, null);
                userTiles.setTiles(this.userList, tileClickListener, this.loader);
                pages.add(userTiles);
                TileContainerView settingTiles = (TileContainerView) LayoutInflater.from(this).inflate(R.layout.tilecontainer_layout, null);
                settingTiles.setTiles(this.settingList, tileClickListener, this.loader);
                pages.add(settingTiles);
                // link neighbouring pages for focus navigation
                recommendTiles.setNextContainer(webVideoTiles);
                webVideoTiles.setPreviousContainer(recommendTiles);
                webVideoTiles.setNextContainer(this.liveTiles);
                this.liveTiles.setPreviousContainer(webVideoTiles);
                this.liveTiles.setNextContainer(userTiles);
                userTiles.setPreviousContainer(this.liveTiles);
                userTiles.setNextContainer(settingTiles);
                settingTiles.setPreviousContainer(userTiles);
                Utility.LogD("Duration", "initViews:" + String.valueOf(System.currentTimeMillis() - startTime));
                ArrayList titles = new ArrayList();
                titles.add(getString(R.string.tab_recommend));
                titles.add(getString(R.string.tab_webvideo));
                titles.add(getString(R.string.tab_live));
                titles.add(getString(R.string.tab_user));
                titles.add(getString(R.string.tab_setting));
                // Titles are added in the same order as the pages, so tab i labels page i.
                pager.setAdapter(new PageAdapter(pages, titles));
                try {
                    // Replaces the ViewPager's private scroller through reflection to change the
                    // page-switch animation. If the field cannot be found or set, the default
                    // scroller stays in place and the pager still works.
                    Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
                    scrollerField.setAccessible(true);
                    scrollerField.set(pager, new PagerScroller(pager.getContext(), new AccelerateInterpolator()));
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.tabIndicator = (TabPagerIndicator) findViewById(R.id.ContentPagerIndicator);
                if (this.tabIndicator != null) {
                    recommendTiles.setIndicator(this.tabIndicator);
                    // Each page is told its tab index, 0 to 4, which matches its position in the
                    // pages list.
                    recommendTiles.setIndicatorIndex(this.tabIndicator, 0);
                    webVideoTiles.setIndicator(this.tabIndicator);
                    webVideoTiles.setIndicatorIndex(this.tabIndicator, 1);
                    this.liveTiles.setIndicator(this.tabIndicator);
                    this.liveTiles.setIndicatorIndex(this.tabIndicator, 2);
                    userTiles.setIndicator(this.tabIndicator);
                    userTiles.setIndicatorIndex(this.tabIndicator, 3);
                    settingTiles.setIndicator(this.tabIndicator);
                    settingTiles.setIndicatorIndex(this.tabIndicator, 4);
                    this.tabIndicator.initTabs();
                    this.tabIndicator.setViewPager(pager);
                    this.tabIndicator.requestFocus();
                }
                Utility.LogD("Duration", "initViews:" + String.valueOf(System.currentTimeMillis() - startTime));
                scheduleTimeoutMessage();
                break;
            }
            case 26:
                if (this.startLayout != null) {
                    this.startLayout.setVisibility(View.GONE);
                }
                break;
            case 27:
                // The loader is released only after isDone reports true; until then
                // scheduleTimeoutMessage is called again for as long as a loader exists.
                if (this.loader != null && this.loader.isDone()) {
                    this.loader.release();
                    this.loader = null;
                    break;
                }
                if (this.loader != null) {
                    scheduleTimeoutMessage();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    public String getToastString() {
        try {
            return getString(R.string.crashhandler_excepiton_title);
        } catch (Resources.NotFoundException notFoundException) {
            // Used when the resource cannot be found, so the crash handler always has text to
            // show.
            return "I am sorry, program exception, will exit.";
        }
    }

    @Override
    public String getUploadLogUrl() {
        return ApiUrls.getLog2Url("crash");
    }

    @Override
    public void notify(String event, Object sender, Object data) {
        if (!isFinishing()) {
            if (event.equals("notify_refreshmediainfothread")) {
                sendEmptyMessage(3);
            } else if (event.equals("notify_localvideolist_changed")) {
                sendEmptyMessage(3);
            } else if (event.equals("notify_playactivity_end")) {
                if (!this.launchedExternally) {
                    sendEmptyMessage(3);
                }
            } else if (event.equals("notify_activityend_fromouter")) {
                finish();
            } else if (event.equals("notify_suspendrefreshmediainfothread")) {
                if (this.dataHelper != null) {
                    MediaInfoManager.stopMediaInfoThread();
                }
            } else if (event.equals("notify_lastlivechannel_changed") && data != null && (data instanceof String)) {
                Utility.postInUIThread(new LastLiveChannelRunnable(this, data), 2000L);
            }
        }
    }

    private boolean exitPending = false;
    private Toast exitToast = null;

    /**
     * Back first moves focus to the current tab if the tab bar has lost focus, and then returns to
     * the first tab. Only on the first tab does it start the double-press exit: one press shows a
     * toast and arms exitPending, and a second press before the 2000 ms timer runs ExitResetTask
     * finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (this.tabIndicator != null) {
            if (this.tabIndicator.findFocus() == null) {
                this.tabIndicator.focusCurrentTab();
                return;
            } else if (this.tabIndicator.getCurrentIndex() != 0) {
                this.tabIndicator.setCurrentIndex(0);
                return;
            }
        }
        if (this.sessionHelper != null) {
            BaseFragment.isDebugMode();
        }
        if (this.exitPending) {
            if (this.exitToast != null) {
                this.exitToast.cancel();
                this.exitToast = null;
            }
            finish();
            return;
        }
        View toastView = LayoutInflater.from(this).inflate(R.layout.toasttextview_layout, null);
        ((TextView) toastView).setText(getString(R.string.exit_msg, new Object[]{getString(R.string.app_name)}));
        this.exitToast = new Toast(this);
        this.exitToast.setView(toastView);
        // Duration 0 is Toast.LENGTH_SHORT.
        this.exitToast.setDuration(0);
        this.exitToast.show();
        this.exitPending = true;
        // A daemon timer, so a pending reset does not keep the process alive.
        new Timer(true).schedule(new ExitResetTask(this), 2000L);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Set before super.onCreate, so the base class and the registration below see the
        // non-debug value.
        Utility.DEBUG = false;
        super.onCreate(bundle);
        if (!Utility.DEBUG)
            AppNotifier.getInstance().register(getApplicationContext(), this);
        dataHelper = new MediaInfoManager(this);
        boolean install = false;
        CookieSyncManager.createInstance(this);
        // The app's own library folder sits next to the files folder; if it is missing the
        // installation is treated as broken and only the reinstall dialog is shown.
        File file = new File(getApplicationContext().getFilesDir(), "../lib");
        Utility.LogE("install", file.getAbsolutePath());
        if (file.exists())
            install = true;
        else {
            final String installError = getString(R.string.package_install_error);
            new SimpleDialog(this).setTitle(R.string.package_reinstall_title).setMessage(installError).setPositiveButton(R.string.ok, new MarketPackageClickListener(this, getPackageName())).setButton(R.id.DialogButton2, R.string.cancel, new ReinstallCancelClickListener(this)).setCancelListener(new ReinstallDialogCancelListener(this)).show();
            Utility.LogE("Error", "install failure.");
        }
        // Acts as a success flag: 1 once a library package has been chosen for the CPU, then 1 or
        // 0 from loadNativeLibraries. The rest of the start-up runs only while it is 1.
        int i = 0;
        if (install) {
            String name_cpu = null;
            String librarySuffix = null;
            CpuInfo cpuInfo = new CpuInfo();
            String processor = cpuInfo.getProcessor();
            String architecture = cpuInfo.getArchitecture();
            boolean startsWith = architecture.startsWith("7");
            boolean matches;
            // some ARMv6 cores report architecture 7
            if (startsWith)
                matches = processor.matches(".*\\s+\\(v6l\\).*");
            else
                matches = false;
            // For example, architecture "7" with a processor string containing " (v6l)" takes the
            // ARMv6 branch below.
            if (architecture.startsWith("7") && !matches) {
                Utility.LogD("cpu_info", "armv7 cpu");
                if (cpuInfo.supportsNeon()) {
                    Utility.LogD("cpu_info", "support Neon");
                    name_cpu = "com.belnovio.android.libv7aneon";
                    librarySuffix = "_v7neon";
                    i = 1;
                } else if (cpuInfo.supportsVfpv3()) {
                    Utility.LogD("cpu_info", "support vfpv3");
                    name_cpu = "com.belnovio.android.libv7avfpv3";
                    librarySuffix = "_v7vfpv3";
                    i = 1;
                } else {
                    Utility.LogD("cpu_info", "support vfp");
                    name_cpu = "com.belnovio.android.libv7a";
                    librarySuffix = "_v7a";
                    i = 1;
                }
            } else if (architecture.startsWith("6") || matches) {
                Utility.LogD("cpu_info", "armv6");
                if (cpuInfo.supportsVfp()) {
                    Utility.LogD("cpu_info", "support vfp");
                    name_cpu = "com.belnovio.android.libv6vfp";
                    librarySuffix = "_v6vfp";
                    i = 1;
                } else {
                    name_cpu = "com.belnovio.android.libv6";
                    librarySuffix = "_v6";
                    i = 1;
                }
            } else if (architecture.startsWith("5")) {
                Utility.LogD("cpu_info", "armv5");
                if (cpuInfo.supportsVfp()) {
                    Utility.LogD("cpu_info", "support vfp");
                    name_cpu = "com.belnovio.android.libv5tevfp";
                    librarySuffix = "_v5tevfp";
                    i = 1;
                } else {
                    name_cpu = "com.belnovio.android.libv5te";
                    librarySuffix = "_v5te";
                    i = 1;
                }
            } else {
                // Any other architecture leaves the flag at 0, so no library is loaded and nothing
                // more is set up.
                Utility.LogE("cpu_info", "cpu not support arch:" + architecture);
            }
            if (i != 0)
                i = loadNativeLibraries(name_cpu, librarySuffix) ? 1 : 0;
            if (i != 0) {
                Intent intent = getIntent();
                String action = intent.getAction();
                EventBus.getInstance().register("notify_playactivity_end", this);
                if (Intent.ACTION_VIEW.equals(action)) {
                    EventBus.getInstance().register("notify_activityend_fromouter", this);
                    this.launchedExternally = true;
                    // A null data string becomes empty and falls through to the invalid-video
                    // branch.
                    String decode = Uri.decode(intent.getDataString());
                    if (decode == null)
                        decode = "";
                    if (decode.startsWith("file://")) {
                        PlayList findFileEntry = AppHelper.findFileEntry(decode.substring(7));
                        if (findFileEntry == null)
                            finish();
                        else {
                            sendObject(findFileEntry);
                            loadIndexAsync();
                        }
                    } else if (decode.startsWith("http://")) {
                        sendObject(new PlayItem(decode));
                        loadIndexAsync();
                    } else if (decode.startsWith("content://")) {
                        Cursor query;
                        int columnIndexOrThrow;
                        String dataPath = "";
                        Uri uri = Uri.parse(decode);
                        String[] projection = new String[]{"_data"};
                        try {
                            query = getContentResolver().query(uri, projection, null, null, null);
                        } catch (SecurityException e) {
                            e.printStackTrace();
                            query = null;
                        }
                        if (query == null)
                            finish();
                        else {
                            try {
                                columnIndexOrThrow = query.getColumnIndexOrThrow("_data");
                            } catch (IllegalArgumentException e) {
                                finish();
                                return;
                            } catch (CursorIndexOutOfBoundsException e) {
                                finish();
                                return;
                            }
                            try {
                                query.moveToFirst();
                                dataPath = query.getString(columnIndexOrThrow);
                            } catch (CursorIndexOutOfBoundsException e) {
                            }
                            query.close();
                            PlayList findFileEntry2 = AppHelper.findFileEntry(dataPath);
                            if (findFileEntry2 == null)
                                finish();
                            else {
                                sendObject(findFileEntry2);
                                loadIndexAsync();
                            }
                        }
                    } else {
                        // Any other scheme, such as https, is rejected.
                        Toast.makeText(this, "Invalid video.", 0).show();
                        finish();
                    }
                } else {
                    // Non-VIEW starts may carry a local file path in the "file" extra; it is
                    // played only if the file exists.
                    String filePath = intent.getStringExtra("file");
                    if (!Utility.stringIsEmpty(filePath)) {
                        File file2 = new File(filePath);
                        if (file2.exists())
                            sendObject(new PlayItem(filePath, SourceType.Local));
                    } else if (!(PlayerActivity.getInstance() == null || PlayerActivity.getInstance().isFinishing()))
                        finish();
                    setContentView(R.layout.main);
                    this.startLayout = (RelativeLayout) findViewById(R.id.StarterLayout);
                    View findViewById;
                    // The splash and its spinner are shown only on a fresh start, not after the
                    // activity is recreated from saved state.
                    if (bundle == null) {
                        if (this.startLayout != null)
                            this.startLayout.setVisibility(View.VISIBLE);
                        Animation loadAnimation = AnimationUtils.loadAnimation(this, R.animator.popup_loading);
                        loadAnimation.setInterpolator(new LinearInterpolator());
                        // A repeat count of -1 is Animation.INFINITE, so the spinner keeps turning
                        // until message 26 hides the splash.
                        loadAnimation.setRepeatCount(-1);
                        findViewById = findViewById(R.id.StarterLoading);
                        findViewById.startAnimation(loadAnimation);
                    }
                    loadIndexAsync();
                    EventBus.getInstance().register("notify_lastlivechannel_changed", this);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("menu");
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Undoes what onCreate and message 25 set up. It also clears a stored exception so it is not
     * reported again, and wipes recent videos and play positions when the ExitClearRecent setting
     * is on.
     */
    @Override
    protected void onDestroy() {
        Utility.LogD("Debug", "onDestroy");
        EventBus.getInstance().unregister(this);

        if (loader != null) {
            loader.release();
            loader = null;
        }

        liveTiles = null;
        MoliStat.flush(false);
        MoliLogHelper.flushAll();
        if (dataHelper != null) {
            dataHelper.detachActivity();
            dataHelper = null;
        }
        if (ApiUrls.hasException()) {
            ApiUrls.setHasException(Boolean.valueOf(false));
            ApiUrls.setExceptionString("");
        }
        com.belnovio.android.util.ImageLoader.getInstance().release();
        if (ApiUrls.getConfigBoolean("ExitClearRecent")) {
            ApiUrls.clearRecentVideos();
            ApiUrls.clearPlayPositions();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        return super.onKeyUp(keyCode, keyEvent);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Returns false while sessionHelper is null, which cancels the menu.
        return this.sessionHelper != null ? BaseFragment.isOfflineMode() : false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cookie syncing runs only while the activity is in the foreground; onResume restarts it.
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    protected void onResume() {
        // An exception stored by setException is reported before the activity becomes visible
        // again.
        if (ApiUrls.hasException()) {
            AppNotifier notifier = AppNotifier.getInstance();
            if (notifier != null) {
                notifier.reportException(ApiUrls.getExceptionString(), this);
            }
        }
        super.onResume();
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    protected void onStart() {
        if (Utility.DEBUG)
            EventBus.getInstance().dump();
        super.onStart();
    }

    @Override
    protected void onStop() {
        dismissLoadingDelayed();
        super.onStop();
    }

    /**
     * Stores the crash state in ApiUrls and flushes the statistics and logs right away, so they
     * are written before the process may end.
     */
    @Override
    public void setException(boolean hasException, String message) {
        ApiUrls.setHasException(Boolean.valueOf(hasException));
        ApiUrls.setExceptionString(message);
        if (hasException) {
            MoliStat.flush(false);
            MoliLogHelper.flushAll();
        }
    }

    @Override
    public void showExceptionDialog(View.OnClickListener onClickListener, View.OnClickListener onClickListener2) {
        // Calls the first listener at once with a null view instead of showing a dialog; the
        // second listener is never used.
        onClickListener.onClick(null);
    }
}
