/*
 * Builds a two-tab download screen inside a RelativeLayout. It inflates download_layout and places
 * a DownloadedCommonPageLayout fragment at pager index 0 and a DownloadCommonPageLayout fragment
 * at index 1. The tabs and the pager stay in step in both directions: a tab click repaints the
 * indicators through setOneSelect or setTwoSelect and then moves the pager, and a swipe reaches
 * the same two methods through MyOnPageChangeListener. The host fragment has to be passed in at
 * construction, because its activity's support fragment manager backs the pager adapter.
 */
package com.peldaro.live.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.live.R;
import com.peldaro.live.adapter.FragAdapter;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class DownloadPageLayout extends RelativeLayout {
	
	private Context mContext;
	TextView btnAll;
	TextView btnProgram;
	ImageView indexRedImg;
	ImageView indexPinkImg;
	ImageView programRedImg;
	ImageView programPinkImg;
	/**
	 * Read only during init, to reach its activity's fragment manager, so the fragment must
	 * already be attached to an activity when this view is built.
	 */
	private Fragment fragment;
	/**
	 * Public so outside code can reach the two page fragments created in init.
	 */
	public DownloadedCommonPageLayout downloadedPageLayout;
	public DownloadCommonPageLayout downloadPageLayout;
	ViewPager downloadViewPager;
			
	public DownloadPageLayout(Context context,Fragment fragment) {
		super(context);
		this.mContext=context;	
		this.fragment=fragment;
		// Runs from the constructor, so the child views and pages exist as soon as the object is
		// created.
		init();
	}

	private void init() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflated without a parent, so the XML root's layout attributes are dropped and addView
		// gives it RelativeLayout's default parameters.
		View view = inflater.inflate(R.layout.download_layout, null);
		addView(view);
		
		// List order is the pager order, and the tab handlers below hard-code index 0 for this
		// first page and index 1 for the second.
		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
		downloadedPageLayout = new DownloadedCommonPageLayout();
		fragmentList.add(downloadedPageLayout);
		downloadPageLayout = new DownloadCommonPageLayout();
		fragmentList.add(downloadPageLayout);
					
		downloadViewPager = (ViewPager) findViewById(R.id.download_viewpager);
		downloadViewPager.setCurrentItem(0);
		// With only two pages, a limit of 1 keeps both fragments alive while either one is shown.
		downloadViewPager.setOffscreenPageLimit(1);
		FragAdapter adapter = new FragAdapter(
				fragment.getActivity().getSupportFragmentManager(), fragmentList);
		downloadViewPager.setAdapter(adapter);
		downloadViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// Must run after inflation, since it looks views up in the inflated tree, and after
		// downloadViewPager is set, since the click listeners use it.
		initWidget();
	}
	private void initWidget() {
		 btnAll = (TextView) findViewById(R.id.download_txt_all);
		 btnProgram = (TextView) findViewById(R.id.download_txt_program);
		 					
		 indexRedImg = (ImageView) findViewById(R.id.index_red);
		 indexPinkImg = (ImageView) findViewById(R.id.index_pink);
		 programRedImg = (ImageView) findViewById(R.id.program_red);
		 programPinkImg = (ImageView) findViewById(R.id.program_pink);
		
		 
		 btnAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setOneSelect();
				downloadViewPager.setCurrentItem(0);				
			}
		});
		 btnProgram.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setTwoSelect();
				downloadViewPager.setCurrentItem(1);
			}
		});
		 
	}
	/**
	 * Sets all four indicator images and both text colours, so the result does not depend on the
	 * previous state; setTwoSelect is its exact mirror.
	 */
	private void setOneSelect() {
		indexPinkImg.setVisibility(View.INVISIBLE);
		indexRedImg.setVisibility(View.VISIBLE);
		programPinkImg.setVisibility(View.VISIBLE);
		programRedImg.setVisibility(View.INVISIBLE);
			
		btnAll.setTextColor(getResources().getColor(R.color.channel_normal_txt_color));
		btnProgram.setTextColor(getResources().getColor(R.color.more_text_color));
	}
	private void setTwoSelect() {
		programPinkImg.setVisibility(View.INVISIBLE);
		programRedImg.setVisibility(View.VISIBLE);
		indexPinkImg.setVisibility(View.VISIBLE);
		indexRedImg.setVisibility(View.INVISIBLE);
		
		btnAll.setTextColor(getResources().getColor(R.color.more_text_color));
		btnProgram.setTextColor(getResources().getColor(R.color.channel_normal_txt_color));
	}
	
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener { 
		 
        @Override 
        public void onPageSelected(int position) { 
    		// Any position other than 0 or 1 leaves the indicators unchanged; with two pages, no
    		// other position occurs.
    		if (position == 0) {
    			setOneSelect();
    		} 
            else if (position == 1) {
            	setTwoSelect();
    		}  
        }
 
        @Override 
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { 
        	 
        } 
 
        @Override 
        public void onPageScrollStateChanged(int state) { 
        	 
        } 
	
	}	
}
