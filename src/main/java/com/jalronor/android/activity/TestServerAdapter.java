/*
 * List adapter with one row per TestServerItem: title and URL on top, the item's result text
 * below. Rows reuse inflated views through a TestServerItemHolder kept in the view tag. setItems
 * swaps in a list and refreshes. clear empties and drops it, after which getCount is zero.
 */
package com.jalronor.android.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.molibaby.android.R;

import java.util.ArrayList;

final class TestServerAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied, so clear() also empties the list the caller passed to
	 * setItems.
	 */
	ArrayList items;
	
	final TestServerInterfaceActivity activity;

    public TestServerAdapter(TestServerInterfaceActivity activity) {
        this.activity = activity;
    }
    
    public final void clear() {
        if (this.items != null) {
            this.items.clear();
            this.items = null;
        }
    }
    
    public final void setItems(ArrayList list)
    {
        this.items = list;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns the position itself, not the item; getView reads items directly.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TestServerItemHolder holder = null;
        if (convertView == null)  {
            // A null parent means layout params from the XML root are not applied to the row.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.testinterfaceitemview_layout, null);
            holder = new TestServerItemHolder();
            holder.titleView = (TextView)convertView.findViewById(R.id.title);
            holder.resultView = (TextView)convertView.findViewById(R.id.result);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder, so no new lookups are needed.
            holder = (TestServerItemHolder)convertView.getTag();
        }
        TestServerItem item = (TestServerItem)this.items.get(position);
        // A null entry leaves a recycled row showing its previous text.
        if (item != null)  {
            holder.titleView.setText(item.title + "    " + "url= " +item.url);
            // toString gives an empty string until the item's result is ready, so the second line
            // stays blank until then.
            holder.resultView.setText(item.toString());
        }
        return convertView;
    }
}
