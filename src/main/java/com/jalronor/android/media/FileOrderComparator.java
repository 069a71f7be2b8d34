/*
 * Sorts plain File objects, not LocalFile, by delegating to LocalFile.compareFiles: directories
 * first, then video files, then by name.
 */
package com.jalronor.android.media;

import java.io.File;
import java.util.Comparator;

final class FileOrderComparator implements Comparator {

  FileOrderComparator(){
      super();
  }

  @Override
  public final int compare(Object obj, Object obj1){
  return LocalFile.compareFiles((File)obj, (File)obj1);
  }
}
