/*
 * A focusable, centred text key that turns a press into a call on its InputCharCallback. Touch
 * input goes to InputCharTouchListener. On the keypad, pressing CENTER or ENTER shows the pressed
 * look and releasing it performs the key, so a held key acts only once.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.molibaby.android.R;

/**
 * One key of the search keyboard. A character key appends its text; the InputCharBack key deletes
 * the last character (InputCharCallback.showLoadingPopup) and a clear key empties the input
 * (onDelete). Touch goes through InputCharTouchListener, CENTER and ENTER through the key events.
 */
public class InputCharView extends TextView {
    /**
     * Set by SearchInputView.setSearchListener.
     */
    InputCharCallback callback = null;

    /**
     * Set on the key that empties the whole input.
     */
    boolean clearKey = false;

    public InputCharView(Context context) {
        super(context);
        init();
    }

    public InputCharView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InputCharView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setFocusable(true);
        setGravity(Gravity.CENTER);
        setOnTouchListener(new InputCharTouchListener(this));
    }

    final void inputChar() {
        // A key that has no callback yet does nothing when pressed.
        if (callback == null)
            return;
        // The id check comes first, so a key with id InputCharBack takes the delete path even if
        // clearKey is also set. Any other key appends its whole label, for example "A".
        if (getId() == R.id.InputCharBack)
            callback.showLoadingPopup();
        else if (clearKey)
            callback.onDelete();
        else
            callback.appendText(getText().toString());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            setPressed(true);
            // Returning true keeps the down event from the default handling; the key acts only in
            // onKeyUp.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            setPressed(false);
            // The pressed look is cleared before the callback runs, so it does not stay on if the
            // callback changes the screen.
            inputChar();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
