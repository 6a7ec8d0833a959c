/*
 * Forwards the pager's selection events to a CompareDetailView. Only onPageSelected acts; scroll
 * progress and scroll-state changes are ignored, so the cursor moves once per settled page and
 * does not follow the finger.
 */
package com.peldaro.live.widget;

import android.support.v4.view.ViewPager;

/**
 * Keeps CompareDetailView's tab row in step with the pager: on a page change the cursor slides
 * under the new tab and that tab is highlighted.
 */
public class ViewPagerDetailChangeListener implements ViewPager.OnPageChangeListener {

	private CompareDetailView detailView;

	public ViewPagerDetailChangeListener(CompareDetailView detailView) {
		this.detailView = detailView;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// With a cursor 120 px wide, selecting page 2 leaves currentPosition at 240 once these
		// steps finish. startMoveCursor runs before that update, while the previous page's value
		// is still in place.
		detailView.startMoveCursor(position);
		detailView.itemOnSelect(position);
		detailView.loadCurrentPage(position);
		// The next move starts where this one ends; the cursor is one tab wide.
		detailView.currentPosition = detailView.cursorView.getMinimumWidth() * position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
