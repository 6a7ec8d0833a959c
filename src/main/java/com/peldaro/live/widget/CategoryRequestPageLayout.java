/*
 * Builds the hot and classic pages, wires each list's scroll listener and the pager, then asks for
 * both first pages at once. getData records the page's offset and an open request before posting.
 * mHandler appends each reply to that page's shared list, stores the reported total and clears the
 * open flag. LoadMoreOnScrollListener reads the same offsets, counts and loading arrays to decide
 * when to ask for the next slice. Tab taps and swipes both go through setSelect, so the underline
 * and the pager stay in step.
 */
package com.peldaro.live.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.app.entity.CategoryRequestMoreList;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.live.R;
import com.peldaro.live.adapter.NormalPageAdapter;
import com.peldaro.live.datalistener.CategoryRequestMoreDataListener;
import com.peldaro.live.datalistener.CategoryRequestMoreDataNewListener;
import com.peldaro.live.fragment.CategoryRequestMoreActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Two-tab pager of the albums at url: page 0 "hot" (is_type 0), page 1 "classic" (is_type 1).
 * Each page is a CategoryRequestMoreCommonPageLayout filled PAGENUM albums at a time; the first
 * pages come as 1027, later ones as 1031, and the echoed h_type picks the page.
 */
public class CategoryRequestPageLayout extends RelativeLayout {

	/**
	 * The slice size: it is both the page_num sent and the step between offsets.
	 */
	final static int PAGENUM = 10;
	final static String HOT = "0";
	final static String CLASSIC = "1";

	public CategoryRequestMoreCommonPageLayout pageLayout_hot;
	public CategoryRequestMoreCommonPageLayout pageLayout_classic;
	public ArrayList<RadioInfo> infos_hot = new ArrayList<RadioInfo>();
	public ArrayList<RadioInfo> infos_classic = new ArrayList<RadioInfo>();

	private CategoryRequestMoreActivity activity;
	private String urlString;
	private String titleName;
	private ViewPager viewPager;
	private TextView btnHot, btnClassic;
	private ImageView hotRedImg, hotPinkImg, classicRedImg, classicPinkImg;

	/** Per page (0 hot, 1 classic): item offset of the last request, total count, request open. */
	private int[] offsets = { 0, 0 };
	private int[] counts = { 0, 0 };
	private boolean[] loading = { false, false };

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1027:
			case 1031:
				CategoryRequestMoreList list = (CategoryRequestMoreList) msg.obj;
				// Without a type the reply cannot be matched to a page, so it is dropped.
				if (list.getType() == null) {
					break;
				}
				// Any h_type other than "0" counts as classic.
				int page = list.getType().equals(HOT) ? 0 : 1;
				// Clearing the flag and storing the total let the scroll listener ask again.
				// Example: a reply reporting 25 after offset 0 allows offset 10, then 20.
				loading[page] = false;
				counts[page] = list.getCount();
				// An empty slice still updates the count but adds no rows.
				if (list.getRadioList() != null && list.getRadioList().size() > 0) {
					CategoryRequestMoreCommonPageLayout pageLayout = page == 0 ? pageLayout_hot
							: pageLayout_classic;
					pageLayout.infos.addAll(list.getRadioList());
					pageLayout.categoryReqMoreListAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	public CategoryRequestPageLayout(Context context, String url, String title,
			CategoryRequestMoreActivity activity) {
		super(context);
		this.activity = activity;
		this.urlString = url;
		this.titleName = title;
		init();
	}

	private void init() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.category_request_more_layout, null);
		addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		pageLayout_hot = new CategoryRequestMoreCommonPageLayout(getContext(), activity, this,
				infos_hot, 0);
		pageLayout_classic = new CategoryRequestMoreCommonPageLayout(getContext(), activity, this,
				infos_classic, 1);
		// Each listener carries its page index, so both lists share the arrays without mixing
		// their state.
		pageLayout_hot.mListView.setOnScrollListener(new LoadMoreOnScrollListener(0));
		pageLayout_classic.mListView.setOnScrollListener(new LoadMoreOnScrollListener(1));

		ArrayList<View> pages = new ArrayList<View>();
		pages.add(pageLayout_hot);
		pages.add(pageLayout_classic);
		viewPager = (ViewPager) findViewById(R.id.category_request_more_viewpager);
		viewPager.setAdapter(new NormalPageAdapter(pages, 0));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		initWidget();
		// The hot tab starts selected, matching the pager's first item.
		setSelect(0);

		// Both first slices are requested here, so the classic list does not wait for its first
		// selection.
		getData(HOT, 0, 1027);
		getData(CLASSIC, 0, 1027);
	}

	private void initWidget() {
		TextView channelName = (TextView) findViewById(R.id.category_request_more_channel);
		channelName.setText(titleName);
		btnHot = (TextView) findViewById(R.id.category_request_more_oder_hot);
		btnClassic = (TextView) findViewById(R.id.category_request_more_oder_name);
		hotRedImg = (ImageView) findViewById(R.id.index_red);
		hotPinkImg = (ImageView) findViewById(R.id.index_pink);
		classicRedImg = (ImageView) findViewById(R.id.program_red);
		classicPinkImg = (ImageView) findViewById(R.id.program_pink);

		btnHot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelect(0);
				viewPager.setCurrentItem(0);
			}
		});
		btnClassic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelect(1);
				viewPager.setCurrentItem(1);
			}
		});
	}

	/**
	 * Red under the selected tab, pink under the other.
	 */
	private void setSelect(int page) {
		hotRedImg.setVisibility(page == 0 ? View.VISIBLE : View.INVISIBLE);
		hotPinkImg.setVisibility(page == 0 ? View.INVISIBLE : View.VISIBLE);
		classicRedImg.setVisibility(page == 1 ? View.VISIBLE : View.INVISIBLE);
		classicPinkImg.setVisibility(page == 1 ? View.INVISIBLE : View.VISIBLE);
	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Runs for swipes and for setCurrentItem from the tabs, so the underline follows the
			// visible page either way.
			setSelect(position);
		}
	}

	/**
	 * Asks for the next PAGENUM albums of its page when the list stops at its last row, while
	 * fewer than the reported count have been asked for and no request of that page is open.
	 */
	class LoadMoreOnScrollListener implements AbsListView.OnScrollListener {
		private int page;
		/**
		 * onScroll raises this flag when the last row shows, and the next idle state consumes it.
		 */
		private boolean isLastRow = false;

		LoadMoreOnScrollListener(int page) {
			this.page = page;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// The flag is reset before the checks, so one stop at the bottom asks at most
				// once.
				isLastRow = false;
				// Example with a count of 25: offset 0 leads to a request at 10, then 10 leads to
				// 20, then 20 + 10 = 30 is not below 25 and nothing more is asked. With a count of
				// 10, nothing is ever asked past the first slice.
				if (!loading[page] && offsets[page] + PAGENUM < counts[page]) {
					getData(page == 0 ? HOT : CLASSIC, offsets[page] + PAGENUM, 1031);
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			// onScroll fires often while the list moves, so it only raises the flag and the
			// request waits for the list to stop. totalItemCount > 0 keeps an empty list from
			// counting as scrolled to its end.
			if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
				isLastRow = true;
			}
		}
	}

	/**
	 * page is an item offset (0, 10, 20...), as CategoryMoreActivity sends to the same kind of
	 * url. 1027 is the first page, 1031 a later one.
	 */
	private void getData(String type, int offset, int requestId) {
		int page = type.equals(HOT) ? 0 : 1;
		// Recording the offset and the open flag before posting keeps a second stop at the bottom
		// from requesting this slice again.
		offsets[page] = offset;
		loading[page] = true;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("is_type", type);
		map.put("page", String.valueOf(offset));
		map.put("page_num", String.valueOf(PAGENUM));
		// Both listeners report to mHandler, which handles 1027 and 1031 the same way.
		DataProvider.DataListener listener = requestId == 1027
				? new CategoryRequestMoreDataListener(mHandler)
				: new CategoryRequestMoreDataNewListener(mHandler);
		DataProvider.getInstance().postDataWithContext(getContext(), urlString, listener,
				requestId, map);
	}
}
