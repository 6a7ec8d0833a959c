/*
 * Shows recommended apps in a grid, ten at a time. Each DataLoader result is added to list.
 * showMoreData then copies a prefix of that list, ten items longer each time, into fetchDataList,
 * which backs the ItemAdapter. More pages are requested by tapping the footer or by scrolling to
 * the bottom while the grid is idle. Footer status 2 marks a request in flight and status 1 marks
 * idle, which stops loads from overlapping. When a fetch leaves fewer items than the next prefix
 * needs, the whole list is shown, the footer is disabled and isLoadFinished stops loading on
 * scroll.
 */
package com.peldaro.live.fragment.moreapp;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.Toast;

import com.peldaro.app.entity.App;
import com.peldaro.app.entity.MoreAppBean;
import com.peldaro.live.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MoreAppActivity extends Activity implements DataLoader.OnCompletedListener, View.OnClickListener {

    private GridView gridview;
    private ItemAdapter adapter;
    /**
     * A 1-based page number; DataLoader turns it into the 0-based value it sends.
     */
    private int page = 1;
    /**
     * Matches the "page_size" of 10 sent to the loader, so each fetch is expected to fill one step
     * of the prefix.
     */
    public static final int PAGE_SIZE = 10;
    private List<MoreAppBean> list = new ArrayList<MoreAppBean>();
    private HashMap<String, String> loaderMap = new HashMap<String, String>();
    private DataLoader loader;
    /**
     * The adapter's own list, changed in place and followed by notifyDataSetChanged so the grid
     * sees each change.
     */
    private List<MoreAppBean> fetchDataList = new ArrayList<MoreAppBean>();
    /**
     * The size of the prefix of list that should be shown next; it grows by PAGE_SIZE on each
     * non-empty showMoreData.
     */
    private int index = 0;
    private int left_count = 0;
	private boolean isLoadFinished;
	
	private static final int COUNT = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The activity is added to the shared App.activityList here and removed in onDestroy.
        App.activityList.add(this);
        setContentView(R.layout.more_app);
        gridview = (GridView) findViewById(R.id.gridview);
        initGridView();
        loaderMap.put("page", String.valueOf(page));
        loaderMap.put("page_size", "10");

        loader = new DataLoader(this);
        loader.setOnCompletedListerner(this);
        loader.startLoading(loaderMap);
    }

    @Override
    public void onCompletedSucceed(List<MoreAppBean> lists) {
    	// Results are added, never replaced, so list holds every page fetched so far.
    	list.addAll(lists);
    	// Status 1 marks the footer idle, which lets both a footer tap and a scroll to the bottom
    	// load again.
    	adapter.setFooterViewStatus(1);
        showMoreData();
    }

    @Override
    public void onCompletedFailed(String msg) {
        Toast.makeText(this, "出错啦！", Toast.LENGTH_LONG).show();
    }

	@Override
	public void getCount(int count) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.foot_view_layout:
				// A tap on the footer layout only loads when the status is idle (1), while the
				// footer button loads whatever the status.
				if (adapter != null && adapter.getFooterView().getStatus() == 1) {
					loadMoreData();
				}
				break;
			case R.id.footview_button:
				loadMoreData();
				break;
			default:
				break;
		}
	}
	
	public void back(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		App.activityList.remove(this);
	}
	
	private void loadMoreData() {
		if (loader != null) {
			// page is advanced before the request, and status 2 marks the footer as loading until
			// the next success sets it back to 1.
			page++;
			loaderMap.put("page", String.valueOf(page));
			if (adapter != null) {
				adapter.setFooterViewStatus(2);
			}
			loader.startLoading(loaderMap);
		}
	}
	
	private void initGridView() {
		adapter = new ItemAdapter(this, fetchDataList);
		adapter.setOnFooterViewClickListener(this);
		gridview.setAdapter(adapter);
		gridview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount() - 1 is the adapter's last position, so a load starts only when the
				// grid stops with its final item in view.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && 
						view.getLastVisiblePosition() == view.getCount() - 1) {
					if (!isLoadFinished) {
						// 底部视图状态 2 表示正在加载
						if (adapter.getFooterView().getStatus() != 2) {
							loadMoreData();
						}
					}	
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}
	
	private void showMoreData() {
		// An empty result returns before index changes, so neither the grid nor the footer is
		// touched.
		if (list == null || list.isEmpty()) {
			return;
		}
		int size = list.size();
		isLoadFinished = false;
		// For example, a first fetch of 10 gives index 10 and left_count 0, so 10 items show with
		// the footer on. A second fetch of 7 makes the size 17, index 20 and left_count -3, so all
		// 17 show, the footer goes off and loading stops.
		index += PAGE_SIZE;
		left_count = size - index;
		if (left_count >= 0) {
			fetchDataList.clear();
			// left_count >= 0 means index <= size, so subList(0, index) stays within bounds.
			fetchDataList.addAll(list.subList(0, index));
			adapter.setFootreViewEnable(true);
			adapter.notifyDataSetChanged();
		} else {
			isLoadFinished = true;
			fetchDataList.clear();
			fetchDataList.addAll(list);
			adapter.setFootreViewEnable(false);
			adapter.notifyDataSetChanged();
		}
	}
}
