/*
 * Describes a file on local storage by its absolute path, with size, a directory flag and display
 * metadata. Static helpers list a folder's files through CacheFileFilter, build an entry from a
 * path, test path containment and order plain Files. Name, parent and extension are derived from
 * path by cutting at the last '/' or '.'. Shared comparator instances are created once when the
 * class loads.
 */
package com.jalronor.android.media;

import com.belnovio.android.util.Utility;
import com.jalronor.android.db.VideoFileCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;

import org.w3c.dom.Document;

public final class LocalFile {

    /**
     * Directories come before files and sort among themselves by lowercased name. Among files,
     * those VideoFileCache reports as video come first, and ties sort by lowercased name. For
     * example, [b.txt, a.mp4, Dir] sorts to [Dir, a.mp4, b.txt] when a.mp4 counts as video.
     */
    public static int compareFiles(File file1, File file2) {
        if(file1.isDirectory() && !file2.isDirectory()) {
            return -1;
        } else if(file2.isDirectory() && !file1.isDirectory()) {
            return 1;
        } else if(file1.isDirectory() && file2.isDirectory()) {
            return file1.getName().toLowerCase().compareTo(file2.getName().toLowerCase());
        }
        boolean file1IsFile = VideoFileCache.isVideoFile(file1.getAbsolutePath());
        boolean file2IsFile = VideoFileCache.isVideoFile(file2.getAbsolutePath());
        if(file1IsFile && !file2IsFile)
            return -1;
        else if(file2IsFile && !file1IsFile)
            return 1;
        else
            return file1.getName().toLowerCase().compareTo(file2.getName().toLowerCase());
    }

    /**
     * Always returns a list, empty for a missing folder or one under the excluded prefix.
     * Otherwise there is one entry per non-directory child accepted by CacheFileFilter, with only
     * path, directory and sortIndex set and size left 0.
     */
    public static ArrayList listVideos(String parentPath) {
        ArrayList list;
        File file;
        list = new ArrayList();
        file = new File(parentPath);
        if(!file.exists())
            return list;
        if(!com.belnovio.android.util.Utility.stringIsEmpty(parentPath)) {
            String tempPath = parentPath;
            // A trailing slash is added before the prefix test so that the folder itself matches
            // as well as its children.
            if(!tempPath.endsWith("/"))
                tempPath = (new StringBuilder()).append(tempPath).append("/").toString();
            if(tempPath.startsWith("/mnt/sdcard/MoliVideo/"))
                return list;
        }
        File files[] = file.listFiles(new CacheFileFilter());
        if(files != null && files.length > 0) {
            File fileArray[] = files;
            int j = fileArray.length;
            for(int i = 0; i < j; i++) {
                File temp = fileArray[i];
                // Directories accepted by the filter are dropped here, so the listing never
                // recurses.
                if(!temp.isDirectory()) {
                    LocalFile f1 = new LocalFile();
                    f1.path = temp.getAbsolutePath();
                    f1.directory = temp.isDirectory();
                    f1.sortIndex = -1;
                    list.add(f1);
                }
            }
        }
        return list;
    }

    /**
     * Both paths get a trailing slash, so a folder counts as under itself and "/a/bc" is not taken
     * as under "/a/b". Neither argument may be null.
     */
    public static boolean isUnder(String dir, String child) {
        String tempDir = dir;
        if(!tempDir.endsWith("/"))
            tempDir = (new StringBuilder()).append(tempDir).append("/").toString();
        String tempChild = child;
        if(!tempChild.endsWith("/"))
            tempChild = (new StringBuilder()).append(tempChild).append("/").toString();
        return tempChild.startsWith(tempDir);
    }

    /**
     * Returns null for a null or missing path. Directories get size 0 and mediaType 0. For files,
     * a SecurityException while reading the length is logged and the entry is still returned with
     * size 0.
     */
    public static LocalFile fromPath(String path)
    {
        if(path == null)
            return null;
        File file = new File(path);
        if(file.exists()) {
            LocalFile localFile = new LocalFile();
            localFile.path = file.getAbsolutePath();
            localFile.directory = file.isDirectory();
            localFile.sortIndex = -1;
            if(localFile.directory) {
                localFile.size = 0L;
                localFile.mediaType = 0;
            } else {
                try {
                    localFile.size = file.length();
                    return localFile;
                } catch(SecurityException e) {
                    e.printStackTrace();
                }
            }
            return localFile;
        } else {
            return null;
        }
    }

    public final String getName() {
        // Returns everything after the last '/', so "/sd/a.mkv" gives "a.mkv" and a path without a
        // slash is returned whole.
        return path.substring(path.lastIndexOf("/") + 1);
    }

    /**
     * A directory is its own parent here. For a file in the root the cut leaves an empty string,
     * so "/" is returned: "/a.mkv" gives "/" and "/sd/a.mkv" gives "/sd".
     */
    public final String getParentPath() {
        String parentPath;
        if(directory) {
            parentPath = path;
        } else {
            parentPath = path.substring(0, path.lastIndexOf("/"));
            if(parentPath.length() == 0)
                return "/";
        }
        return parentPath;
    }

    public final String getExtension() {
        String name = getName();
        // A name without a dot gives the whole name, and a trailing dot gives "".
        return name.substring(name.lastIndexOf(".") + 1);
    }

    /**
     * Music extensions count as audio at once. Otherwise the document at metaPath decides: it is
     * audio only with an audio node and no video node. When getDocument yields null, the result is
     * false.
     */
    public final boolean isAudio() {
        boolean flag = false;
        if(com.belnovio.android.util.Utility.isMusicExt(getExtension())) {
            flag = true;
        } else {
            Document document = Utility.getDocument(metaPath);
            if(document != null) {
                if(Utility.getNode(document, "video") == null && Utility.getNode(document, "audio") != null)
                    flag = true;
            } else {
                flag = false;
            }
        }
        return flag;
    }

    public String path;
    public boolean directory;
    public long size;
    public String metaPath;
    public String subtitle;
    public String displayName;
    public int state;
    /**
     * Both factory methods set it to -1; indexComparator sorts by it.
     */
    public int sortIndex;
    public int position;
    public int mediaType;
    public int priority;
    /**
     * Each comparator is one shared instance from the static block. fileComparator takes File
     * objects, and the rest take LocalFile.
     */
    public static Comparator fileComparator;
    public static Comparator nameComparator;
    public static Comparator indexComparator;
    public static Comparator sizeComparator;
    public static Comparator mediaTypeComparator;
    public static Comparator extensionComparator;
    

    static {
        fileComparator = new FileOrderComparator();
        nameComparator = new FileNameComparator();
        indexComparator = new FileIndexComparator();
        sizeComparator = new FileSizeComparator();
        mediaTypeComparator = new FileMediaTypeComparator();
        extensionComparator = new FileExtensionComparator();
    }
}
