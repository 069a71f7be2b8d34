/*
 * A focusable card that shows one ParseTask: its source name, definition icon, site icon and
 * status text. It forwards selection and focus changes to a ParseResultListener. setItem binds the
 * task and the listener. Both clicks and DPAD_CENTER or ENTER key-ups reach onItemSelected through
 * performClick. Gaining focus scales the card by the ratio of its own size to innerLayout's over
 * 50 ms, and losing focus scales it back. onTouchEvent tracks whether a touch is down, so
 * onItemChanged can tell touch-driven focus apart.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.molibaby.android.R;
import com.jalronor.android.AppHelper;
import com.jalronor.android.media.ParseTask;

public class WebVideoUrlParserView extends RelativeLayout implements View.OnClickListener {
	private ImageView typeIcon;
	private TextView siteName;
	private TextView titleText;
	private ImageView siteIcon;
	private RelativeLayout innerLayout;
	private ParseTask item;
	private ParseResultListener listener;
	private float scaleX = 0;
	private float scaleY = 0;
	private boolean pressed = false;
	
	public WebVideoUrlParserView(Context context) {
		super(context);
	}
	
	public WebVideoUrlParserView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public WebVideoUrlParserView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public final ParseTask getItem() {
		return item;
	}
	
	public final void setItem(ParseTask item, ParseResultListener listener) {
		// A null item is ignored and the previous binding is kept.
		if (item == null) return;
		this.item = item;
		this.listener = listener;
		
		if (siteName != null) {
			siteName.setText(this.item.getSourceName());
		}
		if (typeIcon != null) {
			// A definition icon id of zero or less hides the type icon.
			int iconId = AppHelper.getDefinitionIcon(this.item.getDefinitionValue());
			if (iconId > 0) {
				typeIcon.setVisibility(View.VISIBLE);
				typeIcon.setImageResource(iconId);
			}
			else {
				typeIcon.setVisibility(View.GONE);
			}
		}
		if (siteIcon != null) {
			// getKeyValue() is used directly as an image resource id.
			int iconId = this.item.getKeyValue();
			siteIcon.setImageResource(iconId);
		}
		this.refreshTitle();
	}
	
	public final void refreshTitle() {
		// Can be called again after the task's state changes, to re-read getStatusText.
		if (titleText == null || item == null) return;
		titleText.setText(item.getStatusText());
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	@Override
	public void onClick(View v) {
		if (item == null || listener == null) {
			return;
		}
		
		listener.onItemSelected(this, item);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (isInEditMode()) {
			return ;
		}
		
		typeIcon = (ImageView)findViewById(R.id.webvideourlparser_sourcetypeImg);
		siteName = (TextView)findViewById(R.id.webvideourlparser_sitename);
		titleText = (TextView)findViewById(R.id.webvideourlparser_title);
		siteIcon = (ImageView)findViewById(R.id.siteImg);
		innerLayout = (RelativeLayout)findViewById(R.id.webvideourlparser_inner_layout);
		
		this.setOnClickListener(this);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
	}
	
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		// Clears any ScaleAnimation left from an earlier focus change before starting a new one.
		this.clearAnimation();
		
		// The listener hears only focus gains in touch mode. pressed tells it whether a touch is
		// currently down.
		if (gainFocus && this.isInTouchMode() && listener != null) 
			listener.onItemChanged(gainFocus, this, pressed);
		if (innerLayout != null) {
			innerLayout.setSelected(gainFocus);
		}
		// Factors are measured as outer size over inner size the first time innerLayout has been
		// laid out. For example, an outer width of 220 over an inner width of 200 gives 1.1, which
		// grows the inner area to fill the card.
		if (scaleX == 0 || scaleY == 0) {
			if (innerLayout != null) {
				float innerW = innerLayout.getWidth(), innerH = innerLayout.getHeight();
				if (innerW > 0)
					scaleX = this.getWidth() / innerW;
				if (innerH > 0)
					scaleY = this.getHeight() / innerH;
			}
		}
		// Fallback factors apply when innerLayout is missing or not yet measured. Because the
		// factor is then nonzero, it is never measured again.
		if (scaleX == 0)
			scaleX = 1.0826446f;
		if (scaleY == 0)
			scaleY = 1.0574713f;
		
		// ViewPropertyAnimator exists from API level 12 and changes the view's real scale. Older
		// versions use a center-pivoted ScaleAnimation, with setFillAfter so the scaled look
		// remains after it ends.
		if (Build.VERSION.SDK_INT >= 12) {
			ViewPropertyAnimator animator = this.animate();
			animator.setDuration(50);
	    	if (gainFocus) {
	    		animator.scaleX(scaleX);
	    		animator.scaleY(scaleY);
	    	}
	    	else {
	    		animator.scaleX(1);
	    		animator.scaleY((float) 1);
	    	}
	    	animator.start();
		}
		else {
			ScaleAnimation animation;
	    	if (gainFocus) {
	    		animation = new ScaleAnimation(1, scaleX, 1, scaleY,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
	    	}
	    	else {
	    		animation = new ScaleAnimation(scaleX, 1, scaleY, 1,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
	    	}
			animation.setDuration(50);
			animation.setFillAfter(true);
			this.startAnimation(animation);
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		// Center and Enter key-ups go through performClick, so onClick passes the item to the
		// listener. Other keys get the default handling.
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			performClick();
			result = true;
			break;

		default:
			result = super.onKeyUp(keyCode, event);
			break;
		}
		return result;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// pressed is set before the superclass handles the event and cleared only afterwards.
		// Focus taken while the superclass handles a down or up event therefore reports pressed as
		// true.
		if(ev.getAction() == MotionEvent.ACTION_DOWN) {
			pressed = true;
		}
		boolean retValue = super.onTouchEvent(ev);

		if(ev.getAction() == MotionEvent.ACTION_CANCEL
				|| ev.getAction() == MotionEvent.ACTION_UP
				|| ev.getAction() == MotionEvent.ACTION_OUTSIDE) {
			pressed = false;
		}

		return retValue;
	}
}
