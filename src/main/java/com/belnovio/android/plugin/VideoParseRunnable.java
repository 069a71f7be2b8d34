/*
 * One video-parse job run on the plugin manager's worker pool. run checks the source and, when the
 * manager's cache allows it, returns a cached result list. In Dev or Beta builds with the config
 * flag on, it first tries a Lua parser. Otherwise it falls back to the plugin parser, caches a
 * non-null result and reports it through the callback. The context given to the plugin parser
 * depends on the constructor used: an explicit IParserContext, the manager itself, or a
 * ParseTaskContext carrying this job's logger. The manager's cancelAll calls cancel, and its
 * rejectedExecution calls onRejected.
 */
package com.belnovio.android.plugin;

import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.common.BuildType;
import com.belnovio.android.util.Utility;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

final class VideoParseRunnable implements Runnable {
    final VideoParserPluginManager pluginManager;
    protected IPluginLoger loger = null;
    protected IParserContext parserContext = null;
    protected IParseSource parseSource;
    protected IVideoParserCallback callback;
    protected boolean testZeroUrlEnable;
    protected Thread workThread;

    public VideoParseRunnable(VideoParserPluginManager manager,IParseSource source,IVideoParserCallback _callback,IParserContext context) {
        this.pluginManager = manager;
        this.parserContext = context;
        this.parseSource = source;
        this.callback = _callback;
        // This constructor needs a non-null context, because enableUrlTest is read from it right
        // away.
        this.testZeroUrlEnable = this.parserContext.enableUrlTest();
    }
    public VideoParseRunnable(VideoParserPluginManager manager,IParseSource source,IVideoParserCallback _callback,boolean _testZeroUrlEnable) {
        this.pluginManager = manager;
        this.parseSource = source;
        this.callback = _callback;
        this.testZeroUrlEnable = _testZeroUrlEnable;
    }
    public VideoParseRunnable(VideoParserPluginManager manager,IParseSource source,IVideoParserCallback _callback,boolean _testZeroUrlEnable,IPluginLoger _loger) {
        this.pluginManager = manager;
        this.parseSource = source;
        this.callback = _callback;
        this.testZeroUrlEnable = _testZeroUrlEnable;
        this.loger = _loger;
    }
    /**
     * Only interrupts the worker thread; parsing stops only if the parser responds to the
     * interrupt.
     */
    public final void cancel() {
        if(workThread != null && workThread.isAlive()) {
            workThread.interrupt();
        }
    }
    /**
     * Reports code 12 when the pool refuses the job; parseSource must be non-null here because its
     * source string is read.
     */
    public final void onRejected(ThreadPoolExecutor executor) {
        if(callback != null) {
            ParserException error = new ParserException(12,parseSource.getParseSource(), "max parser thread " + executor.toString());
            callback.parseFailed(parseSource, error);
        }
    }

    @Override
    public final void run() {
        // Recorded before any check, so cancel can reach the thread from the very start of run.
        workThread = Thread.currentThread();
        if(parseSource == null || Utility.stringIsEmpty(parseSource.getParseSource())) {
            if(callback != null) {
                ParserException error = new ParserException(5, "parse source is empty");
                callback.parseFailed(parseSource, error);
            }
            return;
        }

        String currentName = Thread.currentThread().getName();
        try {
            // Keeps a reused pool thread from collecting a fresh "Parser :" prefix on every job.
            if(!currentName.startsWith("Parser")) {
                Thread.currentThread().setName("Parser :" + currentName);
            }
        } finally {}

        List result2 = null;
        String source = parseSource.getParseSource();
        if(pluginManager._enableCache) {
            if(source.indexOf("pan.baidu.com") <= 0  && source.indexOf("iqiyi.com") <= 0 && source.indexOf("yunpan.360.cn") <= 0) {
                result2 = (List) pluginManager._cachedResultLists.get(source);
            } else {
                Utility.LogD("DefaultVideoParser", "baidu iqiyi not use cache");
            }
            if(result2 != null) {
                if(callback != null) {
                    callback.parseSuccess2(parseSource, result2, true);
                }
                return;
            }
        }

        // The Lua parser runs only when the config flag is on and the build is Dev or Beta. Its
        // errors are only logged, so the plugin parser still gets a turn.
        if(BaseSetting.getConfigBoolean("config_enable_lua_parse", false) && (BaseSetting.getBuildType() == BuildType.Dev || BaseSetting.getBuildType() == BuildType.Beta)) {
            IVideoParser parser = new LuaParser(PluginFactory.single().getLuaPkgManager());
            parser.setTestZeroUrlEnable(testZeroUrlEnable);
            try {
                result2 = parser.parse2(parseSource, pluginManager);
            } catch (ParserException luaError) {
                Utility.LogD(VideoParserPluginManager.kLogTag, "lua parser error " + luaError.getMessage());
            }
        }
        // Also reached when the Lua parser returned null.
        if(result2 == null) {
            IVideoParser parser = pluginManager.getParser();
            if(parser != null) {
                parser.setTestZeroUrlEnable(testZeroUrlEnable);
                try {
                    // Context priority: an explicit context first, then the manager when no logger
                    // was given, else a ParseTaskContext that exposes this job's logger.
                    if(parserContext != null)
                        result2 = parser.parse2(parseSource, parserContext);
                    else if(loger == null) {
                        result2 = parser.parse2(parseSource, pluginManager);
                    } else {
                        result2 = parser.parse2(parseSource, new ParseTaskContext(this));
                    }
                } catch (ParserException e) {
                    // With no callback, the exception is swallowed and control falls through to
                    // the final block, which also does nothing without a callback.
                    if(callback != null) {
                        e.setSourcePage(parseSource.getParseSource());
                        callback.parseFailed(parseSource, e);
                        return;
                    }
                }
            }
        }
        try {
            if(callback != null) {
                if(result2 == null) {
                    // Code 65535 covers any run that ended with no list, including the case where
                    // getParser returned null.
                    ParserException error = new ParserException(65535,parseSource.getParseSource(), "return null");
                    callback.parseFailed(parseSource, error);
                } else {
                    if(pluginManager._enableCache) {
                        // Stored under the raw source string for kDefaultLifeTime, so the next
                        // request for the same source within ten minutes is answered from the
                        // cache.
                        pluginManager._cachedResultLists.put(source, result2, VideoParserPluginManager.kDefaultLifeTime);
                    }
                    callback.parseSuccess2(parseSource, result2, false);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
