/*
 * Gives each thread its own LuaJ globals, built lazily by getCurrent and kept in a ThreadLocal, so
 * scripts never share state across threads. Each globals gets a luajava that resolves classes
 * through the app's loader, and a resource finder that reads modules from the zips registered with
 * addPkg before falling back to LuaJ's own lookup. The call methods turn every outcome, Lua errors
 * included, into an ExecResult instead of throwing. Packages may be registered at any time,
 * because each lookup reads the current list.
 */
package com.belnovio.android.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.ResourceFinder;
import org.luaj.vm2.lib.jse.JsePlatform;
import org.luaj.vm2.lib.jse.LuajavaLib;

/**
 * The app's Lua engine, over LuaJ: one engine (set of globals) per thread, script calls that take
 * and return JSON strings, and require() served from the registered package zips.
 */
public final class LuaEngine {
	public static final String TAG = LuaEngine.class.getSimpleName();

	/** Package name to zip path, searched in the order registered. */
	private static final Map<String, String> sPackages = new LinkedHashMap<String, String>();
	/**
	 * Engines are never handed between threads, so a value set in one thread's globals is
	 * invisible to scripts on another.
	 */
	private static final ThreadLocal<LuaEngine> sCurrent = new ThreadLocal<LuaEngine>();
	private static boolean sInitialized = false;

	private final Globals globals;

	private LuaEngine() {
		globals = JsePlatform.standardGlobals();
		globals.load(new AppLuajavaLib());
		// Wraps the finder that JsePlatform installed; PackageFinder uses it as its fallback.
		globals.finder = new PackageFinder(globals.finder);
	}

	/**
	 * Checks once that an engine can be built. False when LuaJ cannot set up its globals.
	 */
	public static synchronized boolean globalInitial() {
		if (!sInitialized) {
			try {
				// The globals built here are thrown away. A failure leaves sInitialized false, so
				// the next call tries again.
				JsePlatform.standardGlobals();
				sInitialized = true;
			} catch (Throwable e) {
				Utility.LogE(TAG, "lua init failed " + e);
			}
		}
		return sInitialized;
	}

	/**
	 * Registers a zip so require() finds the modules inside it ("a.b" as entry "a/b.lua").
	 */
	public static void addPkg(String pkgName, String zipPath) {
		synchronized (sPackages) {
			sPackages.put(pkgName, zipPath);
		}
	}

	/**
	 * The calling thread's engine, built on first use; null when it cannot be built.
	 */
	public static LuaEngine getCurrent() {
		LuaEngine engine = sCurrent.get();
		if (engine == null) {
			try {
				engine = new LuaEngine();
				// Stored only after the constructor succeeds, so a failed build is retried on the
				// thread's next call.
				sCurrent.set(engine);
			} catch (Throwable e) {
				Utility.LogE(TAG, "can not create lua engine " + e);
				return null;
			}
		}
		return engine;
	}

	/**
	 * Calls the global function with one string argument; the output is its result as a string.
	 */
	public ExecResult callFunction(String function, String arg) {
		try {
			LuaValue fn = globals.get(function);
			if (!fn.isfunction())
				return new ExecResult(false, "", "no function " + function);
			// A null argument becomes nil; a numeric result such as 3 comes back as its text "3".
			LuaValue ret = fn.call(arg == null ? LuaValue.NIL : LuaValue.valueOf(arg));
			return new ExecResult(true, ret.isnil() ? "" : ret.tojstring(), null);
		} catch (Throwable e) {
			// Lua errors and Java exceptions both end here; a null message becomes "null".
			return new ExecResult(false, "", String.valueOf(e.getMessage()));
		}
	}

	public ExecResult eval(String chunk) {
		try {
			// The chunk name "eval" is what appears in its error messages.
			LuaValue ret = globals.load(chunk, "eval").call();
			return new ExecResult(true, ret.isnil() ? "" : ret.tojstring(), null);
		} catch (Throwable e) {
			return new ExecResult(false, "", String.valueOf(e.getMessage()));
		}
	}

	public ExecResult execInputStream(InputStream inputStream, String chunkName) {
		try {
			// Mode "bt" accepts both precompiled and source chunks. The stream is not closed here.
			LuaValue ret = globals.load(inputStream, chunkName, "bt", globals).call();
			return new ExecResult(true, ret.isnil() ? "" : ret.tojstring(), null);
		} catch (Throwable e) {
			return new ExecResult(false, "", String.valueOf(e.getMessage()));
		}
	}

	/**
	 * luajava that finds classes through the app's class loader, not the system one, so scripts
	 * can reach the app's classes too. Public: LuaJ makes instances of it by reflection.
	 */
	public static final class AppLuajavaLib extends LuajavaLib {
		public AppLuajavaLib() {
		}

		@Override
		protected Class classForName(String name) throws ClassNotFoundException {
			return Class.forName(name, true, LuaEngine.class.getClassLoader());
		}
	}

	/**
	 * Looks a file up in the registered zips first, then where LuaJ normally looks.
	 */
	private static final class PackageFinder implements ResourceFinder {
		private final ResourceFinder fallback;

		PackageFinder(ResourceFinder fallback) {
			this.fallback = fallback;
		}

		@Override
		public InputStream findResource(String filename) {
			List<String> zips;
			synchronized (sPackages) {
				// The values are copied under the lock, so zip reading happens without holding it
				// and addPkg never waits on I/O.
				zips = new ArrayList<String>(sPackages.values());
			}
			// A leading "./" is stripped so the name matches zip entry names, which have none.
			String name = filename.startsWith("./") ? filename.substring(2) : filename;
			for (String zip : zips) {
				ZipFile zipFile = null;
				try {
					zipFile = new ZipFile(zip);
					ZipEntry entry = zipFile.getEntry(name);
					if (entry != null) {
						InputStream in = zipFile.getInputStream(entry);
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						// The entry is copied into memory so the zip can be closed in finally
						// before the stream is returned.
						Utility.copyStream(in, out);
						return new ByteArrayInputStream(out.toByteArray());
					}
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
			}
			// When no zip holds the file, LuaJ's usual lookup is asked with the original name.
			return fallback != null ? fallback.findResource(filename) : null;
		}
	}
}
