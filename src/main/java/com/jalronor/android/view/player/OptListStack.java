/*
 * Shows and manages a row of option-list columns inside a RelativeLayout for the player. It has
 * two modes: a left-aligned channel stack (category, channels, channel options) opened by show,
 * and a right-aligned settings stack (settings, one setting's options) opened by showSettings.
 * Each column is an OptListView placed in its own wrapper layout and appended to `columns`. Once
 * three or more columns are open, the container is shifted sideways by scrollOffset so older
 * columns fold away. The views report back through OptListCallback (onShow, onLoad, onDismiss,
 * onHide, onClear), which open, refill or slide out columns and pass chosen values to the
 * controller. hide or removeAllColumns clears the views, resets the offset and allows a new show.
 */
package com.jalronor.android.view.player;

import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.os.Build;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.molibaby.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHelper;
import com.jalronor.android.adapter.AbstractDataAdapter;
import com.jalronor.android.adapter.LiveChannelAdapter;
import com.jalronor.android.adapter.LiveChannelCategoryAdapter;
import com.jalronor.android.adapter.LiveChannelOptionAdapter;
import com.jalronor.android.adapter.OptionListAdapter;
import com.jalronor.android.adapter.SettingListAdapter;
import com.jalronor.android.media.FavoriteStore;
import com.jalronor.android.media.LabeledCount;
import com.jalronor.android.media.LiveChannel;
import com.jalronor.android.media.PlayItem;
import com.jalronor.android.media.PlayList;
import com.jalronor.android.media.SelectOption;
import com.jalronor.android.view.OptListCallback;
import com.jalronor.android.view.OptListView;
import com.jalronor.android.view.PanelType;
import com.jalronor.android.view.RefreshListener;

import java.util.ArrayList;

/**
 * Implements OptListCallback because obtainList passes `this` to each OptListView's init, so every
 * column's events come back to this stack.
 */
public final class OptListStack implements OptListCallback
{
	/**
	 * Supplies the current play item, playlist and setting menus, and receives chosen values
	 * through onValueChanged.
	 */
	PlayerController controller = null;
	/**
	 * Parent of the column wrappers; this is the view moved by x or by TranslateAnimation when
	 * columns fold, so moving it moves every column together.
	 */
	RelativeLayout container = null;
	/**
	 * Set to true by showSettings and false by show before any column is obtained. It picks which
	 * side the columns grow toward and the sign of every horizontal shift.
	 */
	boolean alignRight = false;
	/**
	 * Lets show and showSettings run only once per open, and makes hide a no-op when nothing is
	 * open; cleared by removeAllColumns and by hide on an empty stack.
	 */
	private boolean shown = false;
	/**
	 * Open columns in push order: index 0 is the root list and the last element is the newest
	 * column. Most index arithmetic below counts back from the end.
	 */
	ArrayList columns = new ArrayList();
	/**
	 * Looked up by obtainList with the PanelType ordinal as key; when an entry is found its
	 * adapter is refreshed instead of inflating a new view.
	 */
	private SparseArray viewCache = new SparseArray();
	/**
	 * -1 means not computed yet. initListHeight sets it once to 0 (keep the layout's default
	 * height) or to a whole number of item rows, and it is passed to every OptListView.init.
	 */
	private int listHeight = -1; 
	/**
	 * Current sideways shift of the container, as a positive pixel amount; each use applies the
	 * sign from alignRight. pushColumn adds to it, removeColumn subtracts, hide grows it and
	 * removeAllColumns resets it to 0.
	 */
	int scrollOffset = 0;
	/**
	 * Category id of the channel list now open, taken from a LabeledCount's count or the play
	 * item's primaryCategory; onShow writes it into the chosen channel and compares it with -90.
	 */
	private int channelId = 0;
	
	/**
	 * Only stores the references; no view is created until show or showSettings runs.
	 */
	public OptListStack(PlayerController controller, RelativeLayout container)
	{
		this.controller = controller;
		this.container = container;
		
	}
	/**
	 * Sums getColumnWidth over the open columns, skipping null entries; returns 0 when no column
	 * is open.
	 */
	public int getTotalWidth()
	{
		if(columns == null || columns.size() == 0)
			return 0;
		
		int totalWidth = 0, j = 0;
		OptListView optListView = null;
		for(j = 0; j < columns.size(); j++)
		{
			optListView = (OptListView)columns.get(j);
			if(optListView != null)
				totalWidth += optListView.getColumnWidth();
		}
		return totalWidth;		
	}
	/**
	 * With a label, the width is that label's text width at the sp_26 size plus dp_80 of padding;
	 * for example a 200 px label with dp_80 at 80 px gives 280. With no label it picks a fixed
	 * dimension by panel type, and SettingOpts with item type 1032 or 1012 get dp_260 instead of
	 * dp_160. Returns 0 when there is no container.
	 */
	private int measureWidth(PanelType type, int itemType, String longestLabelPerColumn) {
	    if(container == null)
	        return 0;
		int width_value = 0;
        if(!Utility.stringIsEmpty(longestLabelPerColumn)) {
        	Paint paint = new Paint();
        	paint.setTextSize(container.getContext().getResources().getDimension(R.dimen.sp_26));
            width_value = (int)paint.measureText(longestLabelPerColumn) + (int)container.getContext().getResources().getDimensionPixelSize(R.dimen.dp_80);
        } else {
            if(type == PanelType.LiveChannelCategory)
            	width_value = container.getContext().getResources().getDimensionPixelSize(R.dimen.dp_170);
            else if(type == PanelType.LiveChannel)
                width_value = container.getContext().getResources().getDimensionPixelSize(R.dimen.dp_350);
            else if(type == PanelType.LiveChannelOpts)
                width_value = container.getContext().getResources().getDimensionPixelSize(R.dimen.dp_160);
		    else if(type == PanelType.Settings)
	            width_value = container.getContext().getResources().getDimensionPixelSize(R.dimen.dp_188);
            else if(type == PanelType.SettingOpts && itemType == 1032)
            	width_value = container.getContext().getResources().getDimensionPixelSize(R.dimen.dp_260);
            else if(type == PanelType.SettingOpts && itemType == 1012)
                width_value = container.getContext().getResources().getDimensionPixelSize(R.dimen.dp_260);
            else if(type == PanelType.SettingOpts)
                width_value = container.getContext().getResources().getDimensionPixelSize(R.dimen.dp_160);
        	else
                width_value = container.getContext().getResources().getDimensionPixelSize(R.dimen.dp_160);
        }
        return width_value;
	}
	/**
	 * Returns the view found for this type after telling its adapter to redraw; otherwise inflates
	 * the tablet or phone layout (the right-hand layouts for the two settings types) and pairs it
	 * with the adapter matching the type. Other types give null, as does a missing container.
	 */
	private OptListView obtainList(PanelType listType) {
		if(container == null)
			return null;
		OptListView optListView = (OptListView)viewCache.get(listType.ordinal());
		if(optListView == null) {
			if(listType == PanelType.LiveChannelCategory) {
				// Inflated with no parent, so the view gets its layout params only when pushColumn
				// adds it to a wrapper.
				optListView = (OptListView)LayoutInflater.from(container.getContext()).inflate(AppHelper.isTabletResolution() ? R.layout.opt_listview_mipad : R.layout.opt_listview, null);
				// Reads alignRight and listHeight now, so show and showSettings set both before
				// their first obtainList call.
				optListView.init(this, listType, alignRight, listHeight);
				optListView.setDataAdapter(new LiveChannelCategoryAdapter());
			} else if(listType == PanelType.LiveChannel) {
				optListView = (OptListView)LayoutInflater.from(container.getContext()).inflate(AppHelper.isTabletResolution() ? R.layout.opt_listview_mipad : R.layout.opt_listview, null);
				optListView.init(this, listType, alignRight, listHeight);
				optListView.setDataAdapter(new LiveChannelAdapter());
			} else if(listType == PanelType.LiveChannelOpts) {
				optListView = (OptListView)LayoutInflater.from(container.getContext()).inflate(AppHelper.isTabletResolution() ? R.layout.opt_listview_mipad : R.layout.opt_listview, null);
				optListView.init(this, listType, alignRight, listHeight);
				optListView.setDataAdapter(new LiveChannelOptionAdapter());
			} else if(listType == PanelType.Settings) {
				optListView = (OptListView)LayoutInflater.from(container.getContext()).inflate(AppHelper.isTabletResolution() ? R.layout.opt_listview_right_mipad : R.layout.opt_listview_right, null);
				optListView.init(this, listType, alignRight, listHeight);
				optListView.setDataAdapter(new SettingListAdapter());
			} else if(listType == PanelType.SettingOpts) {
				optListView = (OptListView)LayoutInflater.from(container.getContext()).inflate(AppHelper.isTabletResolution() ? R.layout.opt_listview_right_mipad : R.layout.opt_listview_right, null);
				optListView.init(this, listType, alignRight, listHeight);
				optListView.setDataAdapter(new OptionListAdapter());
			}
		} else {
			optListView.getDataAdapter().notifyDataSetChanged();
		}
		return optListView;
	}
	/**
	 * Wraps the list in a new RelativeLayout of width optListWidth, chains that wrapper beside the
	 * previous one, adds it to the container and to columns, then works out how far the container
	 * must move so the newest columns stay in view.
	 */
	private void pushColumn(final OptListView optListView, int optListWidth, boolean needAnimate) {
	    if(controller == null)
			return;
		// One pixel, used below as a negative right margin for the first right-aligned column on
		// tablets.
		final int dp0_5 = 1;
		OptListView lastView = null;
		if(columns.size() > 0) {
			lastView = (OptListView)columns.get(columns.size() - 1);
		}
        RelativeLayout layout = new RelativeLayout(controller.getContext());
        if (AppHelper.isTabletResolution()) {
            // On tablets the column has a fixed height (listHeight, or dp_648 while listHeight is
            // 0) plus dp_80 and is centred vertically; on phones it fills the wrapper's height.
            RelativeLayout.LayoutParams childLayoutParams = new RelativeLayout.LayoutParams(optListWidth, (listHeight > 0 ? listHeight : container.getContext().getResources().getDimensionPixelSize(R.dimen.dp_648)) + container.getContext().getResources().getDimensionPixelSize(R.dimen.dp_80));//in MiPad,add header height 
            childLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layout.addView(optListView, childLayoutParams);
        } else {
            layout.addView(optListView, new RelativeLayout.LayoutParams(optListWidth, RelativeLayout.LayoutParams.FILL_PARENT));
        }

		// Wrapper ids start at 100 and grow by one per column, so each new wrapper can be placed
		// LEFT_OF or RIGHT_OF the previous wrapper by its id.
		if(lastView == null) {
			layout.setId(100);
		} else {
			layout.setId(((View)lastView.getParent()).getId() + 1);
		}
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		if(lastView != null) {
			// A right-aligned stack grows leftward from the parent's right edge; a left-aligned
			// one grows rightward from the left edge.
			layoutParams.addRule((alignRight ? RelativeLayout.LEFT_OF : RelativeLayout.RIGHT_OF), ((View)lastView.getParent()).getId());
		} else {
			layoutParams.addRule((alignRight ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT));
			//设置第1个columnLayout
			if(AppHelper.isTabletResolution() && alignRight)// MiPad显示设置列表时，右边距设为-1px
				layoutParams.rightMargin = -dp0_5;
		}
		// The list was added to its wrapper above, so getParent below returns that wrapper. The
		// previous wrapper gets color_function_bg1 and the new one color_function_bg2, so only the
		// newest column keeps the second color.
		container.addView(layout, layoutParams);
		columns.add(optListView);
		
		//设置上一根OptListView背景
		if(lastView != null)
			((View)lastView.getParent()).setBackgroundColor(container.getContext().getResources().getColor(R.color.color_function_bg1));
		((View)optListView.getParent()).setBackgroundColor(container.getContext().getResources().getColor(R.color.color_function_bg2));
		
		//调整OptListView展开时可见范围
		int totalWidth = scrollOffset;
		// Only indices size-3 and size-4 count: the third-from-last column folds down to its
		// folded width, and the fourth-from-last adds its folded part. Example: pushing a third
		// column onto a first column of width 170 and folded width 40 gives 0 + (170 - 40) = 130,
		// so a left stack moves to x = -130.
		int i = 0;
		for(i = columns.size() - 3; i >= 0; i--) {
			if(i == columns.size() - 3) {
				//折叠后只保留可见部分
				totalWidth += ((OptListView)columns.get(i)).getColumnWidth() - ((OptListView)columns.get(i)).getFoldedWidth();
				//设置展开后上一个按钮
				if(((OptListView)columns.get(i)).getArrowView() != null)
					((OptListView)columns.get(i)).getArrowView().setImageResource((alignRight ? R.drawable.icon_arrow_right : R.drawable.icon_arrow_left));
			} else if(i == columns.size() - 4) {
				totalWidth += ((OptListView)columns.get(i)).getFoldedWidth();				
			}
		}
		// Nothing moves while there are fewer than three columns, because the loop adds nothing
		// and totalWidth stays equal to scrollOffset.
		if(totalWidth != scrollOffset) {
			// API 12 and up moves the container's real x, either animated over 100 ms or set at
			// once; older versions use a fill-after TranslateAnimation whose duration is 0 when no
			// animation is wanted.
			if (Build.VERSION.SDK_INT >= 12) {
	    		if(needAnimate) {
			        ViewPropertyAnimator va = container.animate();
			        va.setDuration(100);
			        va.x((alignRight ? totalWidth : -totalWidth));
			        va.start();
	    		} else {
	    			container.setX((alignRight ? totalWidth : -totalWidth));
	    		}
	        } else {
	        	container.clearAnimation();
	    		TranslateAnimation trans = new TranslateAnimation(scrollOffset, (alignRight ? (float)totalWidth : -totalWidth), 0, 0);
	    		trans.setFillAfter(true);
	            trans.setDuration(needAnimate ? 100 : 0);
	    		container.startAnimation(trans);	        	
	        }
			// Saved so the next push, removal or hide measures its shift from the new position.
			scrollOffset = totalWidth;
		}
	}
	/**
	 * Opens the column that follows the current last column, unless the caller is already that
	 * last column or the last column has no items. The new column type depends on the last
	 * column's type: category leads to channels, channel to channel options, settings to setting
	 * options. For any other type nextList stays null and nothing is pushed.
	 */
	private void openNextColumn(OptListView optListView, boolean needAnimate) {
		if(container == null || controller == null)
			return;
		if(columns.size() <= 0)
			return;
		OptListView lastOpenView = (OptListView)columns.get(columns.size() - 1);
		
		if(lastOpenView == optListView)
			return;
		if(lastOpenView.getDataAdapter().getCount() == 0)
			return;
		
		PanelType nextListType = PanelType.None;
		int nextWidth = 0;
		OptListView nextList = null;
		int nextListItemType = 0;
		// The current last column takes focus and is marked expanded before its follower is pushed
		// after it.
		lastOpenView.requestFocus();
		lastOpenView.setExpanded(true);
		if(lastOpenView.getPanelType() == PanelType.LiveChannelCategory) {
			nextListType = PanelType.LiveChannel;
			nextList = obtainList(nextListType);
			LabeledCount labeledCount = (LabeledCount)lastOpenView.getSelectedItem();
			// The category item's count field is used as the category id, both for the lookup
			// below and as channelId.
			channelId = labeledCount.count;
			nextList.setTitle(labeledCount.label);
			nextList.setData(FavoriteStore.getInstance().getChannelGroup(labeledCount.count, (LiveChannel)controller.getPlayItem()));
			nextList.setSelection(((LiveChannelAdapter)nextList.getDataAdapter()).getVirtualCount());
		} else if(lastOpenView.getPanelType() == PanelType.LiveChannel) {
			nextListType = PanelType.LiveChannelOpts;
			LiveChannel channel = (LiveChannel)lastOpenView.getSelectedItem();
			if(channel != null) {
				nextList = obtainList(nextListType);
				nextList.setData(channel);
				nextList.setSelection(0);
			}
		} else if(lastOpenView.getPanelType() == PanelType.Settings) {
			nextListType = PanelType.SettingOpts;
			SelectOption item = (SelectOption)lastOpenView.getSelectedItem();
			nextList = obtainList(nextListType);
			// Expects a selected SelectOption here; a null selection makes the title line throw.
			nextList.setTitle(item.title);
			nextList.setData(item);
			nextList.setSelection(item.selectedIndex);
			// The setting's defaultIndex serves as the item type, so measureWidth can give the
			// wider width to particular settings.
			nextListItemType = item.defaultIndex;
		}
		// No label is passed, so the width here is always the fixed width for the type; onLoad
		// later re-measures SettingOpts from the longest label.
		nextWidth = measureWidth(nextListType, nextListItemType, null);
		if(nextList != null) {
			pushColumn(nextList, nextWidth, needAnimate);
			if(needAnimate) {
				// The new column starts shifted by its own width toward the outer side and slides
				// back to its place over 100 ms, while pushColumn moves the container.
				TranslateAnimation anim = new TranslateAnimation((alignRight ? nextWidth : -nextWidth), 0, 0, 0);
				anim.setDuration(100);
				nextList.startAnimation(anim);
			}			
		}
	}
	/**
	 * The last column is read before the list is cleared, so after teardown the controller can
	 * redraw its centre info when a setting-options column was open. It also resets the offset,
	 * clears shown and calls refreshListener if one is given.
	 */
	void removeAllColumns(RefreshListener refreshListener) {
		OptListView clearColumn = null;
		if(columns != null && columns.size() > 0) {
			clearColumn = (OptListView)columns.get(columns.size() - 1);
		}
		for(Object optListView : columns)
		{
			if(((OptListView)optListView).getParent() != null) {
				((ViewGroup)((OptListView)optListView).getParent()).removeAllViews();
			}
		}

		// animate and setX do not exist on old API levels; the NoSuchMethodError is caught so
		// teardown goes on, and clearAnimation below resets the TranslateAnimation path instead.
		try {
			container.animate().setListener(null);
			container.setX(0);
		} catch(NoSuchMethodError nsme) {
		} catch (Exception e) {
		}
		container.removeAllViews();
		columns.clear();
		container.clearAnimation();
		scrollOffset = 0;
		shown = false;
		if(refreshListener != null) {
			refreshListener.onRefresh();
		}
		
		// Refresh the player screen when the setting options column was open
		if(clearColumn != null && clearColumn.getPanelType() == PanelType.SettingOpts ) {
			if(controller != null) {
				controller.layoutCenterInfo(true);
			}			
		}
	}
	/**
	 * Detaches the given column and its wrapper, gives the new last column the highlight color,
	 * and undoes the shift pushColumn made when that column was added. After removal the loop
	 * looks at size-2 and size-3, which are the same columns pushColumn saw as size-3 and size-4.
	 */
	void removeColumn(OptListView optListView) {
		if(container == null)
			return;
		optListView.clearAnimation();
		View columnLayout = (View)optListView.getParent();
		((ViewGroup)columnLayout).removeAllViews();
		container.removeView(columnLayout);
		// Example: with three columns where the first has width 170 and folded width 40, removing
		// the third leaves size 2, so i = 0 subtracts 130 and the container goes back from -130 to
		// 0.
		columns.remove(optListView);
		((View)((OptListView)columns.get(columns.size() - 1)).getParent()).setBackgroundColor(container.getContext().getResources().getColor(R.color.color_function_bg2));
		
		//收起后恢复前面列的可见范围
		int totalWidth = scrollOffset;
		for(int i = columns.size() - 2; i >= 0; i--) {
			if(i == columns.size() - 2) {
				totalWidth -= ((OptListView)columns.get(i)).getColumnWidth() - ((OptListView)columns.get(i)).getFoldedWidth();
				if(((OptListView)columns.get(i)).getArrowView() != null)
					((OptListView)columns.get(i)).getArrowView().setImageResource((alignRight ? R.drawable.icon_arrow_left : R.drawable.icon_arrow_right));
			} else if(i == columns.size() - 3) {
				totalWidth -= ((OptListView)columns.get(i)).getFoldedWidth();
			}
		}
		// Unlike pushColumn, this move is always animated over 100 ms.
		if(totalWidth != scrollOffset) {
			if (Build.VERSION.SDK_INT >= 12) {
				ViewPropertyAnimator va = container.animate();
				va.setDuration(100);
				va.x((alignRight ? totalWidth : -totalWidth));
				va.start();
			} else {
				container.clearAnimation();
				TranslateAnimation trans = new TranslateAnimation(scrollOffset, (alignRight ? (float)totalWidth : -totalWidth), 0, 0);
				trans.setFillAfter(true);
				trans.setDuration(100);
				container.startAnimation(trans);
			}
			scrollOffset = totalWidth;
		}
	}
	/**
	 * Without animation it tears everything down at once. With animation it slides the container
	 * outward by the full width of the last two columns plus the folded width of the
	 * third-from-last, and passes this and refreshListener to the animation listener. Example: a
	 * 170 and a 350 column from offset 0 give 520, so a left stack moves to x = -520.
	 */
	public void hide(RefreshListener refreshListener, boolean needAnimate) {
		if(!shown || container == null)
			return;
		if(!needAnimate) {
			removeAllColumns(refreshListener);
			return;
		}
		// An empty stack is cleared without animation, and refreshListener is not called in this
		// case.
		if(columns.size() == 0) {
			container.removeAllViews();
			shown = false;
			return;
		}
		//滑出最后两列及第3列的可见部分
		int totalWidth = scrollOffset;
		for(int i = columns.size() - 1; i >= 0; i--) {
			if(i == columns.size() - 1 || i == columns.size() - 2)
				totalWidth += ((OptListView)columns.get(i)).getColumnWidth();
			else if(i == columns.size() - 3)
				totalWidth += ((OptListView)columns.get(i)).getFoldedWidth();
		}
		if (Build.VERSION.SDK_INT >= 12) {
			ViewPropertyAnimator va = container.animate();
			va.setListener(new ViewAnimatorListener(this, refreshListener));
			va.setDuration(100);
			va.x((alignRight ? totalWidth : -totalWidth));
			va.start();
		} else {
			container.clearAnimation();
			TranslateAnimation trans = new TranslateAnimation(scrollOffset, (alignRight ? (float)totalWidth : -totalWidth), 0, 0);
			trans.setFillAfter(true);
			trans.setDuration(100);
			trans.setAnimationListener(new ViewAnimationListener(this, refreshListener));
			container.startAnimation(trans);
		}
		// Set at once, before the slide ends, so the offset already reflects the hidden position.
		scrollOffset = totalWidth;
	}
	/**
	 * Setting ids in display order, each resolved by findSettingItem. Live channels get four
	 * entries and other items nine; both lists contain ids other than 1012, so the built setting
	 * list is never empty.
	 */
	private static int[] settingIdsFor(boolean isLive) {
		return isLive ? new int[] {1032,1015,1009,1033} : new int[] {1012,1038,1039,1015,1009,1016,1022,1018,1017};
	}
	/**
	 * Runs once, since listHeight is no longer negative afterwards. Example: short side 1080 with
	 * 72 px rows gives 15 - 1 = 14, made odd as 13, so listHeight = 936. A short side of 720 gives
	 * 10 - 1 = 9, so listHeight stays 0. A short side of 0 or less also leaves 0.
	 */
	private void initListHeight() {//format list height with full items
		if(listHeight >= 0 || container == null)
			return;
		listHeight = 0;
		int shortSide = AppHelper.getScreenShortSide();
		if(shortSide > 0) {
			int itemHeight = (int) container.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_72);
			// One row is taken away for the list header, and an even count then loses one more
			// row, so the row count is always odd.
			int itemLines = (shortSide / itemHeight) - 1;//except 1 item for list header
			if(itemLines % 2 == 0)
				itemLines--;
			if(itemLines != 9)//9行时保持默认高度
				listHeight = itemHeight * itemLines;
		}
	}
	public boolean isShown() {
		return shown;
	}
	/**
	 * Works only on an open right-aligned settings stack with at least two columns. It finds the
	 * entry in column 0 whose defaultIndex equals itemType, rebuilds it, and swaps it in only when
	 * its option count changed. If that entry is the selected one, the options column is reloaded
	 * as well.
	 */
	public void replaceSettingItem(int itemType) {
		if(itemType > 0 && container == null)
			return;
		if(controller == null || !shown || columns.size() < 2 || !alignRight)
			return;
		if(controller.getPlayItem() == null)
			return;
		OptListView sourceList = (OptListView)columns.get(0);
		ArrayList adapterData = null;
		try {
			// If the data is not an ArrayList, the exception is swallowed, adapterData stays null,
			// and the method returns below.
			adapterData = (ArrayList)sourceList.getData();
		} catch(Exception e) {			
		}
		if(adapterData == null || adapterData.size() == 0)
			return;
		int index = 0;
		int indexFind = -1;
		SelectOption item = null;
		for(index = 0, indexFind = -1; index < adapterData.size(); index++) {
			item = (SelectOption)adapterData.get(index);
			if(item != null && item.defaultIndex == itemType) {
				indexFind = index;
				break;
			}
		}
		if(indexFind >= 0) {
			SelectOption newOpt = findSettingItem(itemType);
			// The loop breaks on a match, so item still holds the entry at indexFind when
			// indexFind is 0 or more.
			if(newOpt != null && item != null && newOpt.getCount() != item.getCount()) {
				adapterData.set(indexFind, newOpt);
				sourceList.setData(adapterData);
				if(indexFind == sourceList.getSelectedIndex()) {
					OptListView optListView = (OptListView)columns.get(1);
					optListView.setData(newOpt);
					optListView.setSelection(newOpt.selectedIndex);
				}
			}
		}
	}
	/**
	 * Takes the column's current selection and applies it. The category column is ignored; the
	 * channel and option columns report values to the controller, and every handled path except an
	 * early return ends by redrawing the column's rows.
	 */
	@Override
	public void onShow(OptListView opts) {
		if(container == null || controller == null)
			return;
		if(opts.getPanelType() == PanelType.LiveChannelCategory)
			return;
		if(opts.getPanelType() == PanelType.LiveChannel) {
			LiveChannelAdapter adapter = ((LiveChannelAdapter)opts.getDataAdapter());
			PlayList newPlayList =  adapter.getLiveList();
			// The row index is reduced modulo the channel count, so rows beyond the real channel
			// count map back onto a channel; for example row 27 with 10 channels selects channel
			// 7.
			int selectIndex = opts.getSelectedIndex() % adapter.getChannelCount();
			newPlayList.selectIndex(selectIndex >= 0 ? selectIndex : 0);
			PlayItem item = newPlayList.peekCurrentItem();
			if(item != null && item instanceof LiveChannel) {
				((LiveChannel)item).primaryCategory = channelId;
			}
			controller.onValueChanged(1012, newPlayList);
		} else if(opts.getPanelType() == PanelType.LiveChannelOpts) {
			LiveChannelOptionAdapter adapter = (LiveChannelOptionAdapter)opts.getDataAdapter();
			LiveChannel channel = adapter.getInfo();
			controller.onValueChanged(1034, channel);
			// For category -90 the channel column is reloaded after the change. If channels
			// remain, the options column is refilled and closed through onClear; if none remain,
			// the emptied channel column is closed instead.
			if(channelId == -90 && columns.size() > 1) {
				OptListView listView = (OptListView)columns.get(columns.size() - 2);
				PlayList newPlayList =  FavoriteStore.getInstance().getChannelGroup(channelId, (LiveChannel)controller.getPlayItem());
				if(newPlayList.getCount() > 0) {
					listView.setData(newPlayList);
					listView.setSelection(((LiveChannelAdapter)listView.getDataAdapter()).getVirtualCount());
					channel = (LiveChannel)listView.getSelectedItem();
					((LiveChannelOptionAdapter)opts.getDataAdapter()).setData(channel);
					opts.setSelection(0);
					onClear(opts);
					return;
				} else {
					//列表为空了,返回上一列
					listView.setData(newPlayList);
					onClear(listView);
					return;
				}
			}
		} else if(opts.getPanelType() == PanelType.SettingOpts) {
			OptionListAdapter adapter = (OptionListAdapter)opts.getDataAdapter();
			SelectOption currentOpt = adapter.getConfig(); 
			int newSelect = opts.getSelectedIndex();
			// The change is reported only when the selection moved to a valid row. The parent
			// settings column is then redrawn, since it shows this SelectOption, whose
			// selectedIndex was just changed.
			if(currentOpt.selectedIndex != newSelect && newSelect >= 0) {
				currentOpt.selectedIndex = newSelect;
		    	controller.onValueChanged(currentOpt.defaultIndex, adapter.getOptionValue(newSelect));
		    	//修改设置时，更新上一级的Item
		    	OptListView refreshSettingColumn = (OptListView)columns.get(columns.size() - 2);
		    	refreshSettingColumn.getDataAdapter().notifyDataSetChanged();
			}
		} else {
			return;
		}
		opts.getDataAdapter().notifyDataSetChanged();
	}
	/**
	 * Opens the channel stack: the category column and then the channel column for the current
	 * channel's group, both without animation, with the category chosen from the channel's
	 * primaryCategory. When no animation is wanted, the channel-options column is opened at once
	 * as well.
	 */
	public void show(boolean needAnimate) {
		if(shown)
			return;
		shown = true;
		// Set before obtainList, because init reads it when each column is inflated.
		alignRight = false;
		if(container == null || controller == null)
			return;
		initListHeight();
		
		// Expects the current play item to be a LiveChannel; the cast fails otherwise.
		LiveChannel channel = (LiveChannel)controller.getPlayItem();
		PlayList playList = FavoriteStore.getInstance().getChannelGroup(channel);

		channelId = channel.primaryCategory;
		OptListView categoryList = null, chanelList = null;
		PanelType listType = PanelType.LiveChannelCategory;
		
		categoryList = obtainList(listType);
		categoryList.setExpanded(true);
		categoryList.setTitle(container.getContext().getString(R.string.play_channel));
		int optListWidth1 = measureWidth(listType, 0, null);
		pushColumn(categoryList, optListWidth1, false);

		int newIndex = ((LiveChannelCategoryAdapter)categoryList.getDataAdapter()).findPositionById(channel.primaryCategory);
		LabeledCount labeledCount = (LabeledCount)((LiveChannelCategoryAdapter)categoryList.getDataAdapter()).getItem(newIndex);
		categoryList.setSelection(newIndex);
		categoryList.requestFocus();
		listType = PanelType.LiveChannel;		
		chanelList = obtainList(listType);
		// If no category matches, the channel column gets an empty title.
		chanelList.setTitle((labeledCount == null ? "" : labeledCount.label));
		int optListWidth2 = measureWidth(listType, 0, null);
		pushColumn(chanelList, optListWidth2, false);
		chanelList.setData(playList);
		chanelList.setSelection(((LiveChannelAdapter)chanelList.getDataAdapter()).getVirtualCount());

		if(!needAnimate)
			openNextColumn(categoryList, false);
		return;
	}
	/**
	 * Returns false only for the channel-option and option-list adapters; null and every other
	 * adapter give true.
	 */
	@Override
	public boolean shouldHandleItem(AbstractDataAdapter adapter) {
		if(adapter == null)
			return true;
		else if(adapter instanceof LiveChannelOptionAdapter || adapter instanceof OptionListAdapter)
			return false;
		return true;
	}
	/**
	 * Acts only when opts is the second-to-last column, whose selection feeds the last column, and
	 * refills that last column from the new selection. For setting options it also re-measures the
	 * width from the longest label and animates the width change, or on old APIs sets it at once
	 * and redraws the centre info. Every refill ends with the last column sliding in.
	 */
	@Override
	public void onLoad(OptListView opts) {
		if(opts == null || controller == null)
			return;
		if(columns == null || columns.size() <= 1)
			return;
		// A reference check: any column other than the second-to-last one is ignored.
		if(opts != columns.get(columns.size() - 2))
			return;
		OptListView newOptListView = (OptListView)columns.get(columns.size() - 1);
		if(newOptListView == null)
			return;
		int optListWidth = 0;
        boolean layout = false;
		if(newOptListView.getPanelType() == PanelType.LiveChannel) {
			LabeledCount channel = (LabeledCount)opts.getSelectedItem();
			if(channel == null)
				return;
			channelId = channel.count;
			newOptListView.setTitle(channel.label);
			newOptListView.setData(FavoriteStore.getInstance().getChannelGroup(channel.count, (LiveChannel)controller.getPlayItem()));
			newOptListView.setSelection(((LiveChannelAdapter)newOptListView.getDataAdapter()).getVirtualCount());
            layout = true;
		} else if(newOptListView.getPanelType() == PanelType.LiveChannelOpts) {
			LiveChannel channel = (LiveChannel)opts.getSelectedItem();
			newOptListView.setData(channel);
			newOptListView.setSelection(0);
            layout = true;
		} else if(newOptListView.getPanelType() == PanelType.SettingOpts) {
			SelectOption setting = (SelectOption)opts.getSelectedItem();
			if(setting == null)
				return;
			newOptListView.setTitle(setting.title);
			newOptListView.setData(setting);
			newOptListView.setSelection(setting.selectedIndex);
			optListWidth = measureWidth(newOptListView.getPanelType(), setting.defaultIndex, setting.getLongestLabel());
			RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams)newOptListView.getLayoutParams();
			// The width animation runs only when the new measured width differs from the current
			// layout width.
			if(layoutParam.width != optListWidth) {
				if (Build.VERSION.SDK_INT >= 11) {
					ValueAnimator anim = ValueAnimator.ofInt(layoutParam.width, optListWidth);
	                anim.setDuration(100);
	                anim.addUpdateListener(new OptListWidthUpdater(this, newOptListView));// Update width
			        anim.addListener(new PlayerAnimatorEndListener(this));
	                anim.start();
				} else {
					layoutParam.width = optListWidth;
					newOptListView.setLayoutParams(layoutParam);
					if(controller != null)
						controller.layoutCenterInfo(true);
					
				}
			}
            layout = true;
		}
        
		if(layout) {
			newOptListView.clearAnimation();
			// Uses the width the view has on screen now, which can still be the old width while
			// the width animation runs.
			optListWidth = newOptListView.getWidth();
			TranslateAnimation trans = new TranslateAnimation((alignRight ? optListWidth : -optListWidth), 0, 0, 0);
			trans.setDuration(100);
			newOptListView.startAnimation(trans);
		}
	}
	/**
	 * When a category column is dismissed with three or more columns open, onClear on column 1
	 * closes the options column. When a channel column is dismissed with fewer than three open,
	 * the options column for the selected channel is reopened.
	 */
	@Override
	public void onDismiss(OptListView opts) {
		if(opts.getPanelType() == PanelType.LiveChannelCategory) {
			if(columns.size() > 2) {//切换分类时不再显示第3列的Option列表
				OptListView lastOpenView = (OptListView)columns.get(1);
				onClear(lastOpenView);
			}
		} else if(opts.getPanelType() == PanelType.LiveChannel) {
			if(columns.size() < 3) {
				OptListView lastOpenView = (OptListView)columns.get(0);
				openNextColumn(lastOpenView, true);
			}
		}
	}
	@Override
	public void onHide(OptListView opts) {
		// Opens the column after the current last one with animation; openNextColumn does nothing
		// when opts is itself that last column.
		openNextColumn(opts, true);
	}
	/**
	 * Ignores stacks of one column and the root column. For the last column it only moves focus
	 * back one column and collapses it, leaving it on screen. Otherwise it focuses size-3,
	 * collapses size-2 and slides the last column out toward the outer side; for example, with
	 * three columns onClear on column 1 slides column 2 out by its width.
	 */
	@Override
	public void onClear(OptListView opts) {
		if(columns.size() <= 1)
			return;
		if(opts == columns.get(0))
			return;
		if(opts == columns.get(columns.size() - 1)) {
			OptListView lastOpenView = (OptListView)columns.get(columns.size() - 2);
			OptListView currentView = (OptListView)columns.get(columns.size() - 1);
			lastOpenView.requestFocus();
			currentView.setExpanded(false);
			return;
		} else {
			OptListView lastOpenView = (OptListView)columns.get(columns.size() - 3);
			OptListView currentView = (OptListView)columns.get(columns.size() - 2);
			lastOpenView.requestFocus();
			currentView.setExpanded(false);
		}

		OptListView toBeRemove = (OptListView)columns.get(columns.size() - 1);
		toBeRemove.clearAnimation();
		int optListWidth = toBeRemove.getWidth();
		TranslateAnimation trans = new TranslateAnimation(0, (alignRight ? optListWidth : -optListWidth), 0, 0);
		trans.setDuration(100);
		// The slide only moves the view; the listener given this stack and the column handles what
		// follows once the slide ends.
		trans.setAnimationListener(new OptListAnimationListener(this, toBeRemove));
		toBeRemove.startAnimation(trans);
	}
	/**
	 * Opens the settings stack on the right: a settings column listing the ids from settingIdsFor,
	 * then an options column for the first setting, sized from its longest label. Entry 1012 is
	 * included only when the controller's playlist has more than one item.
	 */
	public void showSettings() {
		if(shown)
			return;		
		shown = true;
		alignRight = true;
		if(container == null || controller == null)
			return;
		initListHeight();
		PlayItem item = controller.getPlayItem();
		if(item == null)
			return;
		boolean isLiveChannel = (item instanceof LiveChannel);
		int[] settingIds = settingIdsFor(isLiveChannel);
		ArrayList settingList = new ArrayList();
		int i = 0;
		PlayList playList = null;
		for(i = 0; i < settingIds.length; i++) {
			if(settingIds[i] == 1012) {
				//对在线视频，只有选集大于一时，需要显示选集Setting内容
				playList = controller.getPlaylist();
				if(playList == null || playList.getCount() <= 1)
					continue;
			}	
			settingList.add(findSettingItem(settingIds[i]));
		}
		OptListView settingsList = null, currentSettingItem = null;
		PanelType listType = PanelType.Settings;
		
		settingsList = obtainList(listType);
		settingsList.setExpanded(true);
		settingsList.setTitle(container.getContext().getString(R.string.play_setting));
		int optListWidth1 = measureWidth(listType, 0, null);
		pushColumn(settingsList, optListWidth1, false);

		settingsList.setData(settingList);
		settingsList.setSelection(0);
		settingsList.requestFocus();
		listType = PanelType.SettingOpts;		
		currentSettingItem = obtainList(listType);
		// Index 0 always exists, because each id list contains ids other than 1012, and those ids
		// are never skipped.
		SelectOption item0 = (SelectOption)settingList.get(0);
		currentSettingItem.setTitle(item0.title);
		int optListWidth2 = measureWidth(listType, item0.defaultIndex, item0.getLongestLabel());
		pushColumn(currentSettingItem, optListWidth2, false);
		currentSettingItem.setData(item0);
		currentSettingItem.setSelection(item0.selectedIndex);
		return;
	}
	/**
	 * Rebuilds the setting list the same way showSettings does and reloads the two existing
	 * columns in place, with no push or animation. The settings column keeps its selected row when
	 * it is still in range, otherwise it goes back to row 0.
	 */
	public void refreshSettings() {
		if(!shown || columns.size() < 2 || !alignRight)
			return;
		if(container == null || controller == null)
			return;
		PlayItem item = controller.getPlayItem();
		if(item == null)
			return;
		boolean isLiveChannel = (item instanceof LiveChannel);
		int[] settingIds = settingIdsFor(isLiveChannel);
		ArrayList settingList = new ArrayList();
		int i = 0;
		PlayList playList = null;
		for(i = 0; i < settingIds.length; i++) {
			if(settingIds[i] == 1012) {
				//对在线视频，只有选集大于一时，需要显示选集Setting内容
				playList = controller.getPlaylist();
				if(playList == null || playList.getCount() <= 1)
					continue;
			}	
			settingList.add(findSettingItem(settingIds[i]));
		}
		int indexSelect = 0;
		OptListView settingsList = null, currentSettingItem = null;
		settingsList = (OptListView) columns.get(0);
		indexSelect = settingsList.getSelectedIndex();
		if(indexSelect < 0 || indexSelect >= settingList.size())
			indexSelect = 0;

		settingsList.setData(settingList);
		settingsList.setSelection(indexSelect);
		currentSettingItem = (OptListView) columns.get(1);
		SelectOption item1 = (SelectOption)settingList.get(indexSelect);
		currentSettingItem.setTitle(item1.title);
		currentSettingItem.setData(item1);
		currentSettingItem.setSelection(item1.selectedIndex);
		return;
	}
	/**
	 * Maps a setting id to the matching controller menu builder. An unknown id or a missing
	 * controller gives null. Id 1034 is in neither settingIdsFor list, so it can reach this switch
	 * only through replaceSettingItem.
	 */
	private SelectOption findSettingItem(int itemType) {
		SelectOption item = null;
		if(controller == null)
			return item;
		switch(itemType) {
			case 1032: 
				{
					item = controller.buildSourceMenu();
					break;
				} 
			case 1033: 
				{
					item = controller.buildProvinceMenu();
					break;
				} 
			case 1034: 
				{
					item = controller.buildFavoriteMenu();
					break;
				} 
			case 1015: 
				{
					item = controller.buildDecodeMenu();
					break;
				} 
			case 1009: 
				{
					item = controller.buildFrameMenu();
					break;
				} 
			case 1012: 
				{
					item = controller.buildEpisodeMenu();
					break;
				}
			case 1039:
				{
					item = controller.buildSiteMenu();
					break;
				}
			case 1038:
				{
					item = controller.buildDefinitionMenu();
					break;
				}
			case 1016: 
				{
					item = controller.buildSpeedMenu();
					break;
				} 
			case 1022: 
				{
					item = controller.buildSubtitleMenu();
					break;
				} 
			case 1018: 
				{
					item = controller.buildAudioChannelMenu();
					break;
				} 
			case 1017: 
				{
					item = controller.buildAudioTrackMenu();
					break;
				} 
			default:
				{
					break;
				}
		}
		return item;
	}
}
