/*
 * Holds one row of scrolling subtitle text. addSubtitleItem inflates a styled TextView for each
 * message into the inner LinearLayout, and startScrollAnimation slides that layout sideways with a
 * linear TranslateAnimation. Callers set distance, repeat count, mode and offset first, then
 * startScroll posts ScrollSubtitleRunnable to the view's queue. setScrollOffset reads scrollMode,
 * so the mode must be set before it. subtitleContainer is found once in onFinishInflate and nulled
 * by reset; after that, every method that needs it returns early.
 */
package com.jalronor.android.view.player;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.molibaby.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHelper;
import com.jalronor.android.media.BarrageItem;
import com.jalronor.android.media.ScrollMode;

//滚动字幕容器
public class ScrollSubtitleContainerView extends RelativeLayout {
	//滚动字幕布局
	LinearLayout subtitleContainer;

	//滚动偏移量
	int scrollOffset;
	//滚动距离
	int scrollDistance;
	//容器宽度
	int contentWidth;

	//重复次数
	int repeatCount;
	//是否激活
	boolean active;
	/**
	 * setScrollOffset rewinds the inner HorizontalScrollView only for the two right-to-left modes.
	 */
	ScrollMode scrollMode;

    public ScrollSubtitleContainerView(Context context) {
        super(context);
    }
    public ScrollSubtitleContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ScrollSubtitleContainerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	//从当前偏移量水平平移到指定位置
	static void startScrollAnimation(ScrollSubtitleContainerView view, float toXDelta, long duration) {
		// Without the inner layout there is nothing to animate. The move starts at scrollOffset
		// and ends at toXDelta, so setScrollOffset must have run first.
		if(view.subtitleContainer == null)
			return;
		view.subtitleContainer.clearAnimation();
		TranslateAnimation animation = new TranslateAnimation(view.scrollOffset, toXDelta, 0.0f, 0.0f);
		animation.setDuration(duration);
		animation.setInterpolator(new LinearInterpolator());
		// A repeatCount of 0 keeps the animation's default, so it plays once. A positive count
		// adds that many extra runs.
		if(view.repeatCount > 0)
			animation.setRepeatCount(view.repeatCount);
		animation.setAnimationListener(new ScrollSubtitleAnimListener(view));
		view.subtitleContainer.startAnimation(animation);
	}

	public final void startScroll() {
		// With no items or a zero distance there is nothing to scroll. A negative distance still
		// passes this check.
		if(subtitleContainer == null ||
		   subtitleContainer.getChildCount() == 0 ||
		   scrollDistance == 0)
			return;
		// contentWidth is cached and is read again only when it is 0. resetContentWidth forces
		// that before each start from ScrollSubtitleView.startContainer.
		if(contentWidth == 0)
			contentWidth = subtitleContainer.getWidth();
		ScrollSubtitleRunnable scrollRunnable = new ScrollSubtitleRunnable(this);
		// The runnable runs later from the view's message queue, not inside this call.
		post(scrollRunnable);
	}

	public final void setScrollOffset(int offset) {
		if(subtitleContainer == null ||
		   subtitleContainer.getChildCount() == 0)
			return;
		// Only the right-to-left modes rewind the scroll view to x 0 before the offset is stored.
		if(scrollMode == ScrollMode.ScrollFromRightToLeft ||
		   scrollMode == ScrollMode.ScrollFromRightToLeft_FromOut) {
			HorizontalScrollView scrollView = (HorizontalScrollView)findViewById(R.id.horizontalScrollView);
			if(scrollView != null) {
				scrollView.scrollTo(0, 0);
			}
		}
		// A positive offset makes the row INVISIBLE, such as the screen long side passed for the
		// FromOut mode. Nothing in this class makes it visible again.
		if(offset > 0)
			subtitleContainer.setVisibility(View.INVISIBLE);
		scrollOffset = offset;
	}

	public final void addSubtitleItem(BarrageItem item) {
		if(item == null || subtitleContainer == null || Utility.stringIsEmpty(item.message))
			return;
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// It is inflated with no parent, so the params below size it: content width and full row
		// height.
		TextView textView = (TextView)inflater.inflate(R.layout.scrollsubtitletext_layout, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
		// A negative margin means none; 0 and above become the left margin.
		if(item.margin >= 0) {
			layoutParams.leftMargin = item.margin;
		}
		subtitleContainer.addView(textView, layoutParams);
		textView.setText(item.message);
		// Color 0 keeps the layout's own text color.
		if(item.color != 0)
			textView.setTextColor(item.color);
		if(item.fontSize > 0) {
			try {
				Resources res = getContext().getResources();
				// Sizes with no case fall back to sp_20, for example 12, 13 or 20.
				int sizeIndex = R.dimen.sp_20;
				switch(item.fontSize) {
				case 14:
					sizeIndex = R.dimen.sp_14;
					break;
				case 15:
					sizeIndex = R.dimen.sp_15;
					break;
				case 16:
					sizeIndex = R.dimen.sp_16;
					break;
				case 17:
					sizeIndex = R.dimen.sp_17;
					break;
				case 18:
					sizeIndex = R.dimen.sp_18;
					break;
				case 19:
					sizeIndex = R.dimen.sp_19;
					break;
				case 21:
					sizeIndex = R.dimen.sp_21;
					break;
				case 22:
					sizeIndex = R.dimen.sp_22;
					break;
				case 23:
					sizeIndex = R.dimen.sp_23;
					break;
				case 24:
					sizeIndex = R.dimen.sp_24;
					break;
				case 25:
					sizeIndex = R.dimen.sp_25;
					break;
				case 26:
					sizeIndex = R.dimen.sp_26;
					break;
				case 27:
					sizeIndex = R.dimen.sp_27;
					break;
				case 28:
					sizeIndex = R.dimen.sp_28;
					break;
				case 29:
					sizeIndex = R.dimen.sp_29;
					break;
				case 30:
					sizeIndex = R.dimen.sp_30;
					break;
				case 31:
					sizeIndex = R.dimen.sp_31;
					break;
				case 32:
					sizeIndex = R.dimen.sp_32;
					break;
				case 34:
					sizeIndex = R.dimen.sp_34;
					break;
				case 35:
					sizeIndex = R.dimen.sp_35;
					break;
				case 36:
					sizeIndex = R.dimen.sp_36;
					break;
				case 37:
					sizeIndex = R.dimen.sp_37;
					break;
				case 38:
					sizeIndex = R.dimen.sp_38;
					break;
				case 39:
					sizeIndex = R.dimen.sp_39;
					break;
				case 40:
					sizeIndex = R.dimen.sp_40;
					break;
				case 41:
					sizeIndex = R.dimen.sp_41;
					break;
				case 33:
					sizeIndex = R.dimen.sp_33;
					break;
				case 42:
					sizeIndex = R.dimen.sp_42;
					break;
				case 43:
					sizeIndex = R.dimen.sp_43;
					break;
				case 44:
					sizeIndex = R.dimen.sp_44;
					break;
				case 45:
				case 46:
					sizeIndex = R.dimen.sp_46;
					break;
				case 47:
					sizeIndex = R.dimen.sp_47;
					break;
				case 48:
					sizeIndex = R.dimen.sp_48;
					break;
				case 49:
					sizeIndex = R.dimen.sp_49;
					break;
				case 50:
					sizeIndex = R.dimen.sp_50;
					break;
				}
				// getDimension returns pixels, hence COMPLEX_UNIT_PX. A failed lookup is
				// swallowed, and the text keeps the layout's size.
				float fontSize = res.getDimension(sizeIndex);
				if(fontSize > 0)
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
			} catch(Exception e) {
			}
		}
		// The background is applied to every added item, whether or not the styling above worked.
		AppHelper.setViewBackground(item.backgroundStart, item.backgroundEnd, item.backgroundRadius, textView);
	}

	public final void setScrollMode(ScrollMode mode) {
		scrollMode = mode;
	}

	public final void reset() {
		active = false;
		repeatCount = 0;
		if(subtitleContainer != null) {
			// The listener is detached before cancel so the cancellation does not reach
			// ScrollSubtitleAnimListener. Errors, including StackOverflowError, are ignored.
			Animation animation = subtitleContainer.getAnimation();
			if(animation != null) {
				try {
					animation.setAnimationListener(null);
					animation.cancel();
					if(subtitleContainer != null)
						subtitleContainer.clearAnimation();
				} catch(StackOverflowError e) {
				} catch(Exception e) {
				}
			}
			if(subtitleContainer != null && subtitleContainer.getChildCount() > 0) {
				subtitleContainer.removeAllViews();
			}
		}
		// From here on the row cannot be used, because only onFinishInflate assigns
		// subtitleContainer.
		subtitleContainer = null;
	}

	public final void setRepeatCount(int count) {
		repeatCount = count;
	}

	public final void enable() {
		active = true;
	}

	public final void setScrollDistance(int distance) {
		scrollDistance = distance;
	}

	public final void resetContentWidth() {
		contentWidth = 0;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		// reset stops the animation and empties the inner layout first, then the layout itself is
		// removed from this view.
		reset();
		removeAllViews();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// In layout preview subtitleContainer stays null, so every method returns early.
		if(isInEditMode())
			return;
		subtitleContainer = (LinearLayout)findViewById(R.id.scrollsubtitlecontainer);
	}
}
