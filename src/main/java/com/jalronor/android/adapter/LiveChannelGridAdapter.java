/*
 * Shows a PlayList as a grid of live channels or plain play items and marks the entry at the
 * list's current index. With 11 or more entries it reports 200 times the real count, so the grid
 * can scroll around repeatedly. getView folds any virtual position back with a modulo, and
 * toVirtualPosition gives a starting position near the middle of that range.
 */
package com.jalronor.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.molibaby.android.R;
import com.jalronor.android.media.LiveChannel;
import com.jalronor.android.media.PlayItem;
import com.jalronor.android.media.PlayList;
import com.jalronor.android.view.player.LiveChannelItemView;
import com.jalronor.android.view.widget.MRRelativeLayout;

public final class LiveChannelGridAdapter extends AbstractDataAdapter 
{
    private PlayList source;
    
    public LiveChannelGridAdapter(PlayList source)
    {
        this.source = source;
    }
    
    public final int toVirtualPosition(int position)
    {
        // Offsets by 100 copies, the middle of the 200 reported, e.g. 12 channels and position 3
        // give 1203, which getView maps back to 1203 % 12 = 3.
        return getSourceCount() >= 11 ? (100 * getSourceCount() + position) : position;
    }
    
    public final void clear()
    {
        source = null;
    }
    
    public final void setSource(PlayList source)
    {
        this.source = source;
        notifyDataSetChanged();
    }
    
    public final int getSourceCount()
    {
        return source == null ? 0 : source.size();
    }

    @Override
    public final int getCount() 
    {
        int count = getSourceCount();
        // Below 11 entries nothing repeats, and virtual and real positions are the same.
        return count >= 11 ? (count * 200) : count;
    }

    @Override
    public final Object getItem(int position) 
    {
        return source == null ? null : source.getItemAt(position);
    }

    @Override
    public final long getItemId(int position) 
    {
        // Every row reports the id 0.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) 
    {
        if (source == null || getSourceCount() == 0)
            return null;
        
        // Folds the virtual position back into the source range before the item lookup below.
        position = position % getSourceCount();
        
        Object obj = getItem(position);
        if(obj instanceof LiveChannel)
        {
            if (convertView == null)
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.livechannelitem_layout, null);
            LiveChannelItemView channelView = (LiveChannelItemView)convertView;
            channelView.bindChannel((LiveChannel)obj);
            
            // The row for the current channel is drawn disabled; all other channel rows are
            // enabled.
            boolean current = position == source.getCurrentIndex();
            channelView.setEnabled(!current);
            channelView.setItemEnabled(!current);
        }
        else
        {
            if(convertView == null)
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.playlistitem_layout, null);
            
            ImageView imageView = (ImageView)convertView.findViewById(R.id.ImageView);
            TextView textView = (TextView)convertView.findViewById(R.id.TextView);
            
            // Non-channel items show the indicator image only on the current entry and pass that
            // flag to the layout as its selected state.
            boolean current = position == source.getCurrentIndex();
            if(imageView != null)
                imageView.setVisibility(current ? View.VISIBLE : View.INVISIBLE);
            if(textView != null)
                textView.setText(((PlayItem)obj).getDisplayTitle());

            ((MRRelativeLayout)convertView).setSelectedState(current);
        }
        return convertView;
    }
}
