/*
 * Loads a video-parser plugin jar through a plugin class loader and runs parse jobs on a worker
 * pool with an expiring result cache. The constructor copies the bundled jar from assets into app
 * storage when it is missing or changed. load then builds the pool, caches, temp-file cleanup,
 * hourly clean timer and TV search manager, and unLoad tears them down. getParser makes a new
 * parser instance per call from a cached class. sync downloads a newer jar and clears the cached
 * loader, class and version so the next getParser rebuilds them. The manager itself also serves as
 * the default IParserContext handed to parsers.
 */
package com.belnovio.android.plugin;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;

import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.common.BuildType;
import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.util.ExpiringCache;
import com.belnovio.android.util.MD5Util;
import com.belnovio.android.util.Utility;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class VideoParserPluginManager implements IPlugin, RejectedExecutionHandler, IParserContext {

	/**
	 * Built lazily by getClassLoader and reset by clearCachedClass; ParseTaskContext also reads it
	 * directly.
	 */
	ClassLoader _classLoader = null;
	private Class _parserClass = null;
	private File _defaultPlugin = null;
	private File _downloadPlugin = null;
	private File _customLibPath = null;
	private IPluginLoger _loger = null;

	public static final String kDefaultPluginName = "DefaultVideoParser";
	public static final String kLogTag = VideoParserPluginManager.class.getSimpleName();
	public static final int kMaxPoolSize = 60;
	static final public int kMaxWorkers = 10;
	static final public int kMaxCachedResult = 100;
	/**
	 * Ten minutes in milliseconds; used as the lifetime of cached parse and search results.
	 */
	public static final long kDefaultLifeTime = 10*60*1000L;

	ExpiringCache _cachedTVResults;
	ExpiringCache _cachedResultLists;
	/**
	 * Synchronized list of running jobs; cancelAll cancels each one and then clears the list.
	 */
	List running = Collections.synchronizedList(new ArrayList());
	private ThreadPoolExecutor _workerPool;
	final Context _context;
	/**
	 * Checked by VideoParseRunnable both before parsing and again when storing the result.
	 */
	boolean _enableCache = true;

	@Override
	public ClassLoader getClassLoader() {
		// _customLibPath must already be set; the constructor sets it before anything can reach
		// this method.
		if(_classLoader == null)
			_classLoader = PluginHelper.getClassLoader(_context, _defaultPlugin,
					_downloadPlugin, _customLibPath.getAbsolutePath());
		return _classLoader;
	}
	
	private String getPluginClassName() {
		return "com.belnovio.videoparser.DefaultVideoParser";
	}

	private int _currentVersion = 0;

	@SuppressWarnings("rawtypes")
	public int getCurrentVersion() {
		// 0 means unknown. If no parser loads, the value stays 0, so every call retries getParser.
		if(_currentVersion == 0) {
			IVideoParser parser = getParser();
			if(parser != null) {
				_currentVersion = parser.getVersion();
			}
		}
		return _currentVersion;
	}
	
	private Timer _timer = null;
	FileFilter _filter = new PluginFileFilter(this);
	
	private TVSearchManager mSearchManager =  null;
	
	private static final int kMaxTmpFile = 100;
	private TimerTask _cleanTask = null;
	
	public TVSearchManager getSearchManager() {
		return mSearchManager;
	}
	/**
	 * The downloaded jar lives under the app data path and the bundled copy under files/plugin,
	 * with native libs in files/plugin/lib.
	 */
	public VideoParserPluginManager(Context context) {
		_context = context;
        String dir = BaseSetting.getAppDataPath();
		_downloadPlugin = new File(dir + "/" + kDefaultPluginName + ".jar");
		dir = context.getFilesDir().getPath() + "/plugin";
		_defaultPlugin = new File(dir + "/" + kDefaultPluginName + ".jar");
		_customLibPath = new File(dir, "lib");
		if(!_customLibPath.exists())
			_customLibPath.mkdirs();
		// The bundled jar must be on disk before load, because load resets the cached class loader
		// that reads it.
		loadDefaultPlugin();
		load();
	}
	private void clearCachedClass() {
		_parserClass = null;
		_classLoader = null;
		_currentVersion = 0;
	}

	private synchronized void loadDefaultPlugin() {
		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		Context context = _context;
		AssetManager asset = context.getAssets();
		try {
			inputStream = asset.open(kDefaultPluginName + ".jar");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// When a copy already exists, its MD5 is compared with the asset's, and a mismatch
		// rewrites it, so a changed asset replaces the stored jar.
		if(inputStream != null) {
			boolean isChange = false;
			if(inputStream != null && _defaultPlugin.exists()) {
				String asset_md5 = MD5Util.getFileMD5Checksum(_defaultPlugin);
				String current_md5 = MD5Util.getAssetsMD5Checksum(kDefaultPluginName
						+ ".jar", context);
				isChange = !asset_md5.equals(current_md5);
			}
			
			try {
				if ((inputStream != null && !_defaultPlugin.exists()) || isChange) {
					String strPath = _defaultPlugin.getParent();
					File objFileTmps = new File(strPath);
					if (!objFileTmps.exists()) {
						objFileTmps.mkdir();
					}
					// With append set to false, the existing file is truncated and rewritten.
					outputStream = new FileOutputStream(_defaultPlugin, false);
					Utility.copyStream(inputStream, outputStream);
					inputStream.close();
					inputStream = null;
					outputStream.close();
				}
			} catch (IOException e) {
				// Copy errors are not rethrown; the input stream is closed here and again in
				// finally if still open.
				if(inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
						
				}
			} finally {
				if(inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Each asyncParse2 overload wraps the request in a VideoParseRunnable. A job the pool refuses
	 * goes to rejectedExecution and fails with code 12.
	 */
	public void asyncParse2(IParseSource source,IVideoParserCallback callback, boolean testZeroUrlEnable,IPluginLoger loger) {
		_workerPool.execute(new VideoParseRunnable(this, source, callback, testZeroUrlEnable, loger));
	}
	
	public void asyncParse2(IParseSource source,IVideoParserCallback callback, boolean testZeroUrlEnable) {
		_workerPool.execute(new VideoParseRunnable(this, source, callback, testZeroUrlEnable));
	}
	
	public void asyncParse2(IParseSource source,IVideoParserCallback callback, IParserContext context) {
		_workerPool.execute(new VideoParseRunnable(this, source, callback, context));
	}
	
	@SuppressWarnings({ "rawtypes" })
	public synchronized IVideoParser getParser() {
		IVideoParser parser = null;
		ClassLoader classLoader = getClassLoader();
		if (classLoader != null) {
			if (_parserClass == null) {
				_parserClass = PluginHelper.loadClass(classLoader,
						getPluginClassName());
				if (_parserClass == null || !IVideoParser.class.isAssignableFrom(_parserClass)) {
					Utility.LogD("DefaultVideoParser", "can't load " + getPluginClassName());
					return parser;
				}
			}
			parser = (IVideoParser) PluginHelper.getInstance(_parserClass, new Object[0]);
		}
		return parser;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public final void cancelAll() {
		Utility.LogD("DefaultVideoParser", "canncel all parser thread");
		if(_workerPool != null) {
			BlockingQueue<Runnable> tasks  = _workerPool.getQueue();
			
			// Queued jobs are drained and discarded without any callback, so their callers get no
			// result.
			if(tasks.size() > 0) {
				List<Runnable> oldTasks = new ArrayList<Runnable>();
				int cnt = tasks.drainTo(oldTasks);
				oldTasks.clear();
				Utility.LogD("DefaultVideoParser", cnt + " of queued tasks has been cannceled");
			}
			if(running.size() > 0) {
				int cnt = running.size();
				// Running parse jobs are interrupted; TVSearchRunnable.canncel has an empty body.
				for(int i = 0;i < running.size(); i++) {
					Runnable runnable = (Runnable)running.get(i);
					if (runnable instanceof VideoParseRunnable) {
						((VideoParseRunnable) runnable).cancel();
					} else if (runnable instanceof TVSearchRunnable) {
						((TVSearchRunnable) runnable).canncel();
					}
				}
				Utility.LogD("DefaultVideoParser", cnt + " of running tasks has been cannceled");
				running.clear();
			}
		}
	}

	@Override
	public synchronized boolean load() {
		// Each load drops the cached loader, class and version, so the next getParser reads the
		// current jars.
		clearCachedClass();
		if(_workerPool == null) {
			_workerPool = new ParserThreadPool(this,TimeUnit.SECONDS,new LinkedBlockingQueue<Runnable>());
			// Lets idle core threads exit; the check skips this call below API level 9, where it
			// does not exist.
			if(Build.VERSION.SDK_INT >= 9)
				_workerPool.allowCoreThreadTimeOut(true);
			_workerPool.setRejectedExecutionHandler(this);

			// Only Dev and Beta builds use ParserThreadFactory.
			if(BaseSetting.getBuildType() == BuildType.Dev || BaseSetting.getBuildType() == BuildType.Beta)
				_workerPool.setThreadFactory(new ParserThreadFactory(this));
		}
		if(_cachedTVResults == null) {
			_cachedTVResults = new ExpiringCache(VideoParserPluginManager.kMaxCachedResult);
		}
		
		if(_cachedResultLists == null) {
			_cachedResultLists = new ExpiringCache(VideoParserPluginManager.kMaxCachedResult);
		}
		
		try {
			//clear tmp file
			File dir = new File(BaseSetting.getAppFilePath());
			// listFiles returns null when the directory is missing; the resulting exception is
			// caught and printed.
			File[] tmpFiles = dir.listFiles();
			for(int i = 0; i < tmpFiles.length; i++) {
				if(tmpFiles[i].getName().endsWith("~.tmp")) {
					Utility.deleteFile(tmpFiles[i]);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		if(_timer == null) {
			_timer = new Timer(true);
			
			//clean task starts after 10 seconds and repeats every hour
			if(_cleanTask == null) {
				_cleanTask = new CacheCleanTask(this);
			}
			_timer.schedule(_cleanTask, 10 * 1000,60*60*1000L);
		}

		if(mSearchManager == null) {
			// The search manager shares the worker pool and the TV results cache.
			mSearchManager = new TVSearchManager(_workerPool, _cachedTVResults);
		}
		return true;
	}

	@Override
	public synchronized void unLoad() {
		// cancelAll runs before shutdown, so queued jobs are discarded rather than run after
		// unLoad.
		if(mSearchManager != null) {
			mSearchManager.ClearAllCache();
			mSearchManager = null;
		}
		
		if(_timer != null) {
			_timer.cancel();
			_timer.purge();
			_timer = null;
		}
		// Dropped as well so the next load creates a fresh CacheCleanTask, because a cancelled
		// TimerTask cannot be scheduled again.
		if(_cleanTask != null) {
			_cleanTask.cancel();
			_cleanTask = null;
		}
		if(_cachedTVResults != null) {
			_cachedTVResults.clear();
			_cachedTVResults = null;
		}
		
		if(_cachedResultLists != null) {
			_cachedResultLists.clear();
			_cachedResultLists = null;
		}
		
		if(_workerPool != null) {			
			cancelAll();
			_workerPool.shutdown();
			_workerPool = null;
		}
		clearCachedClass();
	}
	

	@Override
	public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
		// Only parse jobs get a failure callback; any other rejected runnable, such as a TV
		// search, is dropped without notice.
		if(r instanceof VideoParseRunnable) {
			((VideoParseRunnable)r).onRejected(executor);
		}
	}

	@Override
	public boolean sync(long version, String url) {
		// Only a strictly newer version starts an update; for example, current 201409210 with
		// offered 201410010 proceeds, while equal versions return false.
		if (getCurrentVersion() < version) {
			boolean isSyncOK = true;
			// If the old jar cannot be deleted, the sync is reported as failed, but the download
			// is still attempted.
			if (_downloadPlugin.exists() && !_downloadPlugin.delete()) {
				Utility.LogE(kLogTag,
						"can not delete download plugin file for downloading new one.");
				isSyncOK = false;
			}
			if(url != null && url.length() > 0) {
				// Downloading to a .tmp path and then renaming keeps a partial file from ever
				// sitting at the jar path.
				String tmpPath = _downloadPlugin.getAbsolutePath() + ".tmp";
				boolean result = HttpRequest.downloadFile(url,tmpPath);
				if(!result) {
					Utility.deleteFile(new File(tmpPath));
					Utility.LogD(kLogTag, "download plugin file " + url + " error!");
					isSyncOK = false;
				}else {
					Utility.RenameFile(tmpPath, _downloadPlugin.getAbsolutePath());
					Utility.LogD(kLogTag, "download plugin file " + url + " success!");
					// A jar that fails validation is deleted, or marked for deletion on exit if
					// that fails.
					if(!PluginHelper.validDownloadedPlugin(_downloadPlugin.getAbsolutePath())) {
						Utility.LogD(kLogTag, "vaild download plugin failed, try to delete file");
						if(!_downloadPlugin.delete())
							_downloadPlugin.deleteOnExit();
						isSyncOK = false;
					}
				}
			}
			
			// Also returns true when the url is empty and the old jar was removed, which clears
			// the cached class.
			if(isSyncOK) {
				clearCachedClass();
			}
			return isSyncOK;
		}
		return false;
	}
	
	public void setCacheEnable(boolean isEnable) {
		_enableCache = isEnable;
	}
	@Override
	public void setLoger(IPluginLoger loger) {
		_loger = loger;
	}

	@Override
	public boolean enableUrlTest() {
		return true;
	}

	@Override
	public Map getExtraInfo() {
		// A new empty map on each call, so changes made by callers are not kept.
		return new HashMap<String,String>();
	}

	@Override
	public Context getContext() {
		// Returns Utility's global context, not the _context given to the constructor.
		return Utility.getContext();
	}

	@Override
	public IPluginLoger getLoger() {
		return _loger;
	}

}
