/*
 * Static helpers for loading plugin jars with DexClassLoader. getClassLoader picks the downloaded
 * jar when it exists and otherwise the bundled one, writing optimized output into a fresh
 * timestamp-named folder under cache/dex that cleanOutputFolder later prunes. loadClass and
 * getInstance then turn a class name into an object by reflection. Failures are logged and
 * reported as null rather than thrown, except for loadClass's argument check.
 */
package com.belnovio.android.plugin;

import android.content.Context;
import android.os.Build;

import com.belnovio.android.util.Utility;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;

public class PluginHelper {
    public static final String kDefaultNativelibPath        = "/plugin/lib";
    public static final String kDefaultDownloadExtension = ".download";
    public static final String kTag = PluginHelper.class.getName();
    public static int          loadCount                 = 0;
    
    /**
     * getOutputFolder is called only to locate the shared parent, and it also creates a new folder
     * named with the current time; folders whose time differs from now by more than 86400000 ms,
     * one day, are deleted.
     */
    public static void cleanOutputFolder(Context cxt) {
        File odexDir;
        try {
            odexDir = getOutputFolder(cxt);

            // the output folders are named by their creation time and share one parent
            File[] files = odexDir.getParentFile().listFiles();
            if (null != files) {
                long currentMillis = System.currentTimeMillis();
                for (File file : files) {
                    if (Math.abs(currentMillis - Utility.parseLong(file.getName())) > 86400000L) {
                        Utility.deleteFile(file);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //---------------------------native lib-------------------------------------
    public static String findNativeLib(String name, ClassLoader loader, Context context){
        // With a DexClassLoader the lookup is delegated entirely and its result, possibly null, is
        // returned. Otherwise it checks files/plugin/lib for the platform file name, so "p2p"
        // becomes libp2p.so; the folder is created if absent, and null is returned when the file
        // is missing.
        String path = null;
        if(loader!=null && loader instanceof DexClassLoader){
            path = ((DexClassLoader)loader).findLibrary(name);
            return path;
        }
        
        File f = new File(context.getFilesDir().getPath(),
                kDefaultNativelibPath);
        if (!f.exists())
            f.mkdirs();
        name = "lib" + name + ".so";
        final File lib = new File(f, name);
        if(lib.exists())
            path = lib.getAbsolutePath();
        return path;
    }

    /**
     * The downloaded jar wins whenever validDownloadedPlugin accepts it. On Gingerbread and later
     * the app's own nativeLibraryDir is the native search path; before that there is none. Returns
     * null when neither file exists or construction throws.
     */
    public static final ClassLoader getClassLoader(Context context, File defaultPlugin, File downloadPlugin){
        ClassLoader loader =  null;
        try {
            File odexDir = getOutputFolder(context);
            if(downloadPlugin.exists() && PluginHelper.validDownloadedPlugin(downloadPlugin.getAbsolutePath())){
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD)
                    loader = new DexClassLoader(downloadPlugin.getAbsolutePath(), odexDir.getAbsolutePath(),
                            context.getApplicationInfo().nativeLibraryDir, context.getClassLoader());
                else
                    loader = new DexClassLoader(downloadPlugin.getAbsolutePath(), odexDir.getAbsolutePath(),
                        null, context.getClassLoader());

            }else if (defaultPlugin.exists()){
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD)
                    loader = new DexClassLoader(defaultPlugin.getAbsolutePath(), odexDir.getAbsolutePath(), 
                            context.getApplicationInfo().nativeLibraryDir, context.getClassLoader());
                else
                loader = new DexClassLoader(defaultPlugin.getAbsolutePath(), odexDir.getAbsolutePath(), 
                        null, context.getClassLoader());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return loader;
    }
    
    /**
     * Same choice of jar, but native libraries are searched in nativelibPath. From Gingerbread on,
     * the app's nativeLibraryDir is put in front, joined with the path separator, giving
     * "<nativeLibraryDir>:<nativelibPath>" on Android.
     */
    public static final ClassLoader getClassLoader(Context context, File defaultPlugin, 
            File downloadPlugin, String nativelibPath) {

        ClassLoader loader =  null;

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD)
            nativelibPath = context.getApplicationInfo().nativeLibraryDir + 
            java.io.File.pathSeparator + nativelibPath;
        
        try {
            File odexDir = getOutputFolder(context);
            if(downloadPlugin.exists() && PluginHelper.validDownloadedPlugin(downloadPlugin.getAbsolutePath())){
                loader = new DexClassLoader(downloadPlugin.getAbsolutePath(), odexDir.getAbsolutePath(),
                            nativelibPath, context.getClassLoader());
            }else if (defaultPlugin.exists()){
                loader = new DexClassLoader(defaultPlugin.getAbsolutePath(), odexDir.getAbsolutePath(), 
                        nativelibPath, context.getClassLoader());
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return loader;
    }

    /**
     * Parameter types are the runtime classes of the arguments, with Object for null, and
     * getConstructor needs an exact public match. For example, an Integer argument finds a
     * constructor taking Integer but not one taking int or Number. Any failure returns null.
     */
    public static final Object getInstance(Class cls, Object[] paras){
        Class[] types = null;
        Object instance=null;
        
        try {
            final int length = (paras==null)?0:paras.length;
            types= new Class[length];
            for(int i=0;i<length;i++){
                final Object para = paras[i];
                if(para==null)
                    types[i] = Object.class;
                else types[i] = para.getClass();
            }

            final Constructor constructor = cls.getConstructor(types);
            if(constructor!=null){
                constructor.setAccessible(true);
                instance = constructor.newInstance(paras);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return instance;
    }

    /**
     * Each call makes a new folder named with System.currentTimeMillis(), so every loader gets its
     * own optimized-output directory.
     */
    private static File getOutputFolder(Context cxt) {
        File odexDir = null;
        odexDir = new File(Utility.combinePath(cxt.getCacheDir().getAbsolutePath(),
                        "dex/" + String.valueOf(System.currentTimeMillis())));

        if (!odexDir.exists())
            odexDir.mkdirs();
        
        return odexDir;
    }
    
    /**
     * Throws IllegalArgumentException for a null loader or an empty name, but returns null when
     * the class is not found.
     */
    public static final Class loadClass(ClassLoader loader, String clsName){
        Class clazz = null;
        if(loader==null || Utility.stringIsEmpty(clsName))
            throw new  IllegalArgumentException("class loader or class name  null");
        
        try {
            clazz = loader.loadClass(clsName);
        } catch (ClassCastException e) {
            Utility.LogE(kTag, "can not cast type ");
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        
        return clazz;
    }
    
    /**
     * Accepts the path when Utility.isFileExists reports the file present.
     */
    public static boolean validDownloadedPlugin(String downThunderUrl) {

        if (!Utility.isFileExists(downThunderUrl))
            return false;

        return true;
    }
}
