/*
 * A debug list that shows player log lines. It is active only if Utility.DEBUG is set when the
 * view is attached; otherwise it hides itself and listens to nothing. While active, each
 * notify_playerlog event with data is turned into text and handed to a LogAppendTask through
 * Utility.runInUIThread, and LogAdapter shows the rows. Detaching always unsubscribes and drops
 * the adapter, so the next attach reads the flag again and starts over.
 */
package com.jalronor.android.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.belnovio.android.util.EventBus;
import com.belnovio.android.util.NotifyListener;
import com.belnovio.android.util.Utility;

import java.util.ArrayList;

/**
 * Debug overlay listing the player's notify_playerlog traces, newest first. It only collects and
 * shows lines while Utility.DEBUG is set when it is attached.
 */
public class PlayerLogView extends ListView implements NotifyListener {
    final ArrayList<String> lines = new ArrayList<String>();
    boolean active = false;
    LogAdapter adapter = null;

    public PlayerLogView(Context context) {
        super(context);
    }

    public PlayerLogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerLogView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag is read at every attach, so a change to Utility.DEBUG shows only after the view
        // is detached and attached again.
        active = Utility.DEBUG;
        setVisibility(active ? VISIBLE : GONE);
        if (active) {
            adapter = new LogAdapter(this);
            setAdapter(adapter);
            EventBus.getInstance().register("notify_playerlog", this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        active = false;
        EventBus.getInstance().unregister(this);
        setAdapter(null);
        adapter = null;
        super.onDetachedFromWindow();
    }

    @Override
    public void notify(String message, Object sender, Object data) {
        // Events with null data are dropped; other data becomes text through String.valueOf, so a
        // non-string payload shows as its toString form.
        if (data != null)
            Utility.runInUIThread(new LogAppendTask(this, String.valueOf(data)));
    }
}
