/*
 * Orders LocalFile objects by ascending size in bytes. It compares the long values directly, so
 * large sizes cannot overflow an int result.
 */
package com.jalronor.android.media;

import java.util.Comparator;

final class FileSizeComparator implements Comparator {

    FileSizeComparator(){
        super();
    }

    @Override
    public final int compare(Object obj, Object obj1)
    {
    LocalFile file1 = (LocalFile)obj;
    LocalFile file2 = (LocalFile)obj1;
    if(file1.size > file2.size){
        return 1;
    }
    if(file1.size < file2.size){
        return -1;
    }
    return 0;
    }
}
