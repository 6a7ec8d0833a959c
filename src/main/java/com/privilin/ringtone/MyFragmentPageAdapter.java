/*
 * Serves fragments straight from the list it was given, so the list's order is the page order.
 * FragmentPagerAdapter keeps created fragments in the manager, so later changes to the list are
 * not picked up for positions already shown.
 */
package com.privilin.ringtone;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager over the ringtone screen's fragments (charts, mine), in list order.
 */
public class MyFragmentPageAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragmentList;

	public MyFragmentPageAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}
}
