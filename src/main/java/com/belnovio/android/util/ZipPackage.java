/*
 * Wraps a zip package whose package.json manifest names a main script that a LuaEngine can run.
 * The constructor validates the file and parses the manifest, throwing IllegalArgumentException if
 * either fails, so every constructed instance has a non-null manifest. runMain reopens the zip on
 * each call rather than keeping it open, and reports success only when the engine's result does.
 */
package com.belnovio.android.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipPackage {
	public static final String TAG = ZipPackage.class.getSimpleName();

	private File file = null;
	private PackageManifest packageInfo = null;

	public ZipPackage(File file) throws IOException {
		if (file == null)
			throw new IllegalArgumentException("input null");
		if (!file.exists() || !file.isFile())
			throw new IllegalArgumentException("file not exists");
		this.file = file;
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(file);
			ZipEntry zipEntry = zipFile.getEntry("package.json");
			if (zipEntry != null)
				packageInfo = PackageManifest.parse(zipFile.getInputStream(zipEntry));
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (this.packageInfo == null)
			throw new IllegalArgumentException(
					"can not find or parse package info");
	}

	public final String getFilePath() {
		return this.file.getAbsolutePath();
	}

	public final boolean runMain(LuaEngine luaEngine) {
		boolean result = false;
		if (luaEngine == null)
			throw new IllegalArgumentException("input engine null");
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(this.file);
			ZipEntry zipEntry = zipFile.getEntry(this.packageInfo.getMain());
			// A manifest main that names no entry in the archive leaves result false without
			// running anything.
			if (zipEntry != null) {
				InputStream inputStream = zipFile.getInputStream(zipEntry);
				ExecResult execResult = luaEngine.execInputStream(inputStream,
						"main");
				if (!execResult.isSuccess())
					Utility.LogE(TAG, execResult.message);
				result = execResult.isSuccess();
			}
		} catch (ZipException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	public final PackageManifest getPackageInfo() {
		return this.packageInfo;
	}

}
