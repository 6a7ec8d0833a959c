/*
 * On each page change it looks up the page's view in cv.viewPageList by position, calls selectload
 * when that view is a BaseLayout, then moves the cursor and updates the click state for the same
 * position. The other two callbacks only log or do nothing.
 */
package com.peldaro.live.datalistener;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.peldaro.app.utils.Debug;
import com.peldaro.live.DownloadListView;
import com.peldaro.live.widget.BaseLayout;

/**
 * ViewPage的滑动监听器（选中时加载当前页面，并移动游标）
 */
public class DownloadViewPagerChangeListener implements ViewPager.OnPageChangeListener {

	DownloadListView cv;

	public DownloadViewPagerChangeListener(DownloadListView cv) {
		super();
		this.cv = cv;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Runs on every scroll frame, so this log fires many times during one swipe.
		Debug.print("ViewPagerChangeListener:onPageScrolled" + position);
	}

	@Override
	public void onPageSelected(int position) {
		// viewPageList must hold at least position + 1 views, or get throws
		// IndexOutOfBoundsException.
		View v = cv.viewPageList.get(position);
		if (v instanceof BaseLayout) {
			BaseLayout view = (BaseLayout) v;
			view.selectload();
		}
		// Runs for every page, whether or not it is a BaseLayout.
		cv.startMoveCursor(position);
		cv.setPerfromClick(position);

	}

}
