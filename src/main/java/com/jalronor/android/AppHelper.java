/*
 * Static helpers shared across the app: toasts and loading calls on the current activity, icon
 * lookups, cached screen sizes, persisted startup state, one-time upgrade work at launch, and an
 * APK download flow with a progress dialog. Screen sides, the date-time string and the toast are
 * kept in static fields and filled on first use. checkAppVersionUpgrade does its work once per
 * process under initLock. That work copies bundled UI assets and rebuilds cached UI resources when
 * the screen height changes. startApkDownload keeps its dialog in downloadDialog, which the
 * download listener and its UI-thread runnables read, dismiss and set back to null.
 */
package com.jalronor.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.molibaby.android.R;
import com.belnovio.android.common.AppType;
import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.net.util.Reachability;
import com.belnovio.android.util.ImageLoader;
import com.belnovio.android.util.Utility;
import com.jalronor.android.activity.MRBaseActivity;
import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.db.DatabaseHelper;
import com.jalronor.android.media.LocalFile;
import com.jalronor.android.media.PlayList;
import com.jalronor.android.media.StartupPhase;
import com.jalronor.android.view.widget.SimpleDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public final class AppHelper {
	/**
	 * Holds the last status read by refreshNetworkStatus; it stays None until that method is
	 * called.
	 */
	private static Reachability.NetworkStatus networkStatus = Reachability.NetworkStatus.None;
	/**
	 * Both sides are measured and cached together by the two screen getters; zero means not yet
	 * measured.
	 */
	private static int screenLongSide = 0;
	private static int screenShortSide = 0;
	/**
	 * Kept in memory only. saveAppState writes it to config, and loadAppState fills
	 * initialAppState, not this field.
	 */
	private static StartupPhase appState = StartupPhase.None;
	/**
	 * Value that the previous saveAppState persisted, read once when the class is initialised.
	 */
	public static final StartupPhase initialAppState;
	/**
	 * Open download progress dialog, shared with the download listener classes. They dismiss it
	 * and set it back to null, and progress updates are skipped while it is null.
	 */
	static SimpleDialog downloadDialog = null;
	/**
	 * Single toast, created lazily by ShowToastRunnable and reused for every message.
	 */
	static Toast toast;
	private static String cachedDateTime = "";
	/**
	 * copyUiAssets clears this flag; refreshUiResources unzips the bundled UI archive only while
	 * it is still true.
	 */
	static boolean assetsPending = true;
	/**
	 * Read and written only under initLock, so checkAppVersionUpgrade does its work once per
	 * process.
	 */
	private static boolean initialized = false;
	private static final Object initLock = new Object();

	static {
		initialAppState = loadAppState();
	}

	public static void refreshNetworkStatus() {
		networkStatus = Reachability.getNetworkStatus();
	}

	/**
	 * Posts to the UI thread, so callers may be on any thread.
	 */
	public static void showToast(final int messageResId) {
		Utility.runInUIThread(new ShowToastRunnable(messageResId));
	}

	/**
	 * Codes 2, 3 and 4 show the network error toast and return true. Any other code shows nothing
	 * and returns false, leaving it to the caller.
	 */
	public static boolean handleErrorCode(int errorCode) {
		boolean handled = true;
		switch (errorCode) {
		case 2:
		case 3:
		case 4:
			showNetworkError();
			break;
		default:
			handled = false;
		}
		return handled;
	}

	/**
	 * A zero bgColor leaves the view untouched, and a zero bgColor2 gives a flat color. Otherwise
	 * posType indexes GradientDrawable.Orientation, so 0 is TOP_BOTTOM. An out-of-range index
	 * throws, the exception is swallowed and the background stays unchanged.
	 */
	public static void setViewBackground(int bgColor, int bgColor2, int posType, View view) {
		if (view == null)
			return;
		if (bgColor == 0)
			return;
		try {
			if (bgColor2 == 0)
				view.setBackgroundColor(bgColor);
			else {
				GradientDrawable.Orientation orientation = GradientDrawable.Orientation.values()[posType];
				GradientDrawable gd = new GradientDrawable(orientation, new int[] { bgColor, bgColor2 });
				// 0 is GradientDrawable.LINEAR_GRADIENT.
				gd.setGradientType(0);
				view.setBackgroundDrawable(gd);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * A null context or one that is not an MRBaseActivity is ignored.
	 */
	public static void resetActivityView(Context context) {
		if (context != null && (context instanceof MRBaseActivity))
			((MRBaseActivity) context).dismissLoadingDelayed();
	}

	/**
	 * Finishing activities are skipped so no loading view appears on a closing screen.
	 */
	public static void refreshActivity(Context context) {
		if (context != null && (context instanceof MRBaseActivity) && !((MRBaseActivity) context).isFinishing())
			((MRBaseActivity) context).showLoading();
	}

	public static void showNetworkError() {
		// The toast is shown only when an activity context is current, even though it is built
		// from the application context.
		Context context = Utility.getCurrentContext();
		if (context != null)
			showToast(R.string.network_connecterror);
	}

	public static void showActivityMessage(Context context, String text) {
		if (context != null && (context instanceof MRBaseActivity))
			((MRBaseActivity) context).showToast(text, Gravity.BOTTOM);

	}

	/**
	 * Turns each newline, carriage return, tab, backspace and form feed into a backslash plus a
	 * letter. For example, a, newline, b becomes the four characters a, backslash, n, b. Null or
	 * empty input is returned unchanged.
	 */
	public static String escapeControlChars(String str) {
		if (!Utility.stringIsEmpty(str)) {
			if (str.contains("\n"))
				str = str.replace("\n", "\\n");
			if (str.contains("\r"))
				str = str.replace("\r", "\\r");
			if (str.contains("\t"))
				str = str.replace("\t", "\\t");
			if (str.contains("\b"))
				str = str.replace("\b", "\\b");
			if (str.contains("\f"))
				str = str.replace("\f", "\\f");
		}
		return str;
	}

	/**
	 * Compares against VideoDefinition ordinals. HD2 and 720P share one icon, and 1080P and BluRay
	 * share another. Any other value returns -1, so callers must check the result before using it
	 * as a resource.
	 */
	public static int getDefinitionIcon(int definition) {
		int imgId = R.drawable.icon_chaoqing;
		if (definition == VideoDefinition.VideoDefinition_HD.ordinal())
			imgId = R.drawable.icon_hd;
		else if (definition == VideoDefinition.VideoDefinition_HD2.ordinal()
				|| definition == VideoDefinition.VideoDefinition_720P.ordinal())
			imgId = R.drawable.icon_chaoqing;
		else if (definition == VideoDefinition.VideoDefinition_1080P.ordinal())
			imgId = R.drawable.icon_bluray;
		else if (definition == VideoDefinition.VideoDefinition_BluRay.ordinal())
			imgId = R.drawable.icon_bluray;
		else if (definition == VideoDefinition.VideoDefinition_4K.ordinal())
			imgId = R.drawable.icon_4k;
		else {
			imgId = -1;
		}
		return imgId;
	}

	/**
	 * The substring tests run in order and the first hit wins, so an earlier pattern contained in
	 * a later host takes precedence. Null, empty or unmatched input gets the default icon.
	 */
	public static int getSiteIcon(String site) {
		int icon = R.drawable.icon_moren;
		if (Utility.stringIsEmpty(site))
			return icon;
		if (site.contains("letv.com"))
			icon = R.drawable.icon_levp;
		else if (site.contains("sohu.com"))
			icon = R.drawable.icon_souhu;
		else if (site.contains("youku.com"))
			icon = R.drawable.icon_youku;
		else if (site.contains("tudou.com"))
			icon = R.drawable.icon_tudou;
		else if (site.contains("iqiyi.com"))
			icon = R.drawable.icon_aiqiyi;
		else if (site.contains("qq.com"))
			icon = R.drawable.icon_tengxun;
		else if (site.contains("pptv.com"))
			icon = R.drawable.icon_pptv;
		else if (site.contains("ku6.com"))
			icon = R.drawable.icon_ku6;
		else if (site.contains("1905.com"))
			icon = R.drawable.icon_dianyingwang;
		else if (site.contains("cntv.cn"))
			icon = R.drawable.icon_cntv;
		else if (site.contains("56.com"))
			icon = R.drawable.icon_56;
		else if (site.contains("ifeng.com"))
			icon = R.drawable.icon_fenghuang;
		else if (site.contains("163.com"))
			icon = R.drawable.icon_wangyi;
		else if (site.contains("pps.tv"))
			icon = R.drawable.icon_pps;
		else if (site.contains("sina.com.cn"))
			icon = R.drawable.icon_sina;
		else if (site.contains("funshion.com"))
			icon = R.drawable.icon_fengxing;
		else if (site.contains("wasu.cn"))
			icon = R.drawable.icon_huashu;
		else if (site.contains("61.com"))
			icon = R.drawable.icon_taomi;
		else if (site.contains("kankan.com"))
			icon = R.drawable.icon_xunleikankan;
		else if (site.contains("yunpan.cn"))
			icon = R.drawable.icon_360;
		else if (site.contains("pan.baidu.com"))
			icon = R.drawable.icon_baiduyun;
		else if (site.contains("yinyuetai.com"))
			icon = R.drawable.icon_yinyuetai;
		else if (site.contains("opss.tv"))
			icon = R.drawable.icon_oushi;
		else if (site.contains("hunantv.com"))
			icon = R.drawable.icon_mangguo;
		else if (site.contains("zjstv.com"))
			icon = R.drawable.icon_zjws;
		return icon;
	}

	/**
	 * Builds a playlist of the videos in the file's folder, positioned at path. Returns null for
	 * an empty path, a missing file or a directory.
	 */
	public static PlayList findFileEntry(String path) {
		if (!Utility.stringIsEmpty(path)) {
			File file = null;
			try {
				file = new File(path);
			} catch (Exception ex) {
			}
			if (file == null || file.exists()) {
				if (!file.isDirectory()) {
					List<LocalFile> list = LocalFile.listVideos(file.getParent());
					boolean find = false;
					for (LocalFile localFile : list) {
						// The match ignores case, so a path that differs only in case is not added
						// twice.
						if (localFile.path.equalsIgnoreCase(path)) {
							find = true;
							break;
						}
					}
					// Appends the file when the folder scan left it out, so the playlist always
					// contains the entry it starts at.
					if (!find) {
						LocalFile localFile = new LocalFile();
						localFile.path = path;
						list.add(localFile);
					}
					return new PlayList(list, path);
				}
			}

		}
		return null;
	}

	/**
	 * Every value is stored as a string by concatenation, so 5 becomes "5" and null becomes
	 * "null". Entries whose put throws are skipped, and a null or empty map yields "{}".
	 */
	public static String mapToJson(HashMap map) {
		if (map != null && !map.isEmpty()) {
			JSONObject jsonObject = new JSONObject();
			Set<Map.Entry<String, Object>> entrySet = map.entrySet();
			for (Map.Entry<String, Object> entry : entrySet) {
				String key = entry.getKey();
				Object value = entry.getValue();
				try {
					jsonObject.put(key, value + "");
				} catch (Exception ex) {

				}
			}
			return jsonObject.toString();
		} else
			return "{}";
	}

	/**
	 * Resets the shared ImageLoader before unlocking it. It clears queued loads, caps the queue at
	 * prefetchToIndex and limits loading to startIndex through endIndex. The adapter is redrawn
	 * only when cacheAllData is true.
	 */
	public static void refreshAdapter(BaseAdapter adapter, int startIndex, int endIndex, int prefetchToIndex,
			boolean cacheAllData) {
		if (adapter != null) {
			ImageLoader loader = ImageLoader.getInstance();
			loader.clearQueue();
			loader.setMaxQueueSize(prefetchToIndex);
			loader.setIndexRange(startIndex, endIndex);
			loader.unlock();
			if (cacheAllData)
				adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Measures once and caches both sides; a 1080x1920 display gives long 1920 and short 1080. If
	 * no window manager is found, both stay 0 and the next call measures again.
	 */
	public static int getScreenLongSide() {
		if (screenLongSide == 0) {
			WindowManager windowsManager = findWindowManager();
			if (windowsManager != null) {
				DisplayMetrics metric = new DisplayMetrics();
				windowsManager.getDefaultDisplay().getMetrics(metric);
				screenLongSide = Math.max(metric.widthPixels, metric.heightPixels);
				screenShortSide = Math.min(metric.widthPixels, metric.heightPixels);
			}
		}
		return screenLongSide;
	}

	/**
	 * Uses the same lazy measurement as getScreenLongSide, so whichever getter runs first fills
	 * both values.
	 */
	public static int getScreenShortSide() {
		if (screenShortSide == 0) {
			WindowManager windowsManager = findWindowManager();
			if (windowsManager != null) {
				DisplayMetrics metric = new DisplayMetrics();
				windowsManager.getDefaultDisplay().getMetrics(metric);
				screenLongSide = Math.max(metric.widthPixels, metric.heightPixels);
				screenShortSide = Math.min(metric.widthPixels, metric.heightPixels);
			}
		}
		return screenShortSide;
	}

	/**
	 * Prefers the current activity's window manager and falls back to the window service of the
	 * application context. Returns null when neither context exists.
	 */
	private static WindowManager findWindowManager() {
		Context context = Utility.getCurrentContext();
		if (context != null && (context instanceof Activity))
			return ((Activity) context).getWindowManager();
		context = Utility.getContext();
		if (context != null)
			return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return null;
	}

	/**
	 * Changes memory only; call saveAppState to persist the state.
	 */
	public static void setAppState(StartupPhase state) {
		appState = state;
	}

	/**
	 * A missing config value returns None. So does a name that is not a StartupPhase constant,
	 * because valueOf throws.
	 */
	private static StartupPhase loadAppState() {
		String state = ApiUrls.getConfig("config_appstate");
		if (!Utility.stringIsEmpty(state))
			try {
				return StartupPhase.valueOf(state);
			} catch (Exception ex) {
				return StartupPhase.None;
			}
		return StartupPhase.None;
	}

	public static void saveAppState() {
		ApiUrls.setConfig("config_appstate", appState.name());
	}

	public static String getVersionLabel() {
		String version = Utility.getVersionName();
		String[] versions = version.split("\\.");
		if (versions.length > 3) {
			version = versions[0] + "." + versions[1] + "." + versions[2];
		}
		return version + "(" + ApiUrls.getBuildType().name() + ")";
	}

	public static String getTodayString() {
		// Returns eight digits, year then month then day, in the default time zone.
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	/**
	 * True when the short side exceeds 720 and equals three quarters of the long side in integer
	 * math. 2048x1536 passes because 1536 equals 1536. 1920x1080 fails because 1440 is not 1080.
	 */
	public static boolean isTabletResolution() {
		int ls = AppHelper.getScreenLongSide();
		int ss = AppHelper.getScreenShortSide();
		if (ss > 720 && ((ls * 3 / 4) == ss))
			return true;
		return false;
	}

	/**
	 * Returns "" when external storage is missing, unreadable or unwritable, or when the folder
	 * cannot be created. startApkDownload then falls back to internal storage.
	 */
	public static String getExternalDownloadDir() {
		File file = Environment.getExternalStorageDirectory();
		if (!file.exists() || !file.canRead() || !file.canWrite())
			return "";
		try {
			file = new File(Environment.getExternalStorageDirectory().getCanonicalPath() + "/download/.jalronor");
			if (file.exists())
				return file.getAbsolutePath();
			if (file.mkdirs())
				return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Returns the cached string; only an empty cache triggers a fresh format here.
	 */
	public static String getDateTimeString() {
		if (Utility.stringIsEmpty(cachedDateTime))
			updateDateTimeString();
		return cachedDateTime;
	}

	/**
	 * The pattern comes from the datetimeformat string resource. Without an application context
	 * the cache stays empty and is retried on the next read.
	 */
	public static void updateDateTimeString() {
		if (Utility.getContext() != null) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(Utility.getContext()
					.getString(R.string.datetimeformat));
			cachedDateTime = dateFormat.format(new Date());
		}
	}

	/**
	 * Returns silently unless a current context, url and serverPath are all present. Downloads to
	 * a temporary name: serverPath "app" at 12345 ms gives "app.12345.apk.tmp", which
	 * DownloadListener renames and installs when the download completes.
	 */
	public static void startApkDownload(String url, String serverPath, String apkName) {
		Context context = Utility.getCurrentContext();
		if (context == null || Utility.stringIsEmpty(url) || Utility.stringIsEmpty(serverPath))
			return;
		String root = getExternalDownloadDir();
		boolean bSdcard;
		// An empty root means external storage is unusable, so the file goes to the app's internal
		// files directory.
		if (Utility.stringIsEmpty(root)) {
			bSdcard = false;
			root = context.getFilesDir().getAbsolutePath();
		} else
			bSdcard = true;
		String fileName = serverPath + "." + System.currentTimeMillis() + ".apk.tmp";
		String filePath = Utility.combinePath(root, fileName);
		downloadDialog = new SimpleDialog(context, R.layout.dialog_download_layout);
		TextView downloadStateTextView = (TextView) downloadDialog.findView(R.id.DialogContentText);
		ProgressBar progressBar = (ProgressBar) downloadDialog.findView(R.id.DialogProgressBar);
		// External downloads pass the full path. Internal ones pass only the file name with the
		// flag inverted. The listener always gets the full path to check and rename.
		Thread downloadThread = HttpRequest.downloadFile(url, bSdcard ? filePath : fileName, !bSdcard,
				new DownloadListener(progressBar, downloadStateTextView, filePath, apkName));

		CancelDownloadClickListener clickListener = new CancelDownloadClickListener(downloadThread);

		// The Cancel button and the dialog's own cancel action both route to clickListener, which
		// asks for confirmation before interrupting the download thread.
		downloadDialog.setPersistentButton(R.id.DialogButton2, R.string.cancel, clickListener).setButton(R.id.DialogButton1,
				R.string.downloadinbackground, new ViewClickHandler()).setCancelListener(clickListener, false).show();
	}

	/**
	 * Returns whether the activity's loading view is showing. A null, finishing or
	 * non-MRBaseActivity context gives false.
	 */
	public static boolean isActivityTablet(Context context) {
		if (context != null && context instanceof MRBaseActivity && !((MRBaseActivity) context).isFinishing()) {
			return ((MRBaseActivity) context).isLoadingShowing();
		}
		return false;
	}

	/**
	 * Accepts 0 through 86400000 ms inclusive, which is 24 hours; negative intervals give false.
	 */
	public static boolean isWithinOneDay(long timeInterval) {
		return timeInterval >= 0 && timeInterval <= 86400000;
	}

	public static boolean isAssetsPending() {
		return assetsPending;
	}

	/**
	 * Recopies UI assets when the stored config_uires_version differs from the running version
	 * code.
	 */
	public static void checkUiResVersion() {
		if (ApiUrls.getConfigInt("config_uires_version", 0) != Utility.getVersionCode()) {
			copyUiAssets();
		}
	}

	/**
	 * Runs once per process under initLock. When the stored config_appversion is below the current
	 * version code, it calls BootStartupHelper.markPending, runs per-version steps, recopies UI
	 * assets and records the new version. After that it always posts an upgrade report and checks
	 * the screen height.
	 */
	public static void checkAppVersionUpgrade() {
		synchronized (initLock) {
			if (initialized)
				return;
			DatabaseHelper.closeAll();
			int lastVersion = Utility.parseInt(ApiUrls.getConfig("config_appversion", "0"));
			int currentVersion = Utility.getVersionCode();
			String upgradeType = "latest";
			if (lastVersion < currentVersion) {
				BootStartupHelper.markPending();
				ApiUrls.setConfig("config_fristTimeUse", String.valueOf(true));

				// The loop starts one past the stored version: stored 43 and current 45 runs steps
				// 44 and 45. A stored 0 becomes 1, which marks a fresh install.
				lastVersion++;
				if (lastVersion == 1) { // First install
					upgradeType = "new";
					String indexZipPath = Utility.combinePath(ApiUrls.getAppDataPath(), "default_index_res.zip");
					// On a fresh install, the bundled index zip is copied out, unpacked into the
					// index images folder, then deleted.
					Utility.copyAssets("index_res.zip", indexZipPath, false);
					Utility.unZipFile(indexZipPath, IndexResManager.getIndexImagesDir());
					Utility.deleteFile(new File(indexZipPath));
				} else
					upgradeType = "upgrade";
				for (int ver = lastVersion; ver <= currentVersion; ver++) {
					// The two JalroNorBaby app types have no per-version steps.
					if (Utility.getAppType() == AppType.JalroNorBaby || Utility.getAppType() == AppType.JalroNorBabyHD) {
						switch (ver) {
						}
					} else {
						switch (ver) {
						// The version 2 step deletes the cache folder under the app file path.
						case 2: {
							Utility.deleteFile(new File(Utility.combinePath(ApiUrls.getAppFilePath(), "cache")));
						}
							break;
						// The version 44 step runs in the background, so this locked section does
						// not wait for it.
						case 44:
							Utility.runInBackgroundAsync(new BackgroundUpgradeTask());
							break;
						default:
							break;
						}
					}
				}
				copyUiAssets();
				// Every upgrade removes these two jar files from the app data path.
				Utility.deleteFile(new File(Utility.combinePath(ApiUrls.getAppDataPath(), "MoliTVP2PPlayer.jar")));
				Utility.deleteFile(new File(Utility.combinePath(ApiUrls.getAppDataPath(), "DefaultVideoParser.jar")));
				ApiUrls.setConfig("config_appversion", String.valueOf(currentVersion));
			}
			// Posted after 200 ms with "latest", "new" or "upgrade".
			Utility.postInUIThread(new UpgradeReportTask(upgradeType), 200);
			int frameHeight = ApiUrls.getConfigInt("config_frame_height", 0);
			int realHeight = AppHelper.getScreenShortSide();
			// Cached UI resources are rebuilt only when a previously recorded height differs from
			// the measured short side. Stored 720 and now 1080 refreshes, then stores 1080. A
			// stored 0 is just overwritten.
			if (realHeight > 0 && realHeight != frameHeight) {
				if (frameHeight > 0)
					AppHelper.refreshUiResources();
				ApiUrls.setConfig("config_frame_height", String.valueOf(realHeight));
			}
			// Set even when the upgrade branch was skipped, so later calls return at once.
			initialized = true;
		}
	}

	/**
	 * Without an application context nothing is copied and assetsPending stays true.
	 */
	private static void copyUiAssets() {
		Context context = Utility.getContext();
		if (context == null)
			return;
		// Cleared before the copies, so refreshUiResources will not unzip the bundled UI archive
		// after this runs.
		assetsPending = false;
		Utility.copyAssets(context, "bg.jpg", Utility.combinePath(ApiUrls.getIndexCachePath(), "bg.jpg"), true);
		Utility.copyAssets(context, "bg.png", Utility.combinePath(ApiUrls.getIndexCachePath(), "bg.png"), true);
		Utility.copyAssets(context, "tab_focused.png",
				Utility.combinePath(ApiUrls.getIndexCachePath(), "tab_focused.png"), true);
		Utility.copyAssets(context, "tab_default.png",
				Utility.combinePath(ApiUrls.getIndexCachePath(), "tab_default.png"), true);
		Utility.copyAssets(context, "loading.png", Utility.combinePath(ApiUrls.getIndexCachePath(), "loading.png"),
				false);
		Utility.copyAssets(context, "bg_prompt.png", Utility.combinePath(ApiUrls.getIndexCachePath(), "bg_prompt.png"),
				false);
		Utility.copyAssets(context, "InnerLiveLoading/InnerLiveLoading.ExportJson",
				Utility.combinePath(ApiUrls.getIndexCachePath(), "InnerLiveLoading/InnerLiveLoading.ExportJson"), false);
		Utility.copyAssets(context, "InnerLiveLoading/InnerLiveLoading0.plist",
				Utility.combinePath(ApiUrls.getIndexCachePath(), "InnerLiveLoading/InnerLiveLoading0.plist"), false);
		Utility.copyAssets(context, "InnerLiveLoading/InnerLiveLoading0.png",
				Utility.combinePath(ApiUrls.getIndexCachePath(), "InnerLiveLoading/InnerLiveLoading0.png"), false);
		Utility.copyAssets(context, "LogoAnimation/LogoAnimation.ExportJson",
				Utility.combinePath(ApiUrls.getIndexCachePath(), "LogoAnimation/LogoAnimation.ExportJson"), false);
		Utility.copyAssets(context, "LogoAnimation/LogoAnimation0.plist",
				Utility.combinePath(ApiUrls.getIndexCachePath(), "LogoAnimation/LogoAnimation0.plist"), false);
		Utility.copyAssets(context, "LogoAnimation/LogoAnimation0.png",
				Utility.combinePath(ApiUrls.getIndexCachePath(), "LogoAnimation/LogoAnimation0.png"), false);
		// The background UiResourceInstaller starts only after all the copies above return.
		Utility.runInBackgroundAsync(new UiResourceInstaller());
	}

	/**
	 * Deletes the tmp, new and bak index paths. It then removes plain files from the index cache
	 * folder, except a fixed keep list of start, background, tab, loading, prompt and video page
	 * images; subfolders stay. Creates the folder when it is missing.
	 */
	static void refreshUiResources() {
		Context context = Utility.getContext();
		if (context == null)
			return;
		String indexNewPath = ApiUrls.getIndexTmpPath();
		Utility.deleteFile(new File(indexNewPath));
		indexNewPath = ApiUrls.getIndexNewPath();
		Utility.deleteFile(new File(indexNewPath));
		indexNewPath = ApiUrls.getIndexBakPath();
		Utility.deleteFile(new File(indexNewPath));
		indexNewPath = ApiUrls.getIndexCachePath();
		File folder = new File(indexNewPath);
		if (!folder.exists())
			folder.mkdirs();
		else {
			File[] files = folder.listFiles();
			for (File file : files) {
				if (file.isFile()) {
					String name = file.getName();
					if (!name.equalsIgnoreCase("start.jpg") && !name.equalsIgnoreCase("bg.jpg")
							&& !name.equalsIgnoreCase("bg.png") && !name.equalsIgnoreCase("tab_focused.png")
							&& !name.equalsIgnoreCase("tab_default.png") && !name.equalsIgnoreCase("loading.png")
							&& !name.equalsIgnoreCase("bg_prompt.png") && !name.equalsIgnoreCase("bg_videolist.png")
							&& !name.equalsIgnoreCase("bg_videoinfo.jpg"))
						file.delete();
				}
			}
		}
		// While assetsPending is true, copies the bundled UI zip and unzips it into the index
		// cache. The 1080 variant is used when the short side exceeds 720.
		if (assetsPending) {
			String uiAsset = "MoliTVUI.zip";
			if (AppHelper.getScreenShortSide() > 720)
				uiAsset = "MoliTVUI-1080.zip";
			indexNewPath = Utility.combinePath(ApiUrls.getCachePath(), uiAsset);
			Utility.copyAssets(context, uiAsset, indexNewPath, true);
			Utility.unZipFile(indexNewPath, Utility.combinePath(ApiUrls.getIndexCachePath(), "MoliTVUI"));
		}
	}

}
