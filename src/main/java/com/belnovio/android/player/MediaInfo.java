/*
 * Opens a media file through the native library, reads its duration and metadata, and, when a
 * thumbnail directory is given, builds two thumbnails from the raw frame and writes them as PNG
 * files. Callers construct it with a path and a thumbnail directory, call loadMediaInfo, then read
 * the public duration, metadata and thumbPath fields. The three-argument constructor selects
 * plugin mode, which opens and closes through the pl* calls with the content provider's cache
 * manager and makes saveBitmap write to the full path. Otherwise the PNGs go to app-private
 * storage under the path's file name.
 */
package com.belnovio.android.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.belnovio.android.common.BaseContentProvider;
import com.belnovio.android.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public final class MediaInfo {
    private Anchor3JNILib jniLib;
    public String metadata;

    public String filePath;
    public String thumbPath;
    public int duration;
    private boolean usePlugin;
    private Bitmap thumbBitmap;
    private Bitmap big_thumbBitmap;
    private String thumbDir;

    public MediaInfo(String filePath, String thumbDir) {
        jniLib = Anchor3JNILib.getInstance();
        this.filePath = filePath;
        this.thumbDir = thumbDir;
        this.usePlugin = false;
    }

    /**
     * Choosing this overload is what turns plugin mode on; it differs from the other constructor
     * only in usePlugin.
     */
    public MediaInfo(String filePath, String thumbDir, byte flag) {
        jniLib = Anchor3JNILib.getInstance();
        this.filePath = filePath;
        this.thumbDir = thumbDir;
        this.usePlugin = true;
    }

    /**
     * Stretches src to exactly newWidth by newHeight with separate x and y factors and filtering,
     * e.g. 640x480 to 120x90 scales both axes by 0.1875; if createBitmap returns null, src is
     * returned as is.
     */
    private static Bitmap scaleBitmap(Bitmap src, int newWidth, int newHeight) {
        Bitmap dst = null;
        int w = src.getWidth();
        int h = src.getHeight();
        float scaleW = (float)newWidth / w;
        float scaleH = (float)newHeight / h;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleW,scaleH);
        dst = Bitmap.createBitmap(src, 0, 0, w, h, matrix, true);
        if (dst == null) {
            dst = src;
        }
        return dst;
    }

    /**
     * Writes bmp as a PNG and then recycles it, so the bitmap cannot be drawn afterwards. In
     * plugin mode the full path is used; otherwise only the file name is kept and the file goes to
     * the app's private files directory, dropping the directory part of thumbPath.
     */
    private void saveBitmap(Bitmap bmp, String thumbPath) {
        if (bmp != null) {
            FileOutputStream out = null;
            File thumb = new File(thumbPath);
            try {
                if (usePlugin) {
                    out = new FileOutputStream(thumb);
                }
                else {
                    out =
                            Utility.getContext().openFileOutput(thumb.getName(),
                                    Context.MODE_PRIVATE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            try {
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            bmp.recycle();
        }
    }


    /**
     * Returns without doing anything unless both the native library and the default content
     * provider exist; the provider is checked in both modes, though only plugin mode uses its
     * cache manager.
     */
    public final void loadMediaInfo(){
        if (jniLib == null || BaseContentProvider.Default == null) {
            return;
        }

        int handle =0;

        if (usePlugin) {
            int cacheHandler = BaseContentProvider.Default.getCacheManager();
            handle = jniLib.plInfoOpen(cacheHandler, filePath,0);
        }
        else {
            handle = jniLib.MInfoOpen(filePath);
        }

        // Only a positive handle means the open worked; otherwise duration, metadata and thumbPath
        // keep their earlier values.
        if (handle > 0) {
            duration = (int)jniLib.MInfoGetDuration(handle);
            int thumbWidth = jniLib.MInfoGetThumnailWidth(handle);
            int thumbHeight = jniLib.MInfoGetThumnailHeight(handle);
            // Thumbnails are built only when a thumbnail directory or target file was given.
            if(Utility.stringIsEmpty(thumbDir) == false){
                byte[] dataThumb = null;
                try{
                    // Fetching the raw frame can run out of memory; that error is caught so
                    // duration and metadata are still read.
                    dataThumb = jniLib.MInfoGetThumnailBits(handle);
                }
                catch (java.lang.OutOfMemoryError e){
                    dataThumb = null;
                    e.printStackTrace();
                }
                if (dataThumb != null) {
                    try {
                        // The native bytes are copied straight into an RGB_565 bitmap, which holds
                        // two bytes per pixel, so the array must cover width times height pixels
                        // or the copy throws and the small thumbnail is dropped.
                        thumbBitmap =
                                Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.RGB_565);
                        ByteBuffer buffer = ByteBuffer.wrap(dataThumb);
                        thumbBitmap.copyPixelsFromBuffer(buffer);
                        // The large copy is capped at 600 pixels wide with its height kept in
                        // proportion by integer division, e.g. 1280x720 becomes 600x337; narrower
                        // frames keep their own size.
                        if(thumbWidth > 600)
                        {
                            big_thumbBitmap = scaleBitmap(thumbBitmap,600,600 * thumbHeight / thumbWidth);
                        }
                        else{
                            big_thumbBitmap = scaleBitmap(thumbBitmap,thumbWidth,thumbHeight);
                        }
                        // The small thumbnail is forced to 120x90 whatever the frame's aspect
                        // ratio.
                        thumbBitmap = scaleBitmap(thumbBitmap,120,90);
                    } catch (Exception e) {
                        thumbBitmap = null;
                        e.printStackTrace();
                    }
                }

                if(thumbBitmap != null){
                    // A thumbDir ending in .png in any case is taken as the exact output file;
                    // otherwise a name made of the current millisecond time plus .png is created
                    // inside the directory.
                    if(thumbDir.toLowerCase().endsWith(".png"))
                    {
                        thumbPath = thumbDir;
                    }
                    else{
                        String thumbName =  System.currentTimeMillis() + ".png";
                        thumbPath = Utility.combinePath(thumbDir, thumbName);
                    }

                    try {
                        saveBitmap(thumbBitmap, thumbPath);
                        // The big copy is written next to the small one with a big_ prefix; any
                        // exception while saving clears thumbPath.
                        saveBitmap(big_thumbBitmap, getBigPath(thumbPath));
                    } catch (Exception e) {
                        thumbPath = null;
                        e.printStackTrace();
                    }

                }
            }

            // Metadata bytes are decoded with the platform default charset.
            byte[] data = jniLib.MInfoGetMetadata(handle);
            if (data != null)
            {
                metadata = new String(data);
            }

            // The handle is closed by the same family of calls that opened it.
            if (usePlugin) {
                jniLib.plInfoClose(handle);
            }
            else {
                jniLib.MInfoClose(handle);
            }

        }
    }

    /**
     * Builds the path of the big thumbnail in the same directory, e.g. /a/b/t.png becomes
     * /a/b/big_t.png; returns null for an empty path or one with no parent directory.
     */
    private String getBigPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        String name = file.getName();
        String dir = file.getParent();
        if (TextUtils.isEmpty(dir)) {
            return null;
        }
        if (dir.endsWith("/") == false) {
            dir += "/";
        }
        return dir + "big_" + name;
    }

}
