/*
 * Base for named, timestamped tasks that add the sources they find to a caller's list through
 * fillResults; state starts at 0.
 */
package com.jalronor.android.media;

import java.util.ArrayList;

public abstract class SourceTask {
    public String name;
    public int state = 0;
    public long timeMillis;

    public abstract void fillResults(ArrayList<SourceItem> arrayList);

    public SourceTask(String name, long timeMillis) {
        this.name = name;
        this.timeMillis = timeMillis;
    }
}
