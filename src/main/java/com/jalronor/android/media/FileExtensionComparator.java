/*
 * Orders LocalFile objects by lowercased extension as returned by getExtension. A name without a
 * dot therefore compares by its whole name.
 */
package com.jalronor.android.media;

import java.util.Comparator;

final class FileExtensionComparator implements Comparator{

  FileExtensionComparator()
  {
    super();
  }

  @Override
  public final int compare(Object obj, Object obj1){
  LocalFile file1 = (LocalFile)obj;
  LocalFile file2 = (LocalFile)obj1;
  return file1.getExtension().toLowerCase().compareTo(file2.getExtension().toLowerCase());
  }
}
