/*
 * A TextView with its ellipsis set to the end, for text that runs past its last line.
 */
package com.jalronor.android.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view that ends with an ellipsis when its text runs past the maximum line count.
 */
public class EllipsizingTextView extends TextView {

    public EllipsizingTextView(Context context) {
        // Goes through the two-argument constructor, so this form also gets the ellipsis setting.
        this(context, null);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
