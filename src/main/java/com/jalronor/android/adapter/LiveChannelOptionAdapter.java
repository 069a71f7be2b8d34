/*
 * Offers one option row for a single LiveChannel: add it to favorites or remove it, depending on
 * whether FavoriteStore already holds the channel's id. setData stores the channel and redraws.
 * The row's label is looked up from the string resource id that getItem returns.
 */
package com.jalronor.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.molibaby.android.R;
import com.jalronor.android.media.FavoriteStore;
import com.jalronor.android.media.LiveChannel;
import com.jalronor.android.view.FunctionItemBaseView;
import com.jalronor.android.view.widget.MRCustomStateRelativelayout;

public final class LiveChannelOptionAdapter extends BaseDataAdapter
{
    private LiveChannel info = null;
    
    @Override
    public final Object getData()
    {
        return this.info;
    }
    
    @Override
    public final void setData(Object data)
    {
        this.info = (LiveChannel)data;
        this.notifyDataSetChanged();
    }
    
    public final LiveChannel getInfo()
    {
        return info;
    }

    @Override
    public final boolean isItemEnabled(int position)
    {
        return true;
    }
    
    @Override
    public final int getCount()
    {
        // Always one row, even before any channel has been set.
        return 1;
    }

    @Override
    public final Object getItem(int position)
    {
        // Returns a string resource id, or 0 when there is no channel. Favorite status is checked
        // again on every call, so the label follows favorite changes after a redraw.
        if (this.info == null)
            return 0;
        else
            return FavoriteStore.getInstance().isFavorite(this.info.channelId) ? R.string.player_function_fav_remove : R.string.player_function_fav_add;
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.livechannelopt_item, null);

        // Selection is drawn only in touch mode, using the inherited selectedPosition.
        if (parent.isInTouchMode() && convertView instanceof FunctionItemBaseView)
            ((FunctionItemBaseView)convertView).setItemSelected(position == this.selectedPosition);
        
        TextView text = (TextView)convertView.findViewById(R.id.NameTextView);
        if (text != null)
        {
            // With no channel the text stays empty, so the 0 from getItem is never passed to
            // getString.
            text.setText(this.info == null ? "" : parent.getContext().getString((Integer)this.getItem(position)));
            text.setEnabled(enabled);
        }
        
        if (convertView != null && convertView instanceof MRCustomStateRelativelayout)
        {
            ((MRCustomStateRelativelayout)convertView).setCustomPressed(pressed);
        }
        
        return convertView;
    }
    
}
