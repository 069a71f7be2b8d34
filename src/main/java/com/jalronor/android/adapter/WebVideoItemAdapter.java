/*
 * Renders Episode rows with a title, an optional description, a thumbnail and a round progress
 * bar. Each row's child views are cached in a WebVideoItemHolder kept as the view's tag. Once a
 * category id is set, each episode's play history is looked up by category, filter and episode
 * number and shown as progress. Creating the adapter resets the shared ImageLoader to an unbounded
 * queue over the full index range.
 */
package com.jalronor.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.molibaby.android.R;
import com.belnovio.android.util.ImageLoader;
import com.belnovio.android.util.Utility;
import com.jalronor.android.media.Episode;
import com.jalronor.android.media.PlayHistory;
import com.jalronor.android.view.RoundProgressBar;

public final class WebVideoItemAdapter extends ListDataAdapter
{
    /**
     * A value of zero or less turns off the history lookup in getView; filterId is used only
     * together with it.
     */
    private int categoryId;
    private int filterId;

    public WebVideoItemAdapter() 
    {
        ImageLoader loader = ImageLoader.getInstance();
        if(loader != null)
        {
            loader.clearQueue();
            // Removes any queue limit or index range that another adapter set on the same
            // singleton loader.
            loader.setMaxQueueSize(Integer.MAX_VALUE);
            loader.setIndexRange(Integer.MIN_VALUE, Integer.MAX_VALUE);
            loader.unlock();
            loader.start();
        }
    }
    
    public static void clearCache()
    {
        // Only drops queued requests; the loader's settings stay as they are.
        ImageLoader.getInstance().clearQueue();
    }
    
    public final void setCategoryId(int id)
    {
        this.categoryId = id;
    }

    public final void setFilterId(int id)
    {
        this.filterId = id;
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) 
    {
        Object obj = getItem(position);
        if(obj == null)
            return null;
        
        WebVideoItemHolder holder;
        
        if(convertView == null)
        {
            holder = new WebVideoItemHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.webvideoitemview_layout, null, false);
            
            holder.title = (TextView)convertView.findViewById(R.id.webvideoitem_title);
            holder.desc = (TextView)convertView.findViewById(R.id.webvideoitem_desc);
            holder.thumbnail = (ImageView)convertView.findViewById(R.id.webvideoitem_thumbnail);
            holder.progress = (RoundProgressBar) convertView.findViewById(R.id.circleprogress);
            // The holder is kept on the view tag, so recycled views skip the findViewById lookups.
            convertView.setTag(holder);
        }
        else
        {
            holder = (WebVideoItemHolder) convertView.getTag();
        }
        
        Episode episode = (Episode)obj;
        holder.position = position;

        if (holder.title != null){
            holder.title.setText(episode.title);
        }
        if (holder.desc != null){
            // An empty description hides the view entirely, and a non-empty one makes it visible
            // again, since a recycled row may have been hidden.
            if(Utility.stringIsEmpty(episode.desc))
                holder.desc.setVisibility(View.GONE);
            else
            {
                holder.desc.setText(episode.desc);
                holder.desc.setVisibility(View.VISIBLE);
            }
        }

        if(categoryId > 0){
            // When a record exists, the title is shown disabled and the bar shows that record's
            // progress.
            PlayHistory record = PlayHistory.loadEpisode(categoryId, filterId, episode.number);
            holder.title.setEnabled(record == null);
            holder.progress.setVisibility(record == null ? View.GONE : View.VISIBLE);
            holder.progress.setActive(record != null);
            holder.progress.setVisibility(View.VISIBLE);
            if(record != null){
                holder.progress.setProgress(record.getProgress());
            }
        } else {
            // Resets all history state, because a recycled row may still carry it from an earlier
            // binding with a category set.
            holder.title.setEnabled(true);
            holder.progress.setActive(false);
            holder.progress.setVisibility(View.GONE);
        }

        ImageView imageView = holder.thumbnail;
        if (episode != null && imageView != null)
        {
            int loadingId = R.drawable.episode_defalt;
            // Cache checking is off here, unlike the grid adapters, and the episode placeholder
            // drawable shows while the image loads.
            loadImage(parent, episode.imgUrl, imageView, position, loadingId, false);
        }

        return convertView;
    }

}
