/*
 * Serves a fixed list of page views and matching titles to a ViewPager. instantiateItem adds the
 * page view and returns it as its key, so isViewFromObject is an identity check, and destroyItem
 * removes the same view. When titles is non-null, it needs an entry for every page index.
 */
package com.jalronor.android.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public final class PageAdapter extends PagerAdapter {

    public PageAdapter(ArrayList arraylist, ArrayList arraylist1) {
        views = null;
        titles = null;
        views = arraylist;
        titles = arraylist1;
    }

    public final View getPageView(int i) {
        View view;
        // Returns null without a list. An index outside the list throws from ArrayList.get.
        if (views == null)
            view = null;
        else
            view = (View) views.get(i);
        return view;
    }

    @Override
    public final void destroyItem(View view, int i, Object obj) {
        ((ViewPager) view).removeView((View) views.get(i));
    }

    @Override
    public final int getCount() {
        int i;
        if (views == null)
            i = 0;
        else
            i = views.size();
        return i;
    }

    @Override
    public final int getItemPosition(Object obj) {
        // Keeps PagerAdapter's default, which reports positions unchanged, so notifyDataSetChanged
        // does not rebuild pages that already exist.
        return super.getItemPosition(obj);
    }

    @Override
    public final CharSequence getPageTitle(int i) {
        String s;
        if (titles == null)
            s = "";
        else
            s = (String) titles.get(i);
        return s;
    }

    @Override
    public final Object instantiateItem(View view, int i) {
        ((ViewPager) view).addView((View) views.get(i));
        return views.get(i);
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        boolean flag;
        if (view == obj)
            flag = true;
        else
            flag = false;
        return flag;
    }

    private ArrayList views;
    private ArrayList titles;
}
