/*
 * An overlay whose parts are looked up in onFinishInflate and set by the player through its public
 * methods. Each setter checks its view for null, so calls made in the layout editor or after
 * detach do nothing. Tips go through ToastTask, posted to the view, and the current Toast is kept
 * in the toast field. reset() puts the overlay back into its idle state: loading box hidden, seek
 * mark gone, toast cancelled, barrage hidden.
 */
package com.jalronor.android.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.molibaby.android.R;
import com.jalronor.android.media.PlayItem;

/**
 * Overlay of the player for messages while an item is being opened: the loading box (message,
 * buffer percent, download speed), the fast-forward and rewind marks of a held seek key, tips as
 * toasts, and the scrolling barrage of the item that plays.
 */
public class PlayerInfoView extends RelativeLayout {
    /**
     * Package-visible and not set anywhere in this class; reset and onDetachedFromWindow cancel
     * whatever toast it holds.
     */
    Toast toast = null;
    private View loadingLayout = null;
    private TextView messageView = null;
    private TextView progressTextView = null;
    private TextView speedTextView = null;
    private ImageView seekImage = null;
    private ScrollSubtitleView scrollSubtitleView = null;

    public PlayerInfoView(Context context) {
        super(context);
    }

    public PlayerInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The view only shows what the controller hands it, so it keeps no reference.
     */
    public final void setController(PlayerController controller) {
    }

    public final void reset() {
        // Hides the loading box; its message text is left for the next setMessage.
        setProgressVisible(false);
        if (seekImage != null)
            seekImage.setVisibility(GONE);
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        if (scrollSubtitleView != null)
            scrollSubtitleView.hide();
    }

    public final void setProgressVisible(boolean visible) {
        if (loadingLayout != null)
            loadingLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public final boolean isProgressVisible() {
        return loadingLayout != null && loadingLayout.getVisibility() == VISIBLE;
    }

    public final void showTip(String tip) {
        // Posting runs the toast on the UI thread, so callers on other threads can show tips.
        post(new ToastTask(this, tip));
    }

    public final void showProgressTip(String tip) {
        // Shows a progress tip the same way as any other tip.
        showTip(tip);
    }

    /**
     * The item now plays: its barrage, if the server has one, starts scrolling.
     */
    public final void setPlayItem(PlayItem item) {
        // A null item leaves the current barrage as it is.
        if (scrollSubtitleView != null && item != null)
            scrollSubtitleView.show(item);
    }

    /**
     * A new message clears the percent and speed of the previous one.
     */
    public final void setMessage(String message) {
        if (messageView != null)
            messageView.setText(message);
        // The texts are cleared after the message is set, so a percent left from an earlier item
        // is never shown beside the new message.
        setProgressText("");
        setSpeedText("");
    }

    public final void setProgressText(String text) {
        if (progressTextView != null)
            progressTextView.setText(text);
    }

    public final void setSpeedText(String text) {
        if (speedTextView != null)
            speedTextView.setText(text);
    }

    /**
     * Fast forward by key: the mark shows while the key is held.
     */
    public final void onLiveStart(boolean held) {
        showSeekImage(R.drawable.icon_fast_forward, held);
    }

    /**
     * Rewind by key: the mark shows while the key is held.
     */
    public final void onLiveEnd(boolean held) {
        showSeekImage(R.drawable.icon_fast_rewind, held);
    }

    private void showSeekImage(int resId, boolean visible) {
        if (seekImage == null)
            return;
        // Hiding ignores the resource, so the release of either key removes whichever mark is
        // shown.
        if (visible) {
            seekImage.setImageResource(resId);
            seekImage.setVisibility(VISIBLE);
        } else {
            seekImage.setVisibility(GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            loadingLayout = findViewById(R.id.PlayerInfoLoadingLayout);
            messageView = (TextView) findViewById(R.id.PlayerInfoMessage);
            progressTextView = (TextView) findViewById(R.id.PlayerInfoProgressText);
            speedTextView = (TextView) findViewById(R.id.PlayerInfoSpeedText);
            seekImage = (ImageView) findViewById(R.id.PlayerInfoSeekImg);
            scrollSubtitleView = (ScrollSubtitleView) findViewById(R.id.ScrollSubtitleView);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelled first, so no toast outlives the overlay.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        // The view references are dropped, so posted tasks that arrive later fall through the null
        // checks.
        loadingLayout = null;
        messageView = null;
        progressTextView = null;
        speedTextView = null;
        seekImage = null;
        scrollSubtitleView = null;
        super.onDetachedFromWindow();
    }
}
