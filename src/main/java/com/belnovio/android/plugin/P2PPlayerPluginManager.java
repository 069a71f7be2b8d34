/*
 * Loads a P2P player implementation from a plugin jar at runtime and drives it for one stream URL
 * at a time. The constructor copies the bundled jar from assets into the files directory when that
 * copy is missing or its MD5 differs, then calls load to rebuild the player. The class loader
 * prefers a previously downloaded jar over the bundled one, the delegate class is loaded by name
 * and instantiated, and its init is called. The loader, class, player instance and cached version
 * are shared state that clearCachedClass and destroy reset, so every reload goes through both.
 * sync downloads a newer jar and reloads, and prepareP2PPlayer starts a channel for the URL
 * recorded by isP2P along with a repeating readiness check on a timer.
 */
package com.belnovio.android.plugin;

import android.content.Context;
import android.content.res.AssetManager;

import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.util.MD5Util;
import com.belnovio.android.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;

import org.json.JSONObject;

public class P2PPlayerPluginManager implements IPlugin {
    public static final String kDefaultPluginName = "MoliTVP2PPlayer";
    public static final String kLogTag = P2PPlayerPluginManager.class.getSimpleName();

    private final Context           _context;
    private File                    _defaultPlugin = null;
    private File                    _downloadPlugin = null;
    private ClassLoader             _classLoader = null;

    /**
     * URL last accepted by isP2P; getP2PLog, prepareP2PPlayer and stopP2PPlayer all act on this
     * value.
     */
    String _p2pUrl = null;
    private Class                   _p2pPlayerClass = null;
    IP2PPlayerReadyCallback _callback = null;
    private IP2PPlayer _mPlayer = null;
    /**
     * 0 means not yet known: getCurrentVersion then asks the player and caches the answer.
     */
    private int _currentVersion = 0;

    /**
     * Guards creation and cancellation of _mLoadTimer so a replaced timer is always cancelled
     * before a new one is stored.
     */
    private Object _timerLock = new Object();
    private Timer _mLoadTimer = null;

    public P2PPlayerPluginManager(Context context){
        _context = context;

        final String downloadPath = BaseSetting.getAppDataPath() + '/' + kDefaultPluginName + ".jar";
        _downloadPlugin = new File(downloadPath);
        
        final String contextPath = context.getFilesDir().getPath();
        final String defaultPath = contextPath + "/plugin" + '/' + kDefaultPluginName + ".jar"; //core plugin

        _defaultPlugin = new File(defaultPath);

        // Order matters: the bundled jar must be on disk before load builds a class loader that
        // may fall back to it.
        loadDefaultPlugin();
        
        load();
    }
    
    private void clearCachedClass(){
        _p2pPlayerClass = null;
        _classLoader = null;
        _currentVersion = 0;
    }

    private String getPluginClassName(){
        return "com.belnovio.p2pplayer.P2PPlayerDelegate";
    }
    
    private synchronized void loadDefaultPlugin(){
        if(_context==null)
            return;
        AssetManager am = _context.getAssets();
        
        InputStream is = null;
        try {
            is =am.open(kDefaultPluginName+".jar");
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        // Without the asset there is nothing to copy, so any existing file is left as it is.
        if(is==null || _defaultPlugin==null)
            return;
        
        // validMd5 stays false when no copy exists yet, which forces the copy below.
        boolean validMd5 = false;
        if(is!=null && _defaultPlugin.exists()){
            String md5 = MD5Util.getFileMD5Checksum(_defaultPlugin);
            String tmp = MD5Util.getAssetsMD5Checksum(kDefaultPluginName+".jar", _context);
            validMd5 = md5.equals(tmp);
        }
        
        try {
            // Copies when the file is missing or its checksum differs from the asset; opening with
            // append false truncates any old content.
            if (is!=null && !_defaultPlugin.exists() || !validMd5) {
                final String dir = _defaultPlugin.getParent();
                final File parent = new File(dir);
                if (!parent.exists()) {
                    parent.mkdir();
                }
                FileOutputStream fos = new FileOutputStream(_defaultPlugin,false);
                Utility.copyStream(is, fos);
                is.close();
                fos.close();
                is = null;
            }
        } catch (IOException e) {
            if(is!=null){
                try {
                    is.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            return;
        }finally{
            if(is!=null){
                try {
                    is.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * clearCachedClass drops the loader and class so the next getP2PPlayer reads whichever jar
     * PluginHelper now prefers; destroy must run too, because getP2PPlayer only creates an
     * instance when _mPlayer is null.
     */
    private void reloadP2PPlayer(){
        clearCachedClass();
        destroy();
        init();
    }

    /**
     * Any earlier timer is cancelled first so at most one P2PReadyCheckTask is scheduled; it fires
     * after 500 ms and then every 500 ms until stopLoadTimer.
     */
    private void starLoadTimer(IP2PPlayer player) {
        synchronized (_timerLock) {
            if (_mLoadTimer != null) {
                _mLoadTimer.cancel();
                _mLoadTimer.purge();
                _mLoadTimer = null;
            }

            _mLoadTimer = new Timer();
            _mLoadTimer.schedule(new P2PReadyCheckTask(this, player), 500,
                    500);
        }
    }
    
    final void stopLoadTimer(){
        synchronized (_timerLock) {
            if (_mLoadTimer != null) {
                _mLoadTimer.cancel();
                _mLoadTimer.purge();
                _mLoadTimer = null;
            }
        }
    }

    public void destroy() {

        // The timer is stopped before the player is released so no scheduled check remains for the
        // instance being destroyed.
        stopLoadTimer();

        if(_mPlayer!=null)
            _mPlayer.destroy();
        _mPlayer = null;
    }

    /**
     * Built lazily and cached until clearCachedClass; stays null when neither jar exists or loader
     * creation failed.
     */
    public ClassLoader getClassLoader() {
        if(_classLoader==null){
            _classLoader = PluginHelper.getClassLoader(_context, _defaultPlugin,  _downloadPlugin);
        }
        return _classLoader;
    }

    public int getCurrentVersion(){
        if(_currentVersion==0 && _mPlayer!=null)
            _currentVersion = _mPlayer.getVersion();
        return _currentVersion;
    }
    
    public JSONObject getP2PLog(){
        // Logs are requested only from a player whose reported version reaches this threshold, and
        // only once a P2P URL has been recorded.
        if (getCurrentVersion() >= 201410150
                && _p2pUrl != null && _p2pUrl.length() > 0) {
            if (_mPlayer != null)
                return _mPlayer.getLog(_p2pUrl);
        }

        return null;
    }

    /**
     * Returns null when there is no loader, when the class cannot be loaded, or when it does not
     * implement IP2PPlayer; the instance is created through the public no-argument constructor and
     * reused until destroy.
     */
    public synchronized IP2PPlayer getP2PPlayer(){
        final ClassLoader loader = getClassLoader();
        if(loader!=null){
            if(_p2pPlayerClass==null){
                _p2pPlayerClass = PluginHelper.loadClass(loader, getPluginClassName());
                if(_p2pPlayerClass==null || !IP2PPlayer.class.isAssignableFrom(_p2pPlayerClass)){
                    Utility.LogD("MoliTVP2PPlayer", "can't load " + getPluginClassName());
                    return null;
                }
            }

            if(_mPlayer==null)
                _mPlayer = (IP2PPlayer) PluginHelper.getInstance(_p2pPlayerClass, new Object[]{});

            return _mPlayer;
        }
        return null;
    }
    
    public void init(){
        final IP2PPlayer player = getP2PPlayer();
        if(player!=null)
            player.init();
    }
    
    /**
     * Rebuilds the player if none exists and cancels any running readiness check. The url is
     * recorded only when the player accepts it; a rejected url leaves the previous _p2pUrl in
     * place.
     */
    public boolean isP2P(final String url){
        if (_mPlayer == null)
            reloadP2PPlayer();

        stopLoadTimer();

        if (_mPlayer != null && _mPlayer.isP2PUrl(url)) {
            _p2pUrl = url;
            return true;
        }

        return false;
    }

    @Override
    public synchronized boolean load() {
        reloadP2PPlayer();
        return true;
    }

    /**
     * Does nothing until isP2P has recorded a URL and a player exists; the timer is restarted
     * after startChannel so checking begins with the new channel.
     */
    public void prepareP2PPlayer() {
        if (_p2pUrl!=null && _p2pUrl.length() > 0 && _mPlayer != null) {
            stopLoadTimer();
            _mPlayer.startChannel(_p2pUrl);
            starLoadTimer(_mPlayer);
        }
    }
 
    @Override
    public void setLoger(IPluginLoger loger){
        
    }

    public void setPreparedCallback(IP2PPlayerReadyCallback callback){
        _callback = callback;
    }

    public void stopP2PPlayer(){
        stopLoadTimer();

        // The channel is stopped only while the player still recognises the recorded URL as P2P.
        if (_mPlayer != null && _mPlayer.isP2PUrl(_p2pUrl)) {
            _mPlayer.stopChannel(_p2pUrl);
        }
    }
    
    @Override
    public boolean sync(long version, String downThunderUrl) {
        boolean success = false;
        if (_mPlayer != null) {
            int currentVersion = getCurrentVersion();
            boolean needDownload = true;

            // Example: installed version 3 and online version 4 lead to a download; an equal or
            // higher installed version skips it and the method returns false.
            if (currentVersion < version) {// needUpdate
                needDownload = true;
            } else {
                needDownload = false;
            }
            Utility.LogD(
                    kLogTag,
                    "p2pplayer plugin version: " + currentVersion
                            + " version_online: " + version);

            if (needDownload) {
                success = true;

                // The old download is removed first; if that fails, success stays false and no
                // reload happens even when the download below succeeds.
                if (_downloadPlugin.exists()) {
                    if (!_downloadPlugin.delete()) {
                        Utility.LogE(kLogTag,
                                "can not delete download plugin file for downloading new one.");
                        success = false;
                    }
                }

                // With no URL nothing is downloaded, yet success stays true and the player is
                // reloaded from whatever jar is present.
                if (downThunderUrl != null && downThunderUrl.length() > 0) {
                    // Downloading to a .tmp file and renaming it afterwards keeps a partial file
                    // from sitting at the path getClassLoader checks first.
                    final String tmp_file = _downloadPlugin.getAbsolutePath() + ".tmp";
                    
                    if (!HttpRequest.downloadFile(downThunderUrl, tmp_file)) {
                        final File file = new File(tmp_file);
                        Utility.deleteFile(file);
                        success = false;
                        Utility.LogD(kLogTag, "download plugin file " + downThunderUrl + " error!");

                    } else {
                        Utility.RenameFile(tmp_file, _downloadPlugin.getAbsolutePath());
                        Utility.LogD(kLogTag, "download plugin file " + downThunderUrl + " success!");
     
                        if (!PluginHelper.validDownloadedPlugin(_downloadPlugin.getAbsolutePath())) {
                            success = false;
                            Utility.LogD(kLogTag, "vaild download plugin failed, try to delete file");
                            // The file is only scheduled for removal when the VM exits.
                            _downloadPlugin.deleteOnExit();
                        }
                    }
                }

                if(success){
                    reloadP2PPlayer();
                    // Set after the reload because the clearCachedClass call inside it resets the
                    // version to 0.
                    _currentVersion = (int) version;
                }
            }
        }

        return success;
    }
 
    @Override
    public synchronized void unLoad() {
        // Forgets only the loader, class and version; the player instance and its timer stay as
        // they are.
        clearCachedClass();
    }

}
