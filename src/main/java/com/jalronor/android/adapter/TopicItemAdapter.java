/*
 * Renders TopicEntry items as fixed-size cells for a horizontal list and loads their thumbnails.
 * Creating the adapter reconfigures the process-wide ImageLoader with a small bounded queue, and
 * setItemLimit narrows the loader's index range. Both settings are shared with every other user of
 * that loader.
 */
package com.jalronor.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.molibaby.android.R;
import com.belnovio.android.util.ImageLoader;
import com.jalronor.android.media.TopicEntry;
import com.jalronor.android.view.TopicItemView;
import com.jalronor.android.view.widget.MRHorizontalListView;

public final class TopicItemAdapter extends ListDataAdapter 
{
    public TopicItemAdapter()
    {
        ImageLoader loader = ImageLoader.getInstance();
        if(loader != null)
        {
            // Pending requests are dropped before the queue size changes and the loader restarts.
            loader.clearQueue();
            loader.setMaxQueueSize(8);
            loader.unlock();
            loader.start();
        }        
    }
    
    public static void setItemLimit(int indexLimit) 
    {
        // Static and applied to the singleton, so it affects loading for every adapter, not only
        // this one.
        ImageLoader.getInstance().setIndexRange(0, indexLimit);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) 
    {
        Object obj = getItem(position);
        if(obj == null || !(obj instanceof TopicEntry))
            return convertView;

        TopicEntry topicInfo = (TopicEntry)obj;
        
        TopicItemView view = null;
        if(convertView == null)
        {
            view = (TopicItemView)LinearLayout.inflate(parent.getContext(), R.layout.topicitemview_layout, null);
            // Uses the horizontal list's own LayoutParams type, sized from dimension resources,
            // and only on first inflation.
            view.setLayoutParams(new MRHorizontalListView.LayoutParams(
                    (int)parent.getResources().getDimension(R.dimen.dp_214),
                    (int)parent.getResources().getDimension(R.dimen.dp_315)));
            convertView = view;
        }
        else
            view = (TopicItemView)convertView;
        
        view.bind(topicInfo);
        
        ImageView imageView = view.getThumbnail();
        if(topicInfo != null && imageView != null)
            loadImage(parent, topicInfo.thumbnail, imageView, position, R.color.color_transparent, true);

        return convertView;
    }
}
