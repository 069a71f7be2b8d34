/*
 * Keeps one manager per plugin id. create returns the cached manager for a known id, or builds and
 * caches one on the first request, and the typed getters cast the result for their id. single
 * provides a process-wide factory built from Utility.getContext(). unloadAll unloads every cached
 * manager and empties the cache, so the next create builds new ones.
 */
package com.belnovio.android.plugin;

import android.content.Context;

import com.belnovio.android.util.Utility;

import java.util.HashMap;
import java.util.Map;

public final class PluginFactory {
    public static final String kVideoParserId = "video_parser";
    public static final String kLuaParserId = "lua_parser";
    public static final String kP2PPlayerId = "P2P_Player";

    private static PluginFactory _instance = null;
    private HashMap                          _pluginList = null;
    private Context                          _context = null;
    
    public PluginFactory(Context context){
        _pluginList = new HashMap();
        _context = context;
    }
    
    public final synchronized static PluginFactory single(){
        if(_instance==null)
            _instance = new PluginFactory(Utility.getContext());
        return _instance;
    }
    

    
    /**
     * An unrecognised id returns null and is not cached. Being synchronized, two callers never
     * build two managers for the same id. Construction happens inside the lock, so for the P2P id
     * the asset copy and plugin load run while other callers wait.
     */
    public final synchronized IPlugin create(String pluginName){
        IPlugin plugin = null;
        if(_pluginList.containsKey(pluginName))
            plugin = (IPlugin) _pluginList.get(pluginName);
        else{
            if(pluginName.equals(kVideoParserId)){
                plugin = new VideoParserPluginManager(_context);
                _pluginList.put(pluginName, plugin);
            }else if(pluginName.equals(kP2PPlayerId)){
                plugin = new P2PPlayerPluginManager(_context);
                _pluginList.put(pluginName, plugin);
            }else if(pluginName.equals(kLuaParserId)){
                plugin = new LuaPackageManager(_context);
                _pluginList.put(pluginName, plugin);
            }
        }
        return plugin;
    }
    
    public final LuaPackageManager getLuaPkgManager(){
        return (LuaPackageManager) create(kLuaParserId);
    }
    
    public final P2PPlayerPluginManager getP2PPlugin(){
        return (P2PPlayerPluginManager) create(kP2PPlayerId);
    }
    
    public final VideoParserPluginManager getParserPlugin(){
        return (VideoParserPluginManager) create(kVideoParserId);
    }

    public final void unloadAll(){
        for(Map.Entry<String, IPlugin> entry : ((Map<String, IPlugin>) _pluginList).entrySet()) {
            entry.getValue().unLoad();
        }
        _pluginList.clear();
    }

}
