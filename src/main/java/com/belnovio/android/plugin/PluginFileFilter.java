/*
 * Accepts only regular files whose name ends in "~.tmp"; a folder with that suffix is rejected.
 */
package com.belnovio.android.plugin;

import java.io.File;
import java.io.FileFilter;

/**
 * Picks the leftover "~.tmp" files a parser leaves in the app's file folder.
 */
final class PluginFileFilter implements FileFilter {
    final VideoParserPluginManager pluginManager;

    PluginFileFilter(VideoParserPluginManager manager) {
        pluginManager = manager;
    }

    @Override
    public boolean accept(File file) {
        return file.isFile() && file.getName().endsWith("~.tmp");
    }
}
