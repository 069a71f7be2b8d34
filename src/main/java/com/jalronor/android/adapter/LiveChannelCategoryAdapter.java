/*
 * Lists live-channel categories copied from the FavoriteStore singleton and shows each as a
 * single-label row. setData ignores its argument, copies the categories again and redraws. The
 * selection, enabled and pressed states come from inherited fields and are applied to each row as
 * it is bound.
 */
package com.jalronor.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.molibaby.android.R;
import com.jalronor.android.media.FavoriteStore;
import com.jalronor.android.media.LabeledCount;
import com.jalronor.android.view.FunctionItemBaseView;
import com.jalronor.android.view.widget.MRCustomStateRelativelayout;

import java.util.ArrayList;

public final class LiveChannelCategoryAdapter extends BaseDataAdapter
{
    /**
     * Copied at construction, so the adapter has categories before any setData call.
     */
    private ArrayList items = FavoriteStore.getInstance().copyCategories();
    
    @Override
    public final Object getData()
    {
        return this.items;
    }
    
    @Override
    public final void setData(Object data)
    {
        this.items = FavoriteStore.getInstance().copyCategories();
        this.notifyDataSetChanged();
    }
    
    @Override
    public final boolean isItemEnabled(int position)
    {
        return true;
    }
    
    /**
     * 根据ID获取position
     */
    public final int findPositionById(int id) {
    	if(this.items != null) {
    		for(int i = 0; i < this.items.size(); i++) {
	    		// The id is compared with each entry's count field. If nothing matches, or there
	    		// are no items, the result is 0, the first row.
	    		if(((LabeledCount) this.items.get(i)).count == id) {
	    			return i;
	    		}
	    	}
    	}
		return 0;
    }
    
    @Override
    public final int getCount()
    {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public final Object getItem(int position)
    {
        if (this.items == null || position < 0 || position >= this.items.size())
            return null;
        return this.items.get(position);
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.livechannelcategory_item, null);
        
        // Selection is drawn only in touch mode and only on FunctionItemBaseView rows.
        if (parent.isInTouchMode() && convertView instanceof FunctionItemBaseView)
            ((FunctionItemBaseView)convertView).setItemSelected(position == this.selectedPosition);
        
        TextView text = (TextView)convertView.findViewById(R.id.NameTextView);
        LabeledCount item = (LabeledCount)this.getItem(position);
        if (item != null && text != null)
        {
            // Every occurrence of the play_channel string is removed from the label before it is
            // shown.
            text.setText(item.label.replace(parent.getContext().getString(R.string.play_channel), ""));
            text.setEnabled(enabled);
        }
        
        // Copies the inherited pressed flag onto rows that support a custom pressed state.
        if (convertView != null && convertView instanceof MRCustomStateRelativelayout)
        {
            ((MRCustomStateRelativelayout)convertView).setCustomPressed(pressed);
        }
        
        return convertView;
    }
}
