/*
 * Abstract base for the URL-parse panels. createLayout inflates one of two layouts by type and
 * attaches the ParseViewListener, and subclasses supply showing sources, results, failures and
 * selection. The base holds the content container and message view, the chosen source index and a
 * finished flag. Optional hooks default to false or null.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.molibaby.android.R;
import com.belnovio.android.plugin.IParseSource;
import com.jalronor.android.media.ParseTask;
import com.jalronor.android.media.ParseManager;
import com.belnovio.android.plugin.IParseResult;

import java.util.ArrayList;
import java.util.List;

public abstract class WebVideoParserLayout extends RelativeLayout
{
	protected LinearLayout contentLayout;
	protected TextView messageView;
	protected ParseViewListener listener;
	/**
	 * -1 until setSourceIndex is called.
	 */
	protected int sourceIndex = -1;
	protected boolean finished = false;

	/**
	 * Type 1 inflates webvideourlparser_layout and type 2 the choice-source layout. Any other
	 * type, or a null context, returns null. The cast requires each layout's root to be a
	 * WebVideoParserLayout subclass.
	 */
	public static WebVideoParserLayout createLayout(final int viewType, final ParseViewListener listener, final Context context) {
		WebVideoParserLayout layout = null;
		if (context == null) {
			return null;
		}

		if (viewType == 1) {
			layout = (WebVideoParserLayout)LayoutInflater.from(context).inflate(R.layout.webvideourlparser_layout, null);
		} else if (viewType == 2) {
			layout = (WebVideoParserLayout)LayoutInflater.from(context).inflate(R.layout.webvideourlparserchoicesource_layout, null);
		}

		if (layout != null) {
			layout.listener = listener;
		}
		return layout;
	}
	
	public WebVideoParserLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	public WebVideoParserLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public WebVideoParserLayout(Context context)
	{
		super(context);
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		if(!isInEditMode())
		{
			contentLayout = (LinearLayout) this.findViewById(R.id.webvideourlparserLayout);
			this.messageView = (TextView) this.findViewById(R.id.webvideourlparser_message);
		}
	}
	
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// Only messageView is released; contentLayout is kept, so clearItems and isEmpty still
		// read it after detach.
		messageView = null;
	}

	public final void clearItems() {
		if (contentLayout != null && contentLayout.getChildCount() > 0) {
			contentLayout.removeAllViews();
		}
	}

	public final void setSourceIndex(int index) {
		sourceIndex = index;
	}
	
	public abstract void showSelected(View childView);

	public abstract void showSourceFailed(IParseSource source);

	public abstract void showSourceResult(IParseSource source, List<IParseResult> episodes, ParseManager manager, ParseResultListener callback);
	
	public void setMessage(final String message) {
		if (messageView != null) {
			messageView.setText(message);
		}
	}
	
	public abstract void setParseSources(ArrayList resultItems, ArrayList<ParseTask> playbackItems, ParseResultListener callback);
	
	public abstract void setEmpty(boolean show);

	/**
	 * Default hook: returns false, so the key is reported unhandled unless a subclass overrides
	 * it.
	 */
	public boolean onKeyEvent(KeyEvent keyEvent) {
		return false;
	}

	public final void markFinished() {
		this.finished = true;
	}
	
	public boolean isSelectedVisible() {
		return false;
	}
	
	public boolean isSelectionDone() {
		return false;
	}
	
	public boolean supportsPreview() {
		return false;
	}
	
	public boolean hasFocusTarget() {
		return false;
	}
	
	public ArrayList getParseItems() {
		return null;
	}

	public abstract boolean hideSelected();

	public abstract ParseTask getBestResult();
	
	public abstract void refresh();

	/**
	 * True when the content layout was never found or holds no children.
	 */
	public final boolean isEmpty() {
		return contentLayout == null || contentLayout.getChildCount() == 0;
	}
}
