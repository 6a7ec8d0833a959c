/*
 * Keeps a weak reference to a HorizontalListView, so holding this listener does not keep the view
 * alive, and accepts x positions through setCurrentX.
 */
package com.peldaro.live.horizonsrcoll;

import com.peldaro.live.widget.HorizontalListView;

import java.lang.ref.WeakReference;

public class HorizontialXPositionListener implements XpositionListener {

	private WeakReference<HorizontalListView> mWeakListVIew;
	
	public HorizontialXPositionListener(HorizontalListView view){
		mWeakListVIew = new WeakReference<HorizontalListView>(view);
	}
	
	public void setCurrentX(int x) {
	}
}
