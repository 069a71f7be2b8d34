/*
 * Renders WebVideo items as cells whose layout depends on the activity that hosts the list: a
 * related-items layout for WebVideoInfoActivity, a standard one for WebVideoListActivity or
 * StarInfoActivity, and a local-record layout for anything else. An optional fixed cell size is
 * applied on first inflation. A missing thumbnail URL is filled in from the video id before the
 * image loads.
 */
package com.jalronor.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.molibaby.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.activity.StarInfoActivity;
import com.jalronor.android.activity.WebVideoInfoActivity;
import com.jalronor.android.activity.WebVideoListActivity;
import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.media.WebVideo;
import com.jalronor.android.view.WebVideoView;

public final class WebVideoAdapter extends ImageLoadScrollListener
{
    /**
     * Cell size as passed by the caller; it is used only when both values are positive.
     */
    private int itemWidth = 0;
    private int itemHeight = 0;
    
    public WebVideoAdapter(int itemWidth, int itemHeight, int itemLimit)
    {
        super(itemLimit);
        
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) 
    {
        Object obj = getItem(position);
        if(obj == null || !(obj instanceof WebVideo))
            return convertView;

        WebVideo videoInfo = (WebVideo) obj;
        
        WebVideoView view = null;
        if(convertView == null)
        {
            Context context = parent.getContext();
            // The choice rests on the parent's context type, so a context that is not one of these
            // activities gets the local-record layout.
            if (context instanceof WebVideoInfoActivity){
                view = (WebVideoView)LinearLayout.inflate(context, R.layout.relateditemview_layout, null);
            } else if (context instanceof WebVideoListActivity || context instanceof StarInfoActivity){
                view = (WebVideoView)LinearLayout.inflate(context, R.layout.webvideoview_layout, null);
            } else {
                view = (WebVideoView)LinearLayout.inflate(context, R.layout.webvideoview_localrecord_layout, null);
            }
            if(itemWidth > 0 && itemHeight > 0)
                view.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
            convertView = view;
        }
        else
            view = (WebVideoView)convertView;
        
        view.bindVideo(videoInfo);
        // The fallback URL is written onto the WebVideo itself, after bindVideo, so later binds of
        // the same object find a thumbnail already set.
        if(Utility.stringIsEmpty(videoInfo.thumbnail))
            videoInfo.thumbnail = ApiUrls.getImageUrl(videoInfo.id);
        ImageView imageView = view.getThumbnail();
        if(videoInfo != null && imageView != null)
            loadImage(parent, videoInfo.thumbnail, imageView, position, R.color.color_transparent, true);
        
        return convertView;
    }
}
