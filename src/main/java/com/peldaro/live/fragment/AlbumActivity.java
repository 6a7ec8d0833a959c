/*
 * Shows one album category: the title comes from the CategoryInfo passed as the "info" extra, and
 * the category's detail URL is requested with code 1003. CategoryDataListener turns the reply into
 * a 1003 message, and mHandler spreads it over two adapters. The first AlbumList feeds a ViewPager
 * gallery in the list header, and the second feeds the rows below it. A row tap opens
 * CategoryRequestMoreDetailActivity with that row's RadioInfo. The category icon drops down an
 * AlbumLayout popup.
 */
package com.peldaro.live.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peldaro.app.dataloader.DataHolder;
import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.app.dataloader.DataProvider.DataListener;
import com.peldaro.app.entity.AlbumList;
import com.peldaro.app.entity.App;
import com.peldaro.app.entity.CategoryInfo;
import com.peldaro.app.entity.HomeMoreInfo;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.live.R;
import com.peldaro.live.adapter.AlbumGalleryAdapter;
import com.peldaro.live.adapter.AlbumListViewAdapter;
import com.peldaro.live.widget.AlbumLayout;
import com.peldaro.live.widget.HeaderPullListView;

import java.util.ArrayList;

/**
 * 专辑
 * 
 * 
 */
@SuppressLint("ResourceAsColor")
public class AlbumActivity extends Activity implements OnClickListener {
	LinearLayout container;
	HeaderPullListView headerPullListView;
	View headerView, categoryHeaderView;
	LayoutInflater mInflater;
	public TextView catTitle;
	ArrayList<RadioInfo> albumInfos;
	ArrayList<HomeMoreInfo> homeInfo;
	AlbumGalleryAdapter headerGalleryAdapter;
	AlbumListViewAdapter albumListViewAdapter;
	public PopupWindow popupWindow;
	ViewPager albumViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Window features have to be requested before setContentView below.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.album_index);
		// 添加到Activity容器中
		App.activityList.add(this);
		container = (LinearLayout) findViewById(R.id.category_comm_live_container);
		init();
		mInflater = LayoutInflater.from(this);

	}

	private void init() {

		// The "info" extra must be a CategoryInfo; if it is missing, info is null and getName
		// throws.
		CategoryInfo info = (CategoryInfo) getIntent().getSerializableExtra("info");
		catTitle = (TextView) findViewById(R.id.cat_title);
		catTitle.setText(info.getName());
		ImageView back = (ImageView) findViewById(R.id.img_back);
		back.setOnClickListener(this);
		ImageView ablumCategory = (ImageView) findViewById(R.id.ablum_category);
		ablumCategory.setOnClickListener(this);

		headerPullListView = (HeaderPullListView) findViewById(R.id.album_listview);
		// The header goes in here, before the list's adapter is set in the 1003 handler case; on
		// older Android versions a header cannot be added after setAdapter.
		addHeaderView();

		albumListViewAdapter = new AlbumListViewAdapter(this);
		headerPullListView
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The row's RadioInfo is read from the tag on its icon, not from the
						// adapter by position.
						ImageView img = (ImageView) view
								.findViewById(R.id.album_item_icon);
						RadioInfo info = (RadioInfo) img.getTag();
						Intent intent = new Intent();
						intent.putExtra("raidoinfo", info);
						intent.setClass(AlbumActivity.this, CategoryRequestMoreDetailActivity.class);
						startActivity(intent);
					}
				});
		Intent intent = getIntent();
		CategoryInfo categoryInfo = (CategoryInfo) intent.getExtras().get(
				"info");
		String albumUrl = categoryInfo.getDetailUrl();
		CategoryDataListener dataListener = new CategoryDataListener(mHandler);
		// The reply arrives through dataListener under code 1003; no extra parameters are sent.
		DataProvider.getInstance().postDataWithContext(this, albumUrl,
				dataListener, 1003, null);

	}

	private void addHeaderView() {
		headerView = LayoutInflater.from(AlbumActivity.this).inflate(
				R.layout.album_gallery, null);
		albumViewPager = (ViewPager) headerView
				.findViewById(R.id.category_album_pager);
		headerGalleryAdapter = new AlbumGalleryAdapter(AlbumActivity.this);

		albumViewPager.setAdapter(headerGalleryAdapter);

		// Keeps up to five pages on each side of the current one alive, so swiping back does not
		// rebuild them.
		albumViewPager.setOffscreenPageLimit(5);
		albumViewPager.setCurrentItem(0);
		headerPullListView.addHeaderView(headerView);
	}

	private void showPopupWindow() {
		View albumPopupView = new AlbumLayout(this, this);
		// The true argument makes the popup focusable, so it takes key and touch input while
		// shown.
		popupWindow = new PopupWindow(albumPopupView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(false);
		// An empty background drawable is still set, because older PopupWindow versions need one
		// to handle the back key and dismissal.
		popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			this.finish();
			break;
		case R.id.ablum_category:
			showPopupWindow();
			// Each tap builds a new popup in showPopupWindow and then shows it under the tapped
			// icon.
			popupWindow.showAsDropDown(v);
			break;
		default:
			break;
		}

	}

	/**
	 * Passes the loaded albumList to the handler as message 1003, so the views change in
	 * handleMessage. onNoData does nothing, so a failed load leaves the list without an adapter.
	 */
	class CategoryDataListener implements DataListener {
		Handler mHandler;

		public CategoryDataListener(Handler mHandler) {
			this.mHandler = mHandler;
		}

		@Override
		public void onDataReady(DataHolder dataHolder) {
			Message message = new Message();
			message.what = 1003;
			message.obj = dataHolder.albumList;
			mHandler.sendMessage(message);
		}

		@Override
		public void onNoData(int code) {

		}
	}

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and may touch views.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Case 88 swaps the rows for the first HomeMoreInfo's radio list, or clears them when
			// the list is null or empty.
			case 88:
				homeInfo = (ArrayList<HomeMoreInfo>) msg.obj;
				if (homeInfo != null && homeInfo.size() > 0) {
					albumInfos = homeInfo.get(0).getRadioList();
					albumListViewAdapter.categoryInfos = albumInfos;
					albumListViewAdapter.notifyDataSetChanged();
				} else {
					albumListViewAdapter.categoryInfos = null;
					albumListViewAdapter.notifyDataSetChanged();
				}
				break;
			case 1003:
				// The adapter is attached only when the first reply arrives, so the list shows
				// just the header until then.
				headerPullListView.setAdapter(albumListViewAdapter);
				ArrayList<AlbumList> list = (ArrayList<AlbumList>) msg.obj;
				if (list != null && list.size() > 0) {
					// The first AlbumList's category list fills the gallery and the second's fills
					// the rows. With a reply of two AlbumLists, both parts update. With only one,
					// the gallery updates and the rows keep whatever the adapter held.
					AlbumList commList = list.get(0);
					if (commList != null && commList.getCategoryList() != null) {
						albumViewPager.setVisibility(View.VISIBLE);
						headerGalleryAdapter.tvInfos = commList
								.getCategoryList();
						headerGalleryAdapter.notifyDataSetChanged();
					}
					// The size check keeps get(1) from running on a single-item reply.
					AlbumList commListSecond = list.size() > 1 ? list.get(1) : null;
					if (commListSecond != null) {
						albumListViewAdapter.categoryInfos = commListSecond
								.getCategoryList();
						albumListViewAdapter.notifyDataSetChanged();
					}
				}
				break;

			default:
				break;
			}
		}
	};
}
