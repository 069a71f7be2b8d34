/*
 * Renders StarInfo entries as fixed-size StarView cells. Each entry is bound to its cell and its
 * thumbnail is loaded through loadImage with a transparent placeholder.
 */
package com.jalronor.android.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.molibaby.android.R;
import com.jalronor.android.media.StarInfo;
import com.jalronor.android.view.StarView;

public final class StarViewAdapter extends ImageLoadScrollListener
{
   
    public StarViewAdapter()
    {
        super(9);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) 
    {
        Object obj = getItem(position);
        // Any item that is not a StarInfo returns the recycled view untouched, which is null when
        // none was offered.
        if(obj == null || !(obj instanceof StarInfo))
            return convertView;

        StarInfo starInfo = (StarInfo)obj;
        
        StarView view = null;
        if(convertView == null)
        {
            Context context = parent.getContext();
            view = (StarView)LinearLayout.inflate(context, R.layout.starview_layout, null);
            Resources res = context.getResources();
            // The size is set only when a view is first inflated; recycled views keep the size
            // they already have.
            view.setLayoutParams(new AbsListView.LayoutParams((int)res.getDimension(R.dimen.dp_207),
                    (int)res.getDimension(R.dimen.dp_311)));
            convertView = view;
        }
        else
            view = (StarView)convertView;
        
        view.bind(starInfo);
        
        ImageView imageView = view.getThumbnail();
        if(starInfo != null && imageView != null) 
            ImageLoadScrollListener.loadImage(parent, starInfo.thumbnail, imageView, position, R.color.color_transparent, true);

        return convertView;
    }
}
