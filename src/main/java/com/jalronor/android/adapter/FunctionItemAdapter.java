/*
 * Adapts a list of SelectOption settings to FunctionItemView rows and hands one shared
 * IndexedValueListener to every row. setItems replaces the backing list and redraws. updateItem
 * edits a matching option in place, so the list keeps the same objects. clear drops both the list
 * and the listener but does not redraw.
 */
package com.jalronor.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.molibaby.android.R;
import com.jalronor.android.media.SelectOption;
import com.jalronor.android.view.FunctionItemView;
import com.jalronor.android.view.IndexedValueListener;

import java.util.ArrayList;

public final class FunctionItemAdapter extends AbstractDataAdapter
{
    /**
     * A raw list whose entries are cast to SelectOption wherever they are read.
     */
    private ArrayList items = null;
    private IndexedValueListener listener = null;
    
    public FunctionItemAdapter()
    {
        
    }
    
    public FunctionItemAdapter(IndexedValueListener listener)
    {
        this.listener = listener;
    }
    
    /**
     * There is no notifyDataSetChanged call here, so observers see the emptied data only at the
     * next notification.
     */
    public final void clear()
    {
        this.items = null;
        this.listener = null;
    }
    
    public final void updateItem(SelectOption option)
    {
        if (items != null)
        {
            // Options are matched by defaultIndex, not by identity. Only the first match is
            // updated, and with no match nothing is redrawn.
            for(SelectOption item : (ArrayList<SelectOption>)items)
            {
                if (item.defaultIndex == option.defaultIndex)
                {
                    // Fields are copied onto the existing object rather than replacing it in the
                    // list.
                    item.title = option.title;
                    item.key = option.key;
                    item.selectedIndex = option.selectedIndex;
                    item.values = option.values;
                    item.tags = option.tags;
                    item.labels = option.labels;
                    item.enabled = option.enabled;
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }
    
    public final void setItems(ArrayList items)
    {
        this.items = items;
        this.notifyDataSetChanged();
    }
    
    @Override
    public final int getCount()
    {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return (this.items == null || position < 0 || position >= this.items.size()) ? null : this.items.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        FunctionItemView itemView = null;
        if (convertView == null){
            itemView = (FunctionItemView)LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_item, null);
        }
        else {
            itemView = (FunctionItemView)convertView;
        }
        // Hides the divider on the last row only, e.g. with 5 items row 4 shows none.
        itemView.setDividerVisible(position != this.getCount() - 1);
        
        SelectOption item = (SelectOption)this.getItem(position);
        if (item != null)
            itemView.setItem(item);
        
        // Set on every bind so recycled rows pick up the current listener, which is null after
        // clear.
        itemView.setListener(this.listener);
        
        return itemView;
    }
    
}
