/*
 * Keeps the current Lua parser package, a ZipPackage chosen from a downloaded file in the app data
 * path and a default file copied from the app assets. The constructor refreshes the default copy
 * from the assets and then loads, giving the downloaded package priority. sync downloads a newer
 * package over the downloaded file, checks that it opens, and reloads the current package. doMain,
 * getCurrentPkg and getCurrentVersion read the current package under the same lock that
 * setCurrentPackage uses.
 */
package com.belnovio.android.plugin;

import android.content.Context;
import android.content.res.AssetManager;

import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.util.LuaEngine;
import com.belnovio.android.util.MD5Util;
import com.belnovio.android.util.Utility;
import com.belnovio.android.util.ZipPackage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipException;

public class LuaPackageManager implements IPlugin {
	public static final String kLogTag = LuaPackageManager.class.getSimpleName();
	public static final String kDefaultPkgName = "LuaVideoParser";
	public static final String kZipSuffix = ".pkg";
	private final Context _context;
	private File _downloadPkgFile = null; 
	private File _defaultPkgFile = null;
	
	public LuaPackageManager(final Context context) {
		_context = context;
		String downloadPath = BaseSetting.getAppDataPath() + "/" + kDefaultPkgName + kZipSuffix;
		_downloadPkgFile = new File(downloadPath);
		
		String defaultPath = context.getFilesDir().getPath() + "/plugin/" + kDefaultPkgName + kZipSuffix;
		_defaultPkgFile = new File(defaultPath);
		// The default copy is refreshed before load, so a bundled package is in place to fall back
		// on.
		loadDefaultPkg();
		if (!load()) {
			Utility.LogE(kLogTag, "can not load lua parser plugin");
		}
	}
	
	// copies the bundled package from the assets when it is missing or differs
	private void loadDefaultPkg() {
		AssetManager assetManager = _context.getAssets();
		boolean succ = false;
		InputStream is = null;
		
		try {
			is = assetManager.open(kDefaultPkgName + kZipSuffix);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (is != null) {
			boolean isSame = false;
			// The MD5 of the copy on disk is compared with the MD5 of the asset; the file is
			// rewritten when it is missing or the two differ.
			if (is != null && _defaultPkgFile.exists()) {
				String srcMD5 = MD5Util.getFileMD5Checksum(_defaultPkgFile);
				String desMD5 = MD5Util.getAssetsMD5Checksum(kDefaultPkgName + kZipSuffix, _context);
				isSame = srcMD5.equals(desMD5);
			}
			try {
				if ((is != null && !_defaultPkgFile.exists()) || !isSame) {
					String dirPath= _defaultPkgFile.getParent();
					File folder = new File(dirPath);
					if(!folder.exists()) {
						folder.mkdir();
					}
					// false truncates any earlier copy before the asset is written.
					FileOutputStream fos = new FileOutputStream(_defaultPkgFile, false);
					Utility.copyStream(is, fos);
					is.close();
					fos.close();
				}
				succ = true;
			} catch (IOException e) {
				Utility.LogE(kLogTag, e.getMessage());
			} finally {
				if (is != null)
					try {
						is.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
			}
			
			// After a failed copy the partial file is deleted, so tryGetPkgFile will not open a
			// truncated package.
			if(!succ && _defaultPkgFile.exists())
				_defaultPkgFile.delete();
		}
	}

	private ZipPackage mCurPkg = null;
	private synchronized boolean setCurrentPackage() {
		// The downloaded package wins; the default is tried only when the download is missing or
		// fails to open.
		mCurPkg = tryGetPkgFile(_downloadPkgFile);
		if(mCurPkg == null)
			mCurPkg = tryGetPkgFile(_defaultPkgFile);
		return mCurPkg != null;
	}

	private static final ZipPackage tryGetPkgFile(File pkgFile) {
		ZipPackage zipPkg = null;
		// A file that is missing, is a directory, or fails to open as a ZipPackage gives null.
		if(pkgFile != null && pkgFile.exists() && !pkgFile.isDirectory()) {
			try {
				zipPkg = new ZipPackage(pkgFile);
			} catch (ZipException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		return zipPkg;
	}
	
	public synchronized boolean doMain(final LuaEngine e) {
		if(mCurPkg==null) return false;
		return mCurPkg.runMain(e);
	}

	public synchronized ZipPackage getCurrentPkg(){
		return mCurPkg;
	}

	public synchronized int getCurrentVersion() {
		if(mCurPkg != null)
			return mCurPkg.getPackageInfo().getVersion();
		// With no package the version is 0, so any ver above 0 makes sync start a download.
		return 0;
	}
	
	@Override
	public void setLoger(final IPluginLoger loger) {
	}
	
	@Override
	public boolean load() {
		return setCurrentPackage();
	}
	
	@Override
	public void unLoad() {
		mCurPkg=null;
	}

	@Override
	public boolean sync(final long ver,final String updatepack_url) {
		final int currentVersion = getCurrentVersion();
		boolean canReplace = true;
		boolean completed = false;
		// Nothing happens unless ver is newer than the current package, and then the method
		// returns false.
		if(currentVersion < ver) {
			// If the old download cannot be deleted, canReplace becomes false, so completed stays
			// false and the current package is not reloaded.
			if (_downloadPkgFile.exists() && !_downloadPkgFile.delete()) {
				Utility.LogE(kLogTag, "can not delete download plugin file for downloading new one.");
				canReplace = false;
			}
			if(updatepack_url!=null && updatepack_url.length()>0){
				if (!HttpRequest.downloadFile(updatepack_url, _downloadPkgFile.getAbsolutePath())) {
					Utility.LogD(kLogTag, "download plugin file " + updatepack_url + " error!");
				} else {
					Utility.LogD(kLogTag, "download plugin file " + updatepack_url + " success!");
					// The new file is opened once as a check; a file that fails is marked for
					// deletion when the JVM exits rather than deleted now.
					if (tryGetPkgFile(_downloadPkgFile) == null) {
						Utility.LogD(kLogTag, "vaild download plugin failed, try to delete file");
						_downloadPkgFile.deleteOnExit();
					} else {
						completed = canReplace;
					}
				}
			} else {
				// With no URL, nothing is downloaded, but the package is still reloaded from the
				// files already on disk.
				completed = canReplace;
			}
			if(completed)
				setCurrentPackage();	
		}
		return completed;
	}
}
