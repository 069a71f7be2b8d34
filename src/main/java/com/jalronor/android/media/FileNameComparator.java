/*
 * Orders LocalFile objects by lowercased name using a Collator for the default locale, so letters
 * sort by language rules rather than by char code.
 */
package com.jalronor.android.media;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

final class FileNameComparator implements Comparator {

    FileNameComparator(){
        super();
    }

    @Override
    public final int compare(Object obj, Object obj1){
        LocalFile file1 = (LocalFile)obj;
        LocalFile file2 = (LocalFile)obj1;
        // Any null file or null name makes the first argument compare as smaller.
        if(file1 == null || file2 == null || file1.getName() == null || file2.getName() == null){
            return -1;
        }
        Collator clt = Collator.getInstance(Locale.getDefault());
        return clt.compare(file1.getName().toLowerCase(), file2.getName().toLowerCase());
    }
}
