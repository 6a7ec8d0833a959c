/*
 * Serves a list of ready-made views as ViewPager pages, with the view itself as the page key, so
 * isViewFromObject is a plain identity test. instantiateItem adds the list's view to the container
 * and destroyItem takes it back out. A view can have only one parent, so a page must be removed
 * before the pager adds it again.
 */
package com.peldaro.live.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager over ready-made page views. Callers may swap viewList and notify; every page is then
 * rebuilt from the new list.
 */
public class NormalPageAdapter extends PagerAdapter {

	public ArrayList<View> viewList;

	/**
	 * The page to open on is set by the caller with ViewPager.setCurrentItem; the index passed
	 * here is not needed to build pages.
	 */
	public NormalPageAdapter(ArrayList<View> viewList, int currentItem) {
		this.viewList = viewList;
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages, so the adapter can be built before its views exist.
		return viewList == null ? 0 : viewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = viewList.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
