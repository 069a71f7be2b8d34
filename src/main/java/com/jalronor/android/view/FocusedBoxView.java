/*
 * Layout that outlines the current ViewSizeFocusable target with a rectangle centred on the
 * target's location. setTarget and clearTarget swap the target and invalidate to redraw it. When
 * attached, the view schedules FocusBoxWidthTask to run 100 ms later.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FocusedBoxView extends RelativeLayout {
    private ViewSizeFocusable target;

    public FocusedBoxView(Context context) {
        super(context);
    }

    public FocusedBoxView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public FocusedBoxView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public final void clearTarget() {
        this.target = null;
        invalidate();
    }

    public final void setTarget(ViewSizeFocusable viewSizeFocusable) {
        // Setting the same target again skips the redraw.
        if (this.target != viewSizeFocusable) {
            this.target = viewSizeFocusable;
            invalidate();
        }
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(new FocusBoxWidthTask(this), 100);
    }

    /**
     * The rectangle spans the centre plus or minus half the size, with right and bottom extended
     * by 1. Example: width 101 and height 50 at (200,100) give half sizes 50 and 25 by integer
     * division, so the rectangle runs from left 150 to right 251 and from top 75 to bottom 126.
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.target != null) {
            int widthValue = (int) (this.target.getWidthValue() * 1.0f);
            int heightValue = (int) (this.target.getHeightValue() * 1.0f);
            Point location = this.target.getLocation();
            Paint paint = new Paint();
            // Colour -1 is 0xFFFFFFFF, opaque white, drawn as a 2-pixel outline only.
            paint.setColor(-1);
            paint.setStrokeWidth(2.0f);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(((float) location.x) - ((float) (widthValue / 2)), ((float) location.y) - ((float) (heightValue / 2)), (float) ((location.x + (widthValue / 2)) + 1), (float) ((location.y + (heightValue / 2)) + 1), paint);
        }
    }
}
