/*
 * Runs the app's self-upgrade flow. checkUpgrade reads server data, applies time limits and
 * version rules, and queues a runnable that calls showUpgradeDialog. That dialog's buttons lead to
 * downloadUpgrade, which installs a saved package or starts a download reported through
 * UpgradeDownloadListener. The static dialog fields are shared state that helper listeners dismiss
 * and null, and that progress updates check before touching views; cleanOldApks removes leftover
 * package files except the saved one.
 */
package com.jalronor.android;

import android.content.Context;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.molibaby.android.R;
import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.util.EventLogger;
import com.belnovio.android.util.Utility;
import com.jalronor.android.activity.PlayerActivity;
import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.view.widget.SimpleDialog;

import java.io.File;

import org.json.JSONObject;

public final class UpgradeManager {
	/**
	 * Upgrade prompt currently shown, or null; its button handlers reset it.
	 */
	static SimpleDialog upgradeDialog = null;
	/**
	 * Download progress dialog; while it is non-null, progress samples are applied and completion
	 * still has to dismiss it.
	 */
	static SimpleDialog downloadDialog = null;
	/**
	 * Shows the prompt with msg and an install button. In forced mode cancelling opens the
	 * forced-upgrade reminder; otherwise later and ignore buttons are added and cancelling counts
	 * as later. Any open dialog is closed first, so only one is visible.
	 */
	public static void showUpgradeDialog(final int version, final String msg, final String url, boolean forced)
	{
		Context context = Utility.getCurrentContext();
		if(context == null) context = Utility.getContext();
		if(context == null) return;
		EventLogger.logEvent(context, "Upgrade_Dialog", String.valueOf(Utility.getVersionCode()));
		if( downloadDialog != null)
		{
			downloadDialog.dismiss();
			downloadDialog= null;
		}
		if(upgradeDialog != null)
		{
			upgradeDialog.dismiss();
			upgradeDialog = null;
		}
		upgradeDialog =  new SimpleDialog(context, R.layout.dialog_upgrade_layout)
		.setTitle(context.getString(R.string.dialog_upgrade_title, context.getString(R.string.app_name)))
		.setMessage(msg)
		.setButton(R.id.DialogButton1, R.string.dialog_upgrade_button1, new UpgradeInstallClickListener(url, version));
		if(forced)
		{
			upgradeDialog.setCancelListener(new ForcedUpgradeClickListener(url, version))
			.show();
		}
		else
		{
			upgradeDialog.setButton(R.id.DialogButton2, R.string.dialog_upgrade_button2, new UpgradeNextClickListener())
			.setButton(R.id.DialogButton3, R.string.dialog_upgrade_button3, new IgnoreVersionClickListener(version))
			.setCancelListener(new UpgradeLaterClickListener())
			.show();
		}
		// This time is what checkUpgrade's interval check compares against.
		ApiUrls.setUpgradeLastTime(System.currentTimeMillis());
	}
	/**
	 * Otherwise downloads into the external download folder, or into the app files folder when
	 * none is given, behind a progress dialog with cancel and background buttons.
	 */
	static void downloadUpgrade(String url, int version)
	{
		// install a previously downloaded package of this version if it is still there
		String apkPath = ApiUrls.getConfig("config_upgrade_apkpath");
		if(!Utility.stringIsEmpty(apkPath))
		{
			File file = new File(apkPath);
			// The saved path must end in ".<version>.apk", so for version 42 "123.42.apk" is
			// reused, while a file for version 41 leads to a new download.
			if(file.exists() && file.getName().endsWith("." + String.valueOf(version) + ".apk"))
			{
				EventLogger.logEvent(Utility.getContext(), "Upgrade_Install", String.valueOf(Utility.getVersionCode()));
				Utility.installApk(file, Utility.getContext());
				return;
			}
		}
		Context context = Utility.getCurrentContext();
		if(context == null) context = Utility.getContext();
		if(context == null) return;
		EventLogger.logEvent(context, "Upgrade_Download", String.valueOf(Utility.getVersionCode()));
		String saveFolder = AppHelper.getExternalDownloadDir();
		boolean inInternalStorage = false;
		if(Utility.stringIsEmpty(saveFolder))
		{
			inInternalStorage = true;
			saveFolder = context.getFilesDir().getAbsolutePath();
		}
		// The millisecond prefix keeps names distinct, and the version between the dots is what
		// the reuse check matches once ".tmp" is dropped.
		String tempFileName = System.currentTimeMillis() + "." + String.valueOf(version) + ".apk.tmp";
		final String filePath = Utility.combinePath(saveFolder, tempFileName);
		// Assigned before HttpRequest.downloadFile is called, so progress callbacks find the
		// dialog set.
		downloadDialog = new SimpleDialog(context, R.layout.dialog_download_layout);
		final TextView speedText = (TextView)downloadDialog.findView(R.id.DialogContentText);
		final ProgressBar progressBar = (ProgressBar)downloadDialog.findView(R.id.DialogProgressBar);
		long starttime = System.currentTimeMillis();
		// For internal storage the downloader gets only the bare file name and the flag, while the
		// listener still gets the full path for its size check and rename.
		Thread downloadThread = HttpRequest.downloadFile(url, inInternalStorage ? tempFileName : filePath, inInternalStorage,
				new UpgradeDownloadListener(progressBar, speedText, filePath, starttime));

		// One listener serves both the cancel button and the cancel action, so both open the same
		// confirmation.
		DownloadCancelPromptListener cancelListener = new DownloadCancelPromptListener(downloadThread);
		downloadDialog
		.setPersistentButton(R.id.DialogButton2, R.string.cancel, cancelListener)
		.setButton(R.id.DialogButton1, R.string.downloadinbackground, new StopOnClickListener())
		.setCancelListener(cancelListener, false)
		.show();
	}
	/**
	 * Returns true when a dialog runnable was queued, or when queueing it threw. force skips the
	 * player check, the time limits and the ignored version.
	 */
	public static boolean checkUpgrade(JSONObject data, boolean force)
	{
		if(!ApiUrls.isUpgradeEnabled()) return false;
		if(!force)
		{
			// While a PlayerActivity instance exists and is not finishing, no prompt is offered.
			if(PlayerActivity.getInstance() != null && !PlayerActivity.getInstance().isFinishing()) return false;
			// Interval in seconds, 86,400 by default; a prompt last shown 3,600 s ago gives 3,600
			// < 86,400, so no prompt.
			int interval = ApiUrls.getConfigInt("upgrade_interval_time", 24 * 60 * 60);
			if(Utility.getCurrentContext() != null)
			{
				long lastTime = ApiUrls.getUpgradeLastTime();
				if( (System.currentTimeMillis() - lastTime) / 1000 < interval ) return false;
			}
			else
			{
				// With no current context the check also needs upgrade_withoutlaunch, and both the
				// last prompt and the last recorded quit must be at least one interval old.
				if(!ApiUrls.getConfigBoolean("upgrade_withoutlaunch", true)) return false;
				long lastTime = ApiUrls.getUpgradeLastTime();
				long lastquit = Utility.parseLong(ApiUrls.getConfig("config_lastquittime"));
				if( (System.currentTimeMillis() - lastTime) / 1000 < interval ||
						(System.currentTimeMillis() - lastquit) / 1000 < interval ) return false;			
			}
		}
		try
		{
			if(data != null && data.has("version") && data.has("msg") && data.has("url"))
			{
				int version = Utility.parseInt(data.get("version"));
				String msg = data.getString("msg");
				String url = data.getString("url");
				int minversion = 0;
				if(data.has("minVersion"))
				{
					minversion = Utility.parseInt(data.get("minVersion"));
				}
				// Appends channel, version code, version name and build type ordinal, for example
				// "?channel=x&v=10&vn=1.0&bt=0".
				if(!Utility.stringIsEmpty(url))
					url += String.format("?channel=%s&v=%d&vn=%s&bt=%d",
							ApiUrls.getMarketChannel(),
							Utility.getVersionCode(),
							Utility.getVersionName(),
							ApiUrls.getBuildType().ordinal()
							);
				int versionCode = Utility.getVersionCode();
				// With version code 10 and minVersion 12 the forced dialog is shown even when
				// version is 11, and the ignored version is not consulted.
				if(minversion > versionCode){
					try
					{
						Utility.runInUIThread(new MandatoryUpgradeRunnable(version, msg, url));
					}
					catch(Exception ex)
					{
						// the upgrade still counts as found
					}
				}
				else if( version > versionCode && !Utility.stringIsEmpty(url))
				{
					// Version 12 over installed 10 is offered, but without force a stored ignored
					// version of 12 makes this return false.
					int ignoreversion = 0;
					if(!force) ignoreversion = ApiUrls.getConfigInt("config_ignoreversion", 0);
					if(ignoreversion != version)
					{
						try
						{
							Utility.runInUIThread(new OptionalUpgradeRunnable(version, msg, url));
						}
						catch(Exception ex)
						{
							// the upgrade still counts as found
						}
					}
					else return false;
				}
				else return false;
			}
			else return false;
		}
		catch(Exception e)
		{
			// JSON access errors end here as false.
			return false;
		}
		return true;
	}

	/**
	 * Deletes package files from the external .jalronor download folder and from the app files
	 * folder, keeping the path saved in config_upgrade_apkpath. Each folder has its own try block,
	 * so a failure in one still lets the other run.
	 */
	public static void cleanOldApks()
	{
		final String keptApk = ApiUrls.getConfig("config_upgrade_apkpath", "");
		try
		{
			File sdcard = Environment.getExternalStorageDirectory();
			// The external folder is scanned only when storage exists and is readable and
			// writable.
			if(sdcard.exists() && sdcard.canRead() && sdcard.canWrite())
			{
				File downloadDir = new File(Environment.getExternalStorageDirectory().getCanonicalPath() + "/download/.jalronor");
				if(downloadDir.exists())
				{
					File[] oldFiles = downloadDir.listFiles(new StaleApkFilter(keptApk));
					if(oldFiles != null)
					{
						for(File file : oldFiles)
						{
							Utility.LogD("Duration", "delete " + file.getAbsolutePath());
							Utility.deleteFile(file);
						}
					}
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		try
		{
			Context context = Utility.getContext();
			// Without a context the app files folder cannot be found, so only the external pass
			// has run.
			if(context == null) return;
			File downloadDir = new File(context.getFilesDir().getAbsolutePath());
			if(downloadDir.exists()) 
			{
				File[] oldFiles = downloadDir.listFiles(new OldApkFileFilter(keptApk));
				if(oldFiles != null)
				{
					for(File file : oldFiles)
					{
						Utility.LogD("Duration", "delete " + file.getAbsolutePath());
						Utility.deleteFile(file);
					}
				}
			}

		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
