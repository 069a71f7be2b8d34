/*
 * Switches the live player between channel categories, on top of the PlayerManager of the running
 * PlayerActivity. When attached, it reads the playing channel's category and play-list position
 * into groupIndex and itemIndex, then refreshView shows the category title and posts a FocusTask.
 * Both buttons get listeners that are handed this view, and detaching drops the manager reference.
 */
package com.jalronor.android.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.molibaby.android.R;
import com.jalronor.android.activity.PlayerActivity;
import com.jalronor.android.media.FavoriteStore;
import com.jalronor.android.media.LiveChannel;
import com.jalronor.android.media.PlayList;

/**
 * Category switcher of the live player: the previous and next buttons move to the neighbouring
 * channel category and play its channel at itemIndex; the title names the category.
 */
public class PlayerLeftView extends LinearLayout {
    /**
     * Package-visible like itemIndex and playerManager, since the click listeners receive this
     * view rather than the values.
     */
    int groupIndex = 0;
    int itemIndex = 0;
    PlayerManager playerManager = null;
    private TextView titleView = null;

    public PlayerLeftView(Context context) {
        super(context);
    }

    public PlayerLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerLeftView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    static void refreshView(PlayerLeftView view) {
        if (view.titleView != null)
            view.titleView.setText(FavoriteStore.getInstance().getCategoryTitle(view.groupIndex));
        // Posted, so the focus is set after the current layout pass.
        view.post(new FocusTask(view));
    }

    /**
     * Takes the category and position of the channel now playing.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        PlayerActivity activity = PlayerActivity.getInstance();
        // The manager is taken from the controller's engine field; without an activity or
        // controller it stays as it was.
        if (activity != null && activity.getPlayerController() != null)
            playerManager = activity.getPlayerController().engine;
        // Only live channels set the indexes, so other items keep the previous category and
        // position.
        if (playerManager != null && playerManager.getPlayItem() instanceof LiveChannel) {
            groupIndex = ((LiveChannel) playerManager.getPlayItem()).primaryCategory;
            PlayList list = playerManager.getPlayList();
            // A missing list or a negative current index, such as -1, gives position 0.
            itemIndex = list == null || list.getCurrentIndex() < 0 ? 0 : list.getCurrentIndex();
        }
        refreshView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropped so the detached view holds no reference to the player; the next attach fetches
        // it again.
        playerManager = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            titleView = (TextView) findViewById(R.id.TitleTextView);
            View prev = findViewById(R.id.PrevButton);
            View next = findViewById(R.id.NextButton);
            if (prev != null)
                prev.setOnClickListener(new PrevClickListener(this));
            if (next != null)
                next.setOnClickListener(new NextClickListener(this));
        }
    }
}
