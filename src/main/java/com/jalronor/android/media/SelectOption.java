/*
 * Holds one selectable option group as parallel arrays of labels, payloads and values indexed by
 * selectedIndex. The getters fall back to "" or Integer 0 when the index is out of range or the
 * array is absent, so callers need no bounds checks.
 */
package com.jalronor.android.media;

public final class SelectOption {

    public SelectOption()
    {
        enabled = true;
    }

    public final String getSelectedLabel()
    {
        return labels != null && selectedIndex >= 0 && selectedIndex < labels.length ? labels[selectedIndex] : "";
    }

    public final Object getSelectedData()
    {
        return payloads != null && selectedIndex >= 0 && selectedIndex < payloads.length ? payloads[selectedIndex] : Integer.valueOf(0);
    }

    public final int getCount()
    {
        return labels == null ? 0 : labels.length;
    }

    public String title;
    public String key;
    public int selectedIndex;
    public String labels[];
    public Object payloads[];
    public int defaultIndex;
    public String values[];
    public boolean enabled;
    /**
     * Measures values when present, else labels, and returns the first longest string, or null
     * when both are missing or empty. For example, ["ab","cde","xyz"] gives "cde".
     */
    public final String getLongestLabel()
    {
        String s;
        String candidates[];
        int length;
        int i;
        if(values != null && values.length > 0)
            candidates = values;
        else
            candidates = labels;
        s = null;
        if(candidates == null)
            return s;
        if(candidates.length == 0)
            return s;
        length = candidates.length;
        for(i = 0; i < length; i++) {
            String label = candidates[i];
            if(s == null || label.length() > s.length())
                s = label;
        }

        return s;
    }

    public String tags[];
}
