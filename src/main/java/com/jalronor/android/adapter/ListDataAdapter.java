/*
 * Base list adapter that holds a plain List of items plus an optional placeholder view for the
 * empty case. When the list is empty and a placeholder exists, getCount reports one row and
 * getView returns the placeholder; otherwise the count follows the list. setList replaces the list
 * and appendList grows it. loadImage is a shared static helper that subclasses call to load row
 * thumbnails through the ImageLoader singleton.
 */
package com.jalronor.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnovio.android.util.ImageLoader;
import com.jalronor.android.media.WebVideo;
import com.jalronor.android.view.widget.MREmptyView;

import java.util.List;

public class ListDataAdapter extends AbstractDataAdapter
{
    protected List items = null;
    private boolean emptyState = false;
    private MREmptyView emptyView;

    protected static void loadImage(ViewGroup parent, String logo, ImageView imageView, int index, int loadingId, boolean checkCache)
    {
        if(imageView == null) {
            return;
        }
        // The tag pairs the image key with the row index, e.g. logo "a.jpg" at index 0 gives
        // "a.jpg0". Only index 0 skips the reload when the view already carries that tag; every
        // other index always reloads.
        String tag = logo + index;
        boolean loadImage = true;
        if (index == 0) {
            if (tag.equals(imageView.getTag())) {
                loadImage = false;
            }
        }
        if(loadImage) {
            imageView.setTag(tag);
            ImageLoader.getInstance().display(parent, imageView, logo, WebVideo.resolveImageUrl(logo), index, loadingId, checkCache);
        }
    }

    public final void setList(List list) 
    {
        // Empty state needs both a null or empty list and a placeholder view.
        if((list == null || list.size() == 0) && emptyView != null) 
        {
            emptyState = true;
        }
        else {
            emptyState = false;
        }
        items = list;
        notifyDataSetChanged();
    }

    public final List getList()
    {
        return items;
    }

    public final void appendList(List list) 
    {
        // Enters empty state only when nothing is shown yet and the appended list is empty; any
        // non-empty append leaves empty state.
        if(emptyState == false && getCount() == 0 && (list == null || list.size() == 0)) 
        {
            if(emptyView != null) {
                emptyState = true;
            }
        }
        else if(list != null && list.size() > 0) {
            emptyState = false;
        }
        if(list != null)
        {
            if (this.items == null) {
                // The first list appended becomes the backing list object itself, so later appends
                // add into that same list.
                this.items = list;
            }
            else {
                this.items.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    public void clear() {
        if(items != null) {
            // Empties the backing list object before dropping it, which also empties the very list
            // the caller passed to setList or appendList.
            items.clear();
            items = null;
        }
        emptyState = false;
        emptyView = null;
    }

    @Override
    public int getCount() 
    {
        return emptyState ? 1 : (items == null ? 0 : items.size());
    }

    @Override
    public Object getItem(int position) 
    {
        return (items == null || position < 0 || position >= items.size()) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) 
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        return emptyState ? emptyView : null;
    }
}
