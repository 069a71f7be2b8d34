/*
 * Builds its keys in code once it has been inflated: the characters of CHARS fill rows of COLUMNS
 * keys, and one last row holds the clear key and the backspace key. Every key is kept in keys, so
 * setSearchListener can reach each one later. A key built after a listener was set takes
 * searchListener directly.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.molibaby.android.R;

import java.util.ArrayList;

/**
 * The on-screen keyboard of SearchActivity: rows of InputCharView keys for the letters and digits,
 * then a clear key and the backspace key (id InputCharBack). Every key reports to the listener set
 * with setSearchListener.
 */
public class SearchInputView extends LinearLayout {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
    private static final int COLUMNS = 6;

    private final ArrayList<InputCharView> keys = new ArrayList<InputCharView>();
    private InputCharCallback searchListener = null;

    public SearchInputView(Context context) {
        super(context);
    }

    public SearchInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setSearchListener(InputCharCallback listener) {
        searchListener = listener;
        for (InputCharView key : keys)
            key.callback = listener;
    }

    private InputCharView addKey(LinearLayout row, String text, int size) {
        InputCharView key = new InputCharView(getContext());
        key.setText(text);
        key.setTextColor(getResources().getColor(R.color.color_functiontitle));
        key.setBackgroundResource(R.drawable.dialog_button_bg);
        key.callback = searchListener;
        // Width 0 with weight 1 splits each row evenly among its keys. The height is the dp_60
        // size.
        row.addView(key, new LinearLayout.LayoutParams(0, size, 1));
        keys.add(key);
        return key;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor, no keys are built.
        if (isInEditMode())
            return;
        setOrientation(VERTICAL);
        int size = (int) getResources().getDimension(R.dimen.dp_60);
        LinearLayout row = null;
        for (int i = 0; i < CHARS.length(); i++) {
            // Example: 36 characters at 6 per row give six full rows, from ABCDEF to 567890. A new
            // row starts whenever i is a multiple of 6.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, size));
            }
            addKey(row, CHARS.substring(i, i + 1), size);
        }
        row = new LinearLayout(getContext());
        addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, size));
        // addKey returns the key, so the clear flag and the InputCharBack id are set right after
        // it joins the row. InputCharView checks that id to pick the delete path.
        addKey(row, getResources().getString(R.string.searchinput_clear), size).clearKey = true;
        addKey(row, getResources().getString(R.string.searchinput_back), size).setId(R.id.InputCharBack);
    }
}
