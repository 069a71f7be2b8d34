/*
 * A relative layout with an icon and a title that appears briefly and then hides itself. show
 * makes it visible and restarts a one-second hide task posted on this view. Calling show again
 * before that second passes pushes the hide back. The child views and the hide task are set up in
 * onFinishInflate, which skips them in the layout editor. Before inflation, or after detach nulls
 * them, every setter does nothing.
 */
package com.jalronor.android.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.molibaby.android.R;

public class AngleInfoView extends RelativeLayout {
    public AngleInfoView(Context context) {
        super(context);
        icon = null;
        title = null;
        hideTask = null;
    }

    public AngleInfoView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        icon = null;
        title = null;
        hideTask = null;
    }

    public AngleInfoView(Context context, AttributeSet attributeset, int i) {
        super(context, attributeset, i);
        icon = null;
        title = null;
        hideTask = null;
    }

    private ImageView icon;
    /**
     * Created in onFinishInflate. It is null in edit mode and after detach, and while null, show
     * makes the view visible without scheduling a hide.
     */
    private Runnable hideTask;
    private TextView title;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        icon = null;
        title = null;
        // Drops the pending hide so it does not run after the view leaves the window.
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
            icon = (ImageView)findViewById(R.id.AngleinfoImg);
            title = (TextView)findViewById(R.id.AngleinfoTitle);
            hideTask = new AngleInfoHideTask(this);
        }
        super.onFinishInflate();
    }

    /**
     * Also hides the title, so after the next show the title stays hidden until
     * setTitleVisible(true) is called.
     */
    public final void hide() {
        setVisibility(GONE);
        setTitleVisible(false);
    }

    public final void hideIcon() {
        if(icon != null) {
            icon.setVisibility(GONE);
        }
    }

    public final void setTitle(String titleString) {
        if(title != null) {
            title.setText(titleString);
        }
    }

    public final void setTitleVisible(boolean flag) {
        if(title != null) {
            TextView textview = title;
            int i;
            if(flag) {
                i = VISIBLE;
            } else {
                i = GONE;
            }
            textview.setVisibility(i);
        }
    }

    public final void show() {
        boolean flag = true;
        if(this.getVisibility() == VISIBLE) {
            flag = true;
        } else {
            flag = false;
        }
        if(!flag) {
            setVisibility(VISIBLE);
        }
        if(hideTask != null) {
            // Removing before posting keeps at most one hide pending. Repeated show calls
            // therefore extend the timeout instead of stacking hides.
            removeCallbacks(hideTask);
            postDelayed(hideTask, 1000L);
        }
    }
}
