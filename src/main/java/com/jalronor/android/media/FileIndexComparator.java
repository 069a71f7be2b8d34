/*
 * Orders LocalFile objects by ascending sortIndex, with equal indexes as ties. Comparing rather
 * than subtracting keeps extreme values from overflowing the int result.
 */
package com.jalronor.android.media;

import java.util.Comparator;

final class FileIndexComparator implements Comparator {
    FileIndexComparator(){
        super();
    }

    @Override
    public final int compare(Object obj, Object obj1){
        LocalFile file1 = (LocalFile)obj;
        LocalFile file2 = (LocalFile)obj1;
        if(file1.sortIndex > file2.sortIndex){
            return 1;
        }
        if(file1.sortIndex < file2.sortIndex){
            return -1;
        }
        return 0;
    }
}
