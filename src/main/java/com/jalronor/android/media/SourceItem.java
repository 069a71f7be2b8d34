/*
 * Describes one playable source: url, name, definition index, state, and a speed estimator that
 * PlayItem reads when ranking sources.
 */
package com.jalronor.android.media;

import android.content.Context;

import com.molibaby.android.R;
import com.belnovio.android.player.BufferSpeedEstimator;
import com.belnovio.android.util.Utility;

import java.io.Serializable;

public class SourceItem implements Serializable {
    public String description;
    public int definition;
    public BufferSpeedEstimator progress;
    public int priority;
    public int state;
    public String sourceName;
    public String url;

    /**
     * For a ParseTask the suffix is the description; for a LiveSource it is the definition label
     * from resources, and other subclasses get none. A non-empty suffix is wrapped as " ( label
     * )", and an empty one is returned as is.
     */
    public final String getDefinitionSuffix() {
        String suffix = "";
        if (this instanceof ParseTask) {
            suffix = this.description;
        } else if (this instanceof LiveSource) {
            Context context = Utility.getContext();
            if (context != null) {
                String[] labels = context.getResources().getStringArray(R.array.videodefinition);
                suffix = "";
                if (labels != null && labels.length > 0 && labels.length > this.definition) {
                    suffix = labels[this.definition];
                }
            }
        }
        if (Utility.stringIsEmpty(suffix)) {
            return suffix;
        }
        return " ( " + suffix + " )";
    }

    public SourceItem() {
        this.progress = new BufferSpeedEstimator();
    }

    public SourceItem(String url) {
        this.progress = new BufferSpeedEstimator();
        this.url = url;
    }

    // Maps the source state to a decode type: 1 -> 0, 2 -> 1, anything else -> -1.
    public final int getStatusRank() {
        int richStatus = 1;
        // A result of -1 makes PlayItem.getDecodeType fall back to file records or config.
        if (this.state == 1) {
            richStatus = 0;
        } else if (this.state != 2) {
            richStatus = -1;
        }
        return richStatus;
    }
}
