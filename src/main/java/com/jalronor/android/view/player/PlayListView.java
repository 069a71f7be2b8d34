/*
 * A playlist panel that shows a PlayList in a ListView through a LiveChannelGridAdapter. The
 * adapter is built on attach, and only if the list view was found at inflation and setPlayList
 * already supplied a list. It then scrolls to the playlist's current entry, 5 pixels below the
 * top. While attached, the view listens for playlist style and position events, and position
 * events redraw the adapter. Detach unregisters, clears the adapter, and releases the list, the
 * controller and the children.
 */
package com.jalronor.android.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.molibaby.android.R;
import com.belnovio.android.util.EventBus;
import com.belnovio.android.util.NotifyListener;
import com.jalronor.android.adapter.LiveChannelGridAdapter;
import com.jalronor.android.media.PlayList;
import com.jalronor.android.media.SourceCategory;

public class PlayListView extends RelativeLayout implements NotifyListener {
    public PlayListView(Context context) {
        super(context);
        listView = null;
        adapter = null;
        controller = null;
        playList = null;
        emptyView = null;
        style = 0;
    }

    public PlayListView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        listView = null;
        adapter = null;
        controller = null;
        playList = null;
        emptyView = null;
        style = 0;
    }

    public PlayListView(Context context, AttributeSet attributeset, int i) {
        super(context, attributeset, i);
        listView = null;
        adapter = null;
        controller = null;
        playList = null;
        emptyView = null;
        style = 0;
    }

    private ListView listView;
    LiveChannelGridAdapter adapter;
    PlayerControls controller;
    PlayList playList;
    private View emptyView;
    /**
     * The value last passed to setStyle. -90 together with an empty playlist shows the empty-state
     * layout.
     */
    int style;

    @Override
    protected void onAttachedToWindow() {
        if(!isInEditMode()) {
            notify("notify_player_playliststyle_changed", null, null);
            EventBus.getInstance().register("notify_player_playliststyle_changed", this);
            EventBus.getInstance().register("notify_player_playlistpos_changed", this);
            if(controller != null && controller.getPlayItem() != null) {
                SourceCategory sourcecategory = controller.getPlayItem().category;
                SourceCategory sourcecategory1 = SourceCategory.Live;
            }
            if(listView != null && playList != null) {
                adapter = new LiveChannelGridAdapter(playList);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new PlayListItemClickListener(this));
                listView.setOnKeyListener(new PlayListKeyListener(this));
                // The playlist index goes through toVirtualPosition before selection, because
                // adapter positions are kept separate from playlist indices.
                listView.setSelectionFromTop(adapter.toVirtualPosition(playList.getCurrentIndex()), 5);
            }
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getInstance().unregister(this);
        if(adapter != null) {
            adapter.clear();
            adapter = null;
        }
        if(listView != null) {
            listView.setAdapter(null);
            listView = null;
        }
        emptyView = null;
        playList = null;
        controller = null;
        removeAllViews();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        if(!isInEditMode()) {
            listView = (ListView)findViewById(R.id.ListView);
        }
        super.onFinishInflate();
    }

    /**
     * Before attach this only stores the list. Once the adapter exists, it also swaps the
     * adapter's source and reselects, treating a negative current index as 0; for example, index
     * -1 selects toVirtualPosition(0).
     */
    protected final void setPlayList(PlayList playlist) {
        playList = playlist;
        if(adapter != null) {
            adapter.setSource(playList);
            if(listView != null && playList != null) {
                int i;
                if(playList.getCurrentIndex() < 0)
                    i = 0;
                else
                    i = playList.getCurrentIndex();
                listView.setSelectionFromTop(adapter.toVirtualPosition(i), 5);
            }
        }
    }

    protected final void setStyle(int i) {
        style = i;
        // The empty view is inflated once and reused while the condition holds. In addView, -1 is
        // MATCH_PARENT width and -2 is WRAP_CONTENT height.
        if(style == -90 && playList != null && playList.size() == 0) {
            if(emptyView == null) {
                emptyView = LayoutInflater.from(getContext()).inflate(R.layout.playerlistfavempty_layout, null);
                addView(emptyView, -1, -2);
            }
        } else if(emptyView != null) {
            removeView(emptyView);
            emptyView = null;
            return;
        }
    }

    @Override
    public void notify(String s, Object obj, Object obj1) {
        if(!s.equals("notify_player_playliststyle_changed")) {
            // Position events redraw the rows, but only after the adapter has been built on
            // attach.
            if(s.equals("notify_player_playlistpos_changed") && adapter != null)
                adapter.notifyDataSetChanged();
            return;
        }
    }
}
