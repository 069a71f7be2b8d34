/*
 * An image view that moves and scales itself over a focus target. setTarget animates its scale to
 * the target's width and height divided by its own size, and moves it to the target's location.
 * hide makes it invisible and clears the focus box's target.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;

public class WhiteBorderView extends ImageView {

	ViewSizeFocusable target;
	int state = 0;
	public FocusedBoxView focusBox;
	
	public WhiteBorderView(Context context) {
		super(context);
	}
	
	public WhiteBorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public WhiteBorderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final ViewSizeFocusable getTarget() {
		return target;
	}
	
	public final void setTarget(ViewSizeFocusable target){
		if(target == null){
			this.target = null;
			return;
		}
		// The first target after none is reached with a zero-length animation; later moves take 50
		// ms.
		long duration = 50;
		if(this.target == null)
			duration = 0;
		this.target = target;
		this.setVisibility(View.VISIBLE);
		
		int w = this.getWidth();
		int h = this.getHeight();
		// A view not yet laid out uses 1x1, so the scale avoids division by zero and becomes the
		// target size itself.
		if(w == 0 || h == 0){
			w = 1;
			h = 1;
		}
		this.clearAnimation();
		ViewPropertyAnimator ani = this.animate();
		ani.setDuration(duration);
		ani.scaleX((float)this.target.getWidthValue() / w);
		ani.scaleY((float)this.target.getHeightValue() / h);
		Point p = this.target.getLocation();
		ani.x(p.x - w / 2 + getLeft());
		ani.y(p.y - h / 2 + getTop());
		state = 0;
		ani.setListener(new WhiteBorderAnimationListener(this));
		ani.start();
	}
	
	public final void hide(){
		this.setVisibility(View.INVISIBLE);
		if(focusBox != null)
			focusBox.clearTarget();
	}
}
