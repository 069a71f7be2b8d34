/*
 * Binds a list of VideoCollection items to checkable title rows. It keeps one selected row index
 * and draws that row as checked, and a new selection redraws the list.
 */
package com.jalronor.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.molibaby.android.R;
import com.jalronor.android.media.VideoCollection;
import com.jalronor.android.view.EpisodeTitleView;

public final class EpisodeTitleAdapter extends ListDataAdapter 
{
    /**
     * -1 leaves every row unchecked until a valid position is set.
     */
    private int selectedPosition = -1;
    
    public EpisodeTitleAdapter(int selected)
    {
        selectedPosition = selected;
    }
    
    public final void setSelectedPosition(int position)
    {
        // Negative positions are ignored and the current selection is kept.
        if(position < 0 || position > getCount())
            return;
        
        selectedPosition = position;
        notifyDataSetChanged();
    }
    
    @Override
    public final void clear() {
        super.clear();
    }

    @Override
    public final  View getView(int position, View convertView, ViewGroup parent) 
    {
        Object obj = getItem(position);
        // A null item (no list, or a position past the end) falls back to the base view, which is
        // the placeholder while the base class is in its empty state.
        if(obj == null)
            return super.getView(position, convertView, parent);
        
        EpisodeTitleView titleView = null;

        if (convertView == null) 
        {
            titleView = (EpisodeTitleView)LayoutInflater.from(parent.getContext()).inflate(R.layout.episode_title_layout, null, false);
            convertView = titleView;
        }
        else
            titleView = (EpisodeTitleView) convertView;

        VideoCollection collection = (VideoCollection) obj;

        // Shows the title followed by the episode count in parentheses, e.g. a title "Drama" with
        // 12 episodes reads "Drama(12)".
        titleView.getTitleView().setText(collection.getTitle()+"("+collection.getEpisodeCount()+")");
        // The check mark is set again on every bind, so a recycled row never keeps a stale checked
        // mark from another position.
        titleView.setTitleChecked(selectedPosition == position);
        return convertView;
    }
}
