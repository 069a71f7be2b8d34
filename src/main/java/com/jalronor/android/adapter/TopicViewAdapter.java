/*
 * Renders TopicInfo items as full-width TopicView rows of fixed height and loads each row's
 * thumbnail by position through loadImage.
 */
package com.jalronor.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.molibaby.android.R;
import com.jalronor.android.media.TopicInfo;
import com.jalronor.android.view.TopicView;

public final class TopicViewAdapter extends ImageLoadScrollListener
{
    public TopicViewAdapter()
    {
        super(7);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) 
    {
        Object obj = getItem(position);
        // Items that are not TopicInfo return the recycled view unchanged, which may be null.
        if(obj == null || !(obj instanceof TopicInfo))
            return convertView;

        TopicInfo topicInfo = (TopicInfo)obj;
        
        TopicView view = null;
        if(convertView == null)
        {
            view = (TopicView)LinearLayout.inflate(parent.getContext(), R.layout.topicview_layout, null);
            // Width matches the parent and height comes from a dimension resource; both are set
            // only when the row is first inflated.
            view.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int)parent.getResources().getDimension(R.dimen.dp_244)));
            convertView = view;
        }
        else
            view = (TopicView)convertView;
        
        view.bind(topicInfo);
        
        ImageView imageView = view.getThumbnail();
        // The URL comes from the getThumbnail() accessor, with cache checking on.
        if(topicInfo != null && imageView != null)
            loadImage(parent, topicInfo.getThumbnail(), imageView, position, R.color.color_transparent, true);

        return convertView;
    }
}
