/*
 * Wraps a list of fragments for a ViewPager, returning each by position and reporting the list's
 * size as the page count.
 */
package com.peldaro.live.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pager over the given fragments. The download tab builds new page fragments on every visit
 * and adds them to the activity's FragmentManager; a state pager adds each new fragment itself
 * instead of re-attaching an earlier visit's fragment found by tag, whose view is gone.
 */
public class FragAdapter extends FragmentStatePagerAdapter {

	private List<Fragment> fragments;

	public FragAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		// The list is kept as given, not copied, so later changes to it are what the pager sees.
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
