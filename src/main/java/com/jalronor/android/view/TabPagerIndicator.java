/*
 * Keeps a row of tab titles in step with a ViewPager. setViewPager builds one focusable TextView
 * per page, tagged with its page index, and registers the indicator as a page-change listener.
 * Focusing a tab calls selectTab, which moves the pager; the pager's onPageSelected then calls
 * updateTab. Because of this two-way link, selectTab skips the page already shown, and updateTab
 * only changes the tabs' look, never the pager.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.molibaby.android.R;

/**
 * The tab bar of the tile home: one focusable title per page of the ViewPager. A tab that gets
 * the focus or a click shows its page; a page reached otherwise (a tile at the page edge) marks
 * its tab.
 */
public class TabPagerIndicator extends LinearLayout implements PageListener, View.OnFocusChangeListener {
	ViewPager pager = null;
	TabChangeListener changeListener = null;
	TabSelectListener selectListener = null;

	public TabPagerIndicator(Context context) {
		super(context);
	}

	public TabPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Starts over with no tabs, shown.
	 */
	public final void initTabs() {
		// Also called before setViewPager; removing the views drops any tabs left from an earlier
		// pager.
		removeAllViews();
		setOrientation(HORIZONTAL);
		setShown(true);
	}

	/**
	 * Makes a tab for each page with the adapter's page title and follows the pager's page changes.
	 */
	public final void setViewPager(ViewPager viewPager) {
		pager = viewPager;
		removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		// A pager without an adapter gets no tabs.
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			// onFocusChange reads this index back from the tag to find the tab's page.
			tab.setTag(Integer.valueOf(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_30));
			int padding = getResources().getDimensionPixelSize(R.dimen.dp_20);
			// The padding is doubled sideways and halved vertically. For example, 20 px gives 40
			// px left and right and 10 px top and bottom.
			tab.setPadding(padding * 2, padding / 2, padding * 2, padding / 2);
			tab.setBackgroundResource(R.drawable.tab_bg);
			tab.setFocusable(true);
			tab.setOnClickListener(new TabClickListener(this));
			tab.setOnFocusChangeListener(this);
			addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		// Each call registers the indicator with the pager again.
		viewPager.addOnPageChangeListener(this);
		// Marks the tab of the page already shown, since onPageSelected fires only on later
		// changes.
		updateTab(viewPager.getCurrentItem());
	}

	/** Shows the page of the tab. */
	public final void selectTab(int index) {
		// Indexes outside the tab count are ignored. A tab that is already current is not set
		// again, which avoids a second smooth scroll.
		if (pager != null && index >= 0 && index < getChildCount() && pager.getCurrentItem() != index)
			pager.setCurrentItem(index, true);
	}

	/** Marks the tab of the page shown. */
	public final void updateTab(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			View tab = getChildAt(i);
			// The selected state drives the tab_bg drawable; the text colour switches between two
			// fixed colours alongside it.
			tab.setSelected(i == index);
			if (tab instanceof TextView)
				((TextView) tab).setTextColor(i == index ? 0xFFFFFFFF : 0xFF8899AA);
		}
	}

	public final void setShown(boolean shown) {
		setVisibility(shown ? VISIBLE : INVISIBLE);
	}

	public final void focusCurrentTab() {
		// getChildAt returns null for a missing tab, so an empty bar does not take focus.
		View tab = getChildAt(getCurrentIndex());
		if (tab != null)
			tab.requestFocus();
	}

	public final int getCurrentIndex() {
		// Without a pager, the index is 0.
		return pager == null ? 0 : pager.getCurrentItem();
	}

	/** Shows the page; when the focus is on the tab bar it moves to the page's tab. */
	public final void setCurrentIndex(int index) {
		selectTab(index);
		updateTab(index);
		// Moves the focus only when a view inside the bar already has it, so switching pages from
		// the tiles keeps the focus on the tiles.
		if (findFocus() != null)
			focusCurrentTab();
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Only views tagged with an Integer count, which means the tabs built in setViewPager.
		if (hasFocus && view.getTag() instanceof Integer) {
			int index = ((Integer) view.getTag()).intValue();
			selectTab(index);
			// Marks the tab right away instead of waiting for the pager's onPageSelected callback.
			updateTab(index);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		updateTab(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
