/*
 * Settings row that shows a SelectOption's title and selected label between prev and next buttons.
 * D-pad left and right move the option's selectedIndex with wrap-around and refresh the label. On
 * release, each key reposts repeatRunnable 200 ms ahead on the handler, so several presses in a
 * row leave one pending run after the last release. For items with defaultIndex 5002 or 5003, a
 * repeatCount counter and an autoHideRunnable timer follow specific key releases. Focus changes
 * reset that state, and detach cancels the timer and drops references. The static helpers give
 * other classes in the package access to the listener call and the counters.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.molibaby.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.media.SelectOption;
import com.jalronor.android.view.widget.MRTextView;

public class FunctionItemView extends RelativeLayout {
    private MRTextView titleText;
    private MRTextView nameText;
    private View divider;
    View prevButton;
    View nextButton;
    /**
     * Current option, whose selectedIndex nextItem and prevItem change in place.
     */
    SelectOption item;
    /**
     * Null until setListener; nextItem and prevItem do nothing without it.
     */
    IndexedValueListener listener = null;
    /**
     * Advanced by onRepeat and onKeyUp for items 5002 and 5003; reset to 0 on focus change.
     */
    int repeatCount = 0;
    /**
     * Time of the first left-key release on item 5002; 0 means not started.
     */
    long pressStartTime = 0;
    /**
     * Handler() binds to the Looper of the thread that builds the view.
     */
    final Handler handler = new Handler();
    final Runnable repeatRunnable = new FunctionItemResetTask(this);
    /**
     * Posted on the view's own queue for 3 s (onRepeat) or 5 s (onKeyUp), and removed on focus
     * change and detach.
     */
    private Runnable autoHideRunnable = new FunctionItemDebugTask(this);

    public FunctionItemView(Context context) {
        super(context);
    }

    public FunctionItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public FunctionItemView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * Needs an item, a listener and at least 2 choices. The index moves forward and wraps, so with
     * 3 choices index 2 becomes 0. Only the label changes here; the listener is not called.
     */
    final void nextItem() {
        if (this.item != null && this.listener != null && this.item.getCount() >= 2) {
            SelectOption option = this.item;
            if (option.getCount() != 0) {
                option.selectedIndex++;
                if (option.selectedIndex >= option.getCount()) {
                    option.selectedIndex = 0;
                }
            }
            if (this.nameText != null) {
                this.nameText.setText(this.item.getSelectedLabel());
            }
        }
    }

    /**
     * Mirror of nextItem: with 3 choices, index 0 wraps to 2.
     */
    final void prevItem() {
        if (this.item != null && this.listener != null && this.item.getCount() >= 2) {
            SelectOption option = this.item;
            if (option.getCount() != 0) {
                option.selectedIndex--;
                if (option.selectedIndex < 0) {
                    option.selectedIndex = option.getCount() - 1;
                }
            }
            if (this.nameText != null) {
                this.nameText.setText(this.item.getSelectedLabel());
            }
        }
    }

    /**
     * Items other than 5003 reset repeatCount to 0. For item 5003, the first call (count 0) starts
     * the 3 s timer. The count then grows by 10 while it is below 60 and by 2000 after that: six
     * calls give 60 and the seventh gives 2060.
     */
    final void onRepeat() {
        if (this.item == null || this.item.defaultIndex != 5003) {
            this.repeatCount = 0;
        } else {
            if (this.repeatCount == 0) {
                removeCallbacks(this.autoHideRunnable);
                postDelayed(this.autoHideRunnable, 3000L);
            }
            if (this.repeatCount < 60) {
                this.repeatCount += 10;
            } else {
                this.repeatCount += 2000;
            }
        }
        // The listener hears from Enter or Center only for items with no choices; items with
        // choices are handled by notifyValueChanged.
        if (this.item != null && this.listener != null && this.item.getCount() <= 0) {
            this.listener.onValueChanged(this.item.defaultIndex, this.item.getSelectedData());
        }
    }

    static void notifyValueChanged(FunctionItemView view) {
        // Requires at least 2 choices, the case that onRepeat does not report.
        if (view.item != null && view.listener != null && view.item.getCount() >= 2) {
            view.listener.onValueChanged(view.item.defaultIndex, view.item.getSelectedData());
        }
    }

    /**
     * Always returns 0.
     */
    static long resetPressStartTime(FunctionItemView view) {
        view.pressStartTime = 0L;
        return 0L;
    }

    static int resetRepeatCount(FunctionItemView view) {
        view.repeatCount = 0;
        return 0;
    }

    /**
     * Tags the row with defaultIndex. The label shows the selected label when there are choices,
     * otherwise the key text, otherwise nothing. Prev and next show only when the count is above 0
     * (0 visible, 4 invisible). A null item clears the field but leaves the shown text as it was.
     */
    public final void setItem(SelectOption selectOption) {
        int i = 0;
        this.item = selectOption;
        if (this.item != null) {
            setTag(Integer.valueOf(this.item.defaultIndex));
            if (this.titleText != null) {
                this.titleText.setText(this.item.title);
            }
            if (this.nameText != null) {
                if (this.item.getCount() > 0) {
                    this.nameText.setVisibility(View.VISIBLE);
                    this.nameText.setText(selectOption.getSelectedLabel());
                } else if (!Utility.stringIsEmpty(selectOption.key)) {
                    this.nameText.setVisibility(View.VISIBLE);
                    this.nameText.setText(selectOption.key);
                } else {
                    this.nameText.setVisibility(View.INVISIBLE);
                }
            }
            if (this.prevButton != null) {
                this.prevButton.setVisibility(this.item.getCount() > 0 ? 0 : 4);
            }
            if (this.nextButton != null) {
                View view = this.nextButton;
                if (this.item.getCount() <= 0) {
                    i = 4;
                }
                view.setVisibility(i);
            }
        }
    }

    public final void setListener(IndexedValueListener indexedValueListener) {
        this.listener = indexedValueListener;
    }

    public final void setDividerVisible(boolean visible) {
        if (this.divider != null) {
            // 8 is View.GONE, so a hidden divider takes no space.
            this.divider.setVisibility(visible ? 0 : 8);
        }
    }

    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        return super.dispatchKeyEvent(keyEvent);
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(this.autoHideRunnable);
        this.listener = null;
        this.titleText = null;
        this.nameText = null;
        this.prevButton = null;
        this.nextButton = null;
        this.divider = null;
        this.item = null;
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            this.titleText = (MRTextView) findViewById(R.id.TitleTextView);
            this.nameText = (MRTextView) findViewById(R.id.NameTextView);
            this.prevButton = findViewById(R.id.PrevButton);
            this.divider = findViewById(R.id.line);
            // One listener instance serves both buttons and the row itself.
            FunctionItemClickListener clickListener = new FunctionItemClickListener(this);
            if (this.prevButton != null) {
                this.prevButton.setOnClickListener(clickListener);
            }
            this.nextButton = findViewById(R.id.NextButton);
            if (this.nextButton != null) {
                this.nextButton.setOnClickListener(clickListener);
            }
            setOnClickListener(clickListener);
        }
    }

    /**
     * Selection follows focus, and the key-sequence counters and timer start over.
     */
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        setSelected(gainFocus);
        this.repeatCount = 0;
        this.pressStartTime = 0;
        removeCallbacks(this.autoHideRunnable);
    }

    /**
     * Left and right are consumed whenever the matching button exists, even while disabled. When
     * enabled, a key-down cancels the pending repeatRunnable, shows the button pressed and moves
     * the selection at once.
     */
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && this.prevButton != null) {
            if (isEnabled()) {
                this.handler.removeCallbacks(this.repeatRunnable);
                this.prevButton.setPressed(true);
                prevItem();
            }
            return true;
        } else if (keyCode != KeyEvent.KEYCODE_DPAD_RIGHT || this.nextButton == null) {
            return super.onKeyDown(keyCode, keyEvent);
        } else {
            if (isEnabled()) {
                this.handler.removeCallbacks(this.repeatRunnable);
                this.nextButton.setPressed(true);
                nextItem();
            }
            return true;
        }
    }

    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && this.prevButton != null) {
            if (isEnabled()) {
                this.handler.removeCallbacks(this.repeatRunnable);
                // Reposting after removal pushes the run to 200 ms after the latest release.
                this.handler.postDelayed(this.repeatRunnable, 200);
                this.prevButton.setPressed(false);
            }
            // On item 5002, the first left release stores the time, starts the 5 s timer and
            // zeroes the count; every left release then adds 10.
            if (!(this.item == null || this.item.defaultIndex != 5002)) {
                if (this.pressStartTime == 0) {
                    this.pressStartTime = System.currentTimeMillis();
                    removeCallbacks(this.autoHideRunnable);
                    postDelayed(this.autoHideRunnable, 5000L);
                    this.repeatCount = 0;
                }
                this.repeatCount += 10;
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && this.nextButton != null) {
            if (isEnabled()) {
                this.handler.removeCallbacks(this.repeatRunnable);
                this.handler.postDelayed(this.repeatRunnable, 200);
                this.nextButton.setPressed(false);
            }
            // Adds 1000 only when repeatCount % 1000 is 60. Six left releases give 60, so a right
            // release makes 1060; a right release at 50 adds nothing.
            if (!(this.item == null || this.item.defaultIndex != 5002 || this.repeatCount % 1000 != 60)) {
                this.repeatCount += 1000;
            }
            return true;
        } else if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER) {
            return super.onKeyUp(keyCode, keyEvent);
        } else {
            if (isEnabled()) {
                onRepeat();
            }
            return true;
        }
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }
}
