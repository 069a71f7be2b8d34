/*
 * Coordinates the player's overlay: the top and bottom bars, which hide together after an idle
 * delay, and the side columns held by an OptListStack. Child views are looked up once the layout
 * is inflated. setController must come after that, because it builds the OptListStack on the
 * inflated container. One hideTask instance is posted and removed throughout, so at most one
 * pending hide exists. Events on the bus can stop or restart the countdown, and detaching clears
 * the controller and the stack, so the side-panel methods do nothing until setController is called
 * again.
 */
package com.jalronor.android.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.molibaby.android.R;
import com.belnovio.android.util.EventBus;
import com.belnovio.android.util.NotifyListener;
import com.jalronor.android.media.LiveChannel;
import com.jalronor.android.media.PlayItem;

/**
 * The player's control panel: the title bar (TopView), the bottom bar with the progress or the
 * channel's programme (BottomView), which hide again after a few idle seconds, and the side panel
 * of option columns (OptListStack): the settings on the right, the live channel list on the left.
 */
public class PlayerPanelView extends RelativeLayout implements NotifyListener {
    /**
     * Idle time in milliseconds before the bars hide, counted from the last resetHideTimer.
     */
    private static final long HIDE_DELAY = 5000L;

    private PlayerController controller = null;
    private TopView topView = null;
    private BottomView bottomView = null;
    private RelativeLayout optListContainer = null;
    private OptListStack optListStack = null;
    /**
     * A single instance, so removeCallbacks can withdraw exactly the hide posted before.
     */
    private final Runnable hideTask = new PanelHideTask(this);

    public PlayerPanelView(Context context) {
        super(context);
    }

    public PlayerPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerPanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Live channels need nothing set up ahead: setPlayItem fills the bottom bar with the channel
     * and its programme.
     */
    public static void prepareLiveMode() {
    }

    /**
     * Call this only after inflation: optListContainer is null before onFinishInflate. Each call
     * replaces the OptListStack with a new one.
     */
    public final void setController(PlayerController controller) {
        this.controller = controller;
        if (bottomView != null)
            bottomView.setCallbacks(controller);
        optListStack = new OptListStack(controller, optListContainer);
    }

    /**
     * The player was closed: its progress is cleared. Open menus stay, since an item chosen in them
     * closes the player first.
     */
    public final void reset() {
        if (bottomView != null)
            bottomView.stopProgress();
    }

    /**
     * Restarts the idle countdown of a panel that shows.
     */
    public final void resetHideTimer() {
        // Withdraw the pending hide first, so repeated calls keep a single countdown and do not
        // stack hides.
        removeCallbacks(hideTask);
        // If nothing is showing, no hide is posted at all.
        if (isPanelShowing())
            postDelayed(hideTask, HIDE_DELAY);
    }

    public final void showPanel() {
        // The bars are made visible before the timer resets, because resetHideTimer only posts
        // when isPanelShowing is already true.
        setBarsVisible(true);
        resetHideTimer();
    }

    public final void hidePanel() {
        // Cancel the countdown so a late hideTask does not run against a panel that is already
        // hidden.
        removeCallbacks(hideTask);
        setBarsVisible(false);
        if (isSidePanelShowing())
            optListStack.hide(null, true);
    }

    public final boolean isPanelShowing() {
        return isTitleShown() || isSidePanelShowing();
    }

    /**
     * Opens the settings columns at the right edge.
     */
    public final void showSidePanel() {
        // Null before setController and after detach; the call then does nothing.
        if (optListStack == null)
            return;
        optListStack.showSettings();
        if (controller != null)
            controller.layoutCenterInfo(true);
    }

    public final boolean isSidePanelShowing() {
        return optListStack != null && optListStack.isShown();
    }

    public final void setSidePanelVisible(boolean visible) {
        if (visible)
            showSidePanel();
        else if (isSidePanelShowing())
            optListStack.hide(null, true);
    }

    /**
     * The width of the columns that are on screen, folded ones counted by what shows of them.
     */
    public final int getSidePanelWidth() {
        if (!isSidePanelShowing())
            return 0;
        // Example: columns of total width 600 scrolled by 200 give 400 pixels on screen. A hidden
        // or missing stack gives 0.
        return optListStack.getTotalWidth() - optListStack.scrollOffset;
    }

    /**
     * A live channel opens the channel list at the left edge (categories, channels and, without
     * animation, the channel's options); other items open the settings, whose first row is the
     * episode list.
     */
    public final void showEpisodeList(boolean needAnimate) {
        if (optListStack == null || controller == null)
            return;
        // The choice follows the item currently held by the controller, so it must be set before
        // this call.
        if (controller.getPlayItem() instanceof LiveChannel)
            optListStack.show(needAnimate);
        else
            optListStack.showSettings();
    }

    public final boolean isMenuShowing() {
        return isSidePanelShowing();
    }

    public final void handleSeekKey(int keyCode, int action) {
        if (bottomView != null)
            bottomView.setRange(keyCode, action);
    }

    public final PlayerProgressView getProgressView() {
        return bottomView == null ? null : bottomView.getProgressView();
    }

    public final void setPlayItem(PlayItem item) {
        // item must not be null, since getDisplayTitle is called on it whenever the title bar
        // exists.
        if (topView != null)
            topView.setTitle(item.getDisplayTitle());
        if (bottomView != null)
            bottomView.setItem(item);
        if (isSidePanelShowing())
            optListStack.refreshSettings();
    }

    /**
     * Playback began: the progress takes the media's duration and the bars show for a while.
     */
    public final void onPlayItemReady(PlayItem item) {
        if (topView != null)
            topView.setTitle(item.getDisplayTitle());
        if (bottomView != null)
            bottomView.startProgress();
        if (isSidePanelShowing())
            optListStack.refreshSettings();
        // Runs last, so the bars and the countdown start with the title and progress already
        // updated.
        showPanel();
    }

    /**
     * The panel's bars do not depend on the video's size.
     */
    public final void setVideoSize(int width, int height) {
    }

    /**
     * A new player starts from zero, so the old progress is cleared.
     */
    public final void onPlayerCreated() {
        reset();
    }

    /**
     * Rebuilds one row of the open settings column after its option changed.
     */
    public final void refreshAction(int actionId) {
        if (optListStack != null)
            optListStack.replaceSettingItem(actionId);
    }

    public final boolean isTitleShown() {
        return topView != null && topView.getVisibility() == VISIBLE;
    }

    /**
     * Shows or hides the status part (clock) at the title bar's right end, where the centre info
     * may show.
     */
    public final void setTitleVisible(boolean visible) {
        if (topView != null)
            topView.setStatusVisible(visible);
    }

    private void setBarsVisible(boolean visible) {
        if (topView != null)
            topView.setVisibility(visible ? VISIBLE : GONE);
        if (bottomView != null)
            bottomView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * A drag on the progress bar holds the panel open until it ends.
     */
    @Override
    public void notify(String message, Object sender, Object data) {
        // The message name decides the action; any other message is ignored.
        if ("notify_playerpanelview_canceldismiss".equals(message))
            removeCallbacks(hideTask);
        else if ("notify_playerpanelview_resetdismiss".equals(message))
            resetHideTimer();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor the lookups are skipped and the child fields stay null. Every
        // method here checks for null, so it still draws.
        if (!isInEditMode()) {
            topView = (TopView) findViewById(R.id.TopView);
            bottomView = (BottomView) findViewById(R.id.BottomView);
            optListContainer = (RelativeLayout) findViewById(R.id.OptListContainer);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Two registrations, one per message, matched in notify. Detaching removes both with a
        // single unregister.
        EventBus.getInstance().register("notify_playerpanelview_canceldismiss", this);
        EventBus.getInstance().register("notify_playerpanelview_resetdismiss", this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getInstance().unregister(this);
        // Withdraw a pending hide so it cannot run after the view has left the window.
        removeCallbacks(hideTask);
        controller = null;
        // Dropping the stack makes the side-panel methods return early until setController builds
        // a new one.
        optListStack = null;
        super.onDetachedFromWindow();
    }
}
