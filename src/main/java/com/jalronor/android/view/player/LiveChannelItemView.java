/*
 * A list item for one live channel that shows its number, its title and an EPG line. bindChannel
 * fills the number and title, then calls notify itself with the channel id. The first EPG fill
 * therefore takes the same path as later notify_epgupdated events, which hand the payload to
 * LiveChannelEpgRunnable on the UI thread. The view registers for that event at inflation and
 * again on attach when the EPG view exists, and unregisters on detach.
 */
package com.jalronor.android.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.molibaby.android.R;
import com.belnovio.android.util.EventBus;
import com.belnovio.android.util.NotifyListener;
import com.belnovio.android.util.Utility;
import com.jalronor.android.media.LiveChannel;
import com.jalronor.android.view.FunctionItemBaseView;
import com.jalronor.android.view.widget.MRTextView;

public class LiveChannelItemView extends FunctionItemBaseView implements NotifyListener {
    public LiveChannelItemView(Context context) {
        super(context);
        idView = null;
        titleView = null;
        epgView = null;
        contentContainer = null;
        channel = null;
    }

    public LiveChannelItemView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        idView = null;
        titleView = null;
        epgView = null;
        contentContainer = null;
        channel = null;
    }

    public LiveChannelItemView(Context context, AttributeSet attributeset, int i) {
        super(context, attributeset, i);
        idView = null;
        titleView = null;
        epgView = null;
        contentContainer = null;
        channel = null;
    }

    private MRTextView idView;
    private MRTextView titleView;
    MRTextView epgView;
    private View contentContainer;
    /**
     * Set by bindChannel. When it is set to null, the number and title keep their previous text.
     */
    LiveChannel channel;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(epgView != null) {
            // Detach unregisters, so this registration is what restores EPG updates when the view
            // is attached again.
            EventBus.getInstance().register("notify_epgupdated", this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getInstance().unregister(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if(!isInEditMode()) {
            idView = (MRTextView)findViewById(R.id.ChannelIdTextView);
            titleView = (MRTextView)findViewById(R.id.ChannelTitleTextView);
            epgView = (MRTextView)findViewById(R.id.ChannelEpgTextView);
            contentContainer = findViewById(R.id.channelContentContainer);
            if(epgView != null) {
                EventBus.getInstance().register("notify_epgupdated", this);
            }
        }
    }

    public final void bindChannel(LiveChannel livechannel) {
        channel = livechannel;
        if(channel != null) {
            if(idView != null) {
                idView.setText(String.valueOf(channel.number));
            }
            if(titleView != null) {
                titleView.setText(channel.title);
            }
            // Routes the channel id through notify, so the first EPG fill uses the same runnable
            // as later update events.
            notify("notify_epgupdated", null, channel.channelId);
        }
    }

    @Override
    public void notify(String notification, Object source, Object param) {
        // Accepts any non-null payload, unlike BottomView, which requires a String.
        if(notification.equals("notify_epgupdated") && param != null)
            Utility.runInUIThread(new LiveChannelEpgRunnable(this, param));
    }

    @Override
    public void setSelected(boolean flag) {
        super.setSelected(flag);
    }

    /**
     * Enables or disables each child that was found. This view's own enabled state stays
     * unchanged.
     */
    public final void setItemEnabled(boolean flag) {
        if(idView != null) {
            idView.setEnabled(flag);
        }
        if(titleView != null) {
            titleView.setEnabled(flag);
        }
        if(epgView != null) {
            epgView.setEnabled(flag);
        }
        if(contentContainer != null) {
            contentContainer.setEnabled(flag);
        }
    }
}
