/*
 * Builds a gzip-compressed diagnostic report on disk and returns its absolute path, or null when
 * an IOException occurs. The report is line-based: one header line of comma-separated key=value
 * pairs with app, user, build and CPU details, then up to two memory lines when an application
 * Context is available, then every line of the current logcat buffer. The memory section depends
 * on Utility.getContext() being non-null at call time.
 */
package com.belnovio.android.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Process;
import android.text.format.Formatter;

import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.player.CpuInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

public final class DebugReporter {
	public static String writeReport(String storePath) {
		try {
			File file = new File(storePath);
			// If the directory cannot be created, the FileOutputStream below throws and the catch
			// makes the method return null.
			if (!file.exists())
				file.mkdirs();
			// A random UUID name gives each call its own file, so earlier reports in storePath are
			// not overwritten.
			file = new File(file, UUID.randomUUID().toString() + ".gz");
			GZIPOutputStream outputStream = new GZIPOutputStream(
					new FileOutputStream(file));
			// The header fields are appended in a fixed order, so version always comes first and
			// cpufeature last on the first line.
			String info = "";
			info = "version=" + Utility.getVersionName();
			info += ", uuid=" + BaseSetting.getMyUUID();
			info += ", os=" + android.os.Build.VERSION.RELEASE;
			info += ", device=android";
			info += ", deviceid=" + BaseSetting.getDeviceID();
			info += ", userid=" + BaseSetting.getUserID();
			info += ", app=" + BaseSetting.getAppArg();
			info += ", region=" + BaseSetting.getConfig("config_ipinfo", "");
			info += ", model=" + android.os.Build.MODEL;
			info += ", buildboard=" + android.os.Build.BOARD;
			info += ", buildbrand=" + android.os.Build.BRAND;
			info += ", buildcpuabi=" + android.os.Build.CPU_ABI;
			info += ", builddevice=" + android.os.Build.DEVICE;
			info += ", builddisplay=" + android.os.Build.DISPLAY;
			info += ", buildfingerprint=" + android.os.Build.FINGERPRINT;
			info += ", buildhost=" + android.os.Build.HOST;
			info += ", buildid=" + android.os.Build.ID;
			info += ", buildmanufacturer=" + android.os.Build.MANUFACTURER;
			info += ", buildproduct=" + android.os.Build.PRODUCT;
			info += ", buildtags=" + android.os.Build.TAGS;
			info += ", buildtype=" + android.os.Build.TYPE;
			info += ", builduser=" + android.os.Build.USER;
			final CpuInfo cpuInfo = new CpuInfo();
			info += ", cpuprocessor=" + cpuInfo.getProcessor();
			info += ", cpufeature=" + cpuInfo.getFeatures();

			// getBytes uses the platform default charset; each section ends with a newline so the
			// decompressed report reads as plain lines.
			outputStream.write(info.getBytes());
			outputStream.write('\n');

			Context context = Utility.getContext();
			if (context != null) {
				ActivityManager am = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);
				ActivityManager.MemoryInfo minfo = new ActivityManager.MemoryInfo();
				am.getMemoryInfo(minfo);
				String meminfo = String
						.format("sysmemoryinfo availMem=%s, totalMem=%s", Formatter.formatFileSize(context, minfo.availMem), Formatter.formatFileSize(context, minfo.totalMem));
				outputStream.write(meminfo.getBytes());
				outputStream.write('\n');
				// Passing a single pid yields one entry, read at index 0; its fields are in
				// kilobytes, which the kb suffixes below record.
				Debug.MemoryInfo[] rminfo = am.getProcessMemoryInfo(new int[] {Process.myPid()});
				if (rminfo.length > 0) {
					meminfo = String.format("memoryinfo pid=%d "
							+ "dalvikPrivateDirty=%dkb, dalvikPss=%dkb, dalvikSharedDirty=%dkb"
							+ ", nativePrivateDirty=%dkb, nativePss=%dkb, nativeSharedDirty=%dkb"
							+ ", otherPrivateDirty=%dkb, otherPss=%dkb, otherSharedDirty=%dkb", 
							Process.myPid(),
							rminfo[0].dalvikPrivateDirty, rminfo[0].dalvikPss, rminfo[0].dalvikSharedDirty,
							rminfo[0].nativePrivateDirty, rminfo[0].nativePss, rminfo[0].nativeSharedDirty,
							rminfo[0].otherPrivateDirty, rminfo[0].otherPss, rminfo[0].otherSharedDirty);
					outputStream.write(meminfo.getBytes());
					outputStream.write('\n');
				}
			}
			// The -d flag dumps the existing log buffer and exits, so readLine reaches null and
			// the loop ends instead of waiting for new entries.
			java.lang.Process p = Runtime.getRuntime().exec(
					"logcat -d -v threadtime");
			BufferedReader in = new BufferedReader(new InputStreamReader(
					p.getInputStream()));
			while ((info = in.readLine()) != null) {
				outputStream.write(info.getBytes());
				outputStream.write('\n');
			}
			in.close();
			outputStream.close();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
