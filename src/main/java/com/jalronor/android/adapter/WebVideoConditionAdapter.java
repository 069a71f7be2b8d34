/*
 * Shows QueryParam filter conditions as rows and keeps one selected index. The selected row is
 * drawn disabled and every other row enabled.
 */
package com.jalronor.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.molibaby.android.R;
import com.jalronor.android.media.QueryParam;
import com.jalronor.android.view.WebVideoConditionView;

public final class WebVideoConditionAdapter extends ListDataAdapter 
{
    private int selectedPosition = -1;
    
    public WebVideoConditionAdapter(int selected)
    {
        selectedPosition = selected;
    }

    public final boolean isOtherPosition(int position)
    {
        return selectedPosition != position;
    }
    
    public final void setSelectedPosition(int position)
    {
        // Negative positions and the current selection are ignored, so choosing the same row again
        // does not redraw the list.
        if(position < 0 || position > getCount() || selectedPosition == position)
            return;
        
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) 
    {
        Object obj = getItem(position);
        // A null item falls back to the base view, which is the placeholder in empty state.
        if(obj == null)
            return super.getView(position, convertView, parent);
        
        WebVideoConditionView categoryView = null;
        if(convertView == null)
        {
            categoryView = (WebVideoConditionView)LinearLayout.inflate(parent.getContext(), R.layout.filterconditionitem_layout_filter, null);
            convertView = categoryView;
        }
        else
            categoryView = (WebVideoConditionView)convertView;
        
        categoryView.setCondition((QueryParam)obj);
        // Disabled only for the selected row, e.g. with selection 2 only row 2 is disabled, and -1
        // leaves all rows enabled.
        categoryView.setEnabled(selectedPosition != position);

        return convertView;
    }
}
