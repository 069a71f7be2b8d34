/*
 * The player's centre overlay, which shows a spinning loading icon, a pause icon or seek icons,
 * with optional title and buffer text. Two flags drive it. shown is set while the loading spinner
 * is up and gates setTitleText and showBufferText. keepVisible is set while a seek icon is held
 * and stops dismiss from hiding the view. Children are looked up in onFinishInflate; detach
 * releases them and clears both the animation and any pending hide.
 */
package com.jalronor.android.view.player;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.molibaby.android.R;
import com.belnovio.android.util.Utility;

public class CenterInfoView extends LinearLayout {
    public CenterInfoView(Context context) {
        super(context);
        shown = false;
        titleView = null;
        iconView = null;
        bufferTextView = null;
        listener = null;
        iconState = 0;
        hideTask = new CenterInfoRefreshRunnable(this);
        keepVisible = false;
    }

    public CenterInfoView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        shown = false;
        titleView = null;
        iconView = null;
        bufferTextView = null;
        listener = null;
        iconState = 0;
        hideTask = new CenterInfoRefreshRunnable(this);
        keepVisible = false;
    }

    /**
     * True from showLoading until the next dismiss or showPause. A second showLoading while it is
     * true does nothing.
     */
    private boolean shown;
    private TextView titleView;
    private ImageView iconView;
    private TextView bufferTextView;
    PlayerControls listener;
    /**
     * 0 selects the big loading image. 1, set by setLoadingState, selects the small image plus the
     * default top text. Any other value keeps whatever image was there.
     */
    private int iconState;
    /**
     * Built in each constructor and nulled on detach. After detach, showIcon no longer posts it.
     */
    private Runnable hideTask;
    private ImageView bgImage;
    /**
     * Set while a seek icon is held, and dismiss leaves the view up while it is true. forceDismiss
     * clears it, and so does releasing a seek while the player is paused.
     */
    boolean keepVisible;

    @Override
    protected void onDetachedFromWindow() {
        listener = null;
        titleView = null;
        if(iconView != null) {
            iconView.clearAnimation();
            iconView = null;
        }
        bufferTextView = null;
        bgImage = null;
        if(hideTask != null) {
            removeCallbacks(hideTask);
            hideTask = null;
        }
        removeAllViews();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        if(!isInEditMode()) {
            titleView = (TextView)findViewById(R.id.CenterInfoTitle);
            iconView = (ImageView)findViewById(R.id.CenterInfoImg);
            bufferTextView = (TextView)findViewById(R.id.CenterInfoBufferTextView);
            if(bufferTextView != null) {
                bufferTextView.setVisibility(GONE);
            }
            bgImage = (ImageView)findViewById(R.id.CenterInfoImgBg);
            if(bgImage != null) {
                bgImage.setVisibility(GONE);
            }
        }
        super.onFinishInflate();
    }

    /**
     * Empties both texts and hides the buffer line. The title keeps its current visibility.
     */
    private void resetText() {
        if(bufferTextView != null) {
            bufferTextView.setText("");
            bufferTextView.setVisibility(GONE);
        }
        if(titleView != null) {
            titleView.setText("");
        }
    }

    /**
     * Shared by fast-forward and rewind. true pins the given icon. false either switches to the
     * pause icon when the player is not playing, or schedules the hide task.
     */
    private void showIcon(int i, boolean flag) {
        if(iconView != null) {
            if(flag) {
                keepVisible = true;
                setVisibility(VISIBLE);
                iconView.clearAnimation();
                iconView.setImageResource(i);
                resetText();
            } else if(!listener.isPlaying()) {
                keepVisible = false;
                showPause();
            } else if(hideTask != null) {
                // Reposting restarts the two-second delay, so several quick releases leave a
                // single pending task.
                removeCallbacks(hideTask);
                postDelayed(hideTask, 2000L);
                return;
            }
        }
    }

    public final void dismiss() {
        Utility.LogD("SystemPlayer", "CenterView dismiss called");
        shown = false;
        // While keepVisible holds, dismiss only clears shown and leaves the icon and texts as they
        // are.
        if(!keepVisible) {
            setVisibility(GONE);
            if(iconView != null)
                iconView.clearAnimation();
            resetText();
        }
    }

    public final void forceDismiss() {
        keepVisible = false;
        dismiss();
    }

    public final boolean isShowing() {
        boolean flag;
        if(this.getVisibility() == VISIBLE) {
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    public final void setListener(PlayerControls playercontroller2) {
        listener = playercontroller2;
    }

    public final void setLoadingState() {
        iconState = 1;
    }

    public final void setTitleText(String s) {
        // Ignored unless the loading spinner is up; setTopText writes the title regardless.
        if(titleView != null && shown) {
            titleView.setText(s);
        }
    }

    public final void setTopText(String s) {
        if(titleView != null) {
            titleView.setText(s);
        }
    }

    public final void showBufferText(String s) {
        if(bufferTextView != null && shown) {
            bufferTextView.setVisibility(VISIBLE);
            bufferTextView.setText(s);
        }
    }

    public final void showCenterText(String s) {
        if(bufferTextView != null) {
            bufferTextView.setVisibility(VISIBLE);
            bufferTextView.setText(s);
            // The title is hidden only when it has no text, so the buffer text then appears alone.
            // showTopText makes the title visible again.
            if(titleView != null && (titleView.getText() == null || Utility.stringIsEmpty(titleView.getText().toString()))) {
                titleView.setVisibility(GONE);
            }
        }
    }

    public final void showFastForward(boolean flag) {
        showIcon(R.drawable.icon_fast_forward, flag);
    }

    public final void showFastRewind(boolean flag) {
        showIcon(R.drawable.icon_fast_rewind, flag);
    }

    public final void showLoading() {
        if(!shown) {
            shown = true;
            setVisibility(VISIBLE);
            if(iconView != null) {
                if(bgImage != null) {
                    bgImage.setVisibility(VISIBLE);
                }
                if(iconState == 0) {
                    iconView.setImageResource(R.drawable.playerloading_big);
                } else if(iconState == 1) {
                    iconView.setImageResource(R.drawable.playeloading);
                    showTopText(null, 0);
                }
                iconView.clearAnimation();
                Animation animation = AnimationUtils.loadAnimation(this.getContext(), R.animator.popup_loading);
                // Turns on anti-aliasing for bitmap drawables. Any other drawable type fails the
                // cast; the error is caught and printed, and the animation still starts.
                try {
                    BitmapDrawable bitmapdrawable = (BitmapDrawable)iconView.getDrawable();
                    if(bitmapdrawable != null) {
                        bitmapdrawable.setAntiAlias(true);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                animation.setInterpolator(new LinearInterpolator());
                // -1 is Animation.INFINITE, so the spinner turns until clearAnimation runs. That
                // happens in dismiss, showPause, showIcon, a later showLoading, or on detach.
                animation.setRepeatCount(-1);
                iconView.startAnimation(animation);
            }
        }
    }

    public final void showPause() {
        // Clears shown so that a later showLoading runs in full again.
        shown = false;
        setVisibility(VISIBLE);
        if(iconView != null) {
            iconView.clearAnimation();
            iconView.setImageResource(R.drawable.icon_pause);
        }
        resetText();
    }

    public final void showTopText(String s, int i) {
        if(titleView != null) {
            if(titleView.getVisibility() != VISIBLE) {
                titleView.setVisibility(VISIBLE);
            }
            // With i == -1, a non-empty s is wrapped in the buffering format. An empty or null s
            // becomes the loading string whatever i is, as in showLoading's call showTopText(null,
            // 0).
            if(i == -1 && !Utility.stringIsEmpty(s)) {
                s = String.format(getContext().getString(R.string.player_topbuffing), new Object[] {
                    s
                });
            } else if(Utility.stringIsEmpty(s)) {
                s = getContext().getString(R.string.player_toploading);
            }
            titleView.setText(s);
        }
    }
}
