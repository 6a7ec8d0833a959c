/*
 * Content of the album sort popup. The constructor inflates album_category, marks the sort that
 * matches the screen's title and posts the choices request (89); the handler then puts the first
 * returned choice group into chooseAdapter. A tap on a sort (onClick) or on a choice (the list's
 * item listener) writes the title, dismisses activity.popupWindow and calls loadAlbums. That reply
 * goes to AlbumActivity's own handler, so this view only sends the request. The activity's
 * catTitle, popupWindow and mHandler must exist before this layout is built or tapped.
 */
package com.peldaro.live.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.app.entity.CategoryChooseInfo;
import com.peldaro.app.entity.CategoryChooseList;
import com.peldaro.app.entity.CategoryInfo;
import com.peldaro.live.R;
import com.peldaro.live.adapter.AlbumCategoryAdapter;
import com.peldaro.live.datalistener.CategoryProvinceDataListener;
import com.peldaro.live.fragment.AlbumActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sort popup of AlbumActivity: "hot", "newest" or "all" albums of the screen's category, and
 * below them the category's own choices (89, AlbumCategoryAdapter). A sort or a choice becomes the
 * screen's title, closes the popup and asks for that list (88), which the screen's handler shows.
 */
public class AlbumLayout extends RelativeLayout implements View.OnClickListener {

	private static final String ALBUM_SORT_URL = "http://api.radio.example/recommend/albumsort";
	private static final String ALBUM_CHOOSE_URL = "http://api.radio.example/recommend/albumchoose";
	private static final String SORT_HOT = "0";
	private static final String SORT_NEW = "1";
	private static final String SORT_ALL = "2";

	private AlbumActivity activity;
	private TextView[] sortNames;
	private ImageView[] sortChecks;
	private AlbumCategoryAdapter chooseAdapter;

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			ArrayList<CategoryChooseList> lists = (ArrayList<CategoryChooseList>) msg.obj;
			// Only the first group of the reply is used. An empty or null reply leaves the
			// previous choices in place.
			if (msg.what == 89 && lists != null && lists.size() > 0) {
				chooseAdapter.albumCategoryInfo = lists.get(0).getCategoryList();
				chooseAdapter.notifyDataSetChanged();
			}
		}
	};

	public AlbumLayout(Context context, AlbumActivity activity) {
		super(context);
		this.activity = activity;
		View view = LayoutInflater.from(context).inflate(R.layout.album_category, null);
		// The inflated view is added before init runs, since findViewById searches only this
		// layout's children.
		addView(view);
		init();
		ListView chooseList = new ListView(context);
		chooseAdapter = new AlbumCategoryAdapter(context);
		chooseList.setAdapter(chooseAdapter);
		chooseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				CategoryChooseInfo choice = (CategoryChooseInfo) chooseAdapter.getItem(position);
				activity.catTitle.setText(choice.getName());
				activity.popupWindow.dismiss();
				loadAlbums(SORT_ALL, choice.getName());
			}
		});
		((LinearLayout) view).addView(chooseList);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("cat_id", category().getId());
		DataProvider.getInstance().postDataWithContext(activity, ALBUM_CHOOSE_URL,
				new CategoryProvinceDataListener(handler), 89, map);
	}

	private CategoryInfo category() {
		// Read from the intent on every call, so each request uses the category the activity was
		// opened with.
		return (CategoryInfo) activity.getIntent().getSerializableExtra("info");
	}

	private void init() {
		sortNames = new TextView[] { (TextView) findViewById(R.id.album_hot_play),
				(TextView) findViewById(R.id.album_update_new),
				(TextView) findViewById(R.id.album_all) };
		sortChecks = new ImageView[] { (ImageView) findViewById(R.id.album_choose_hot),
				(ImageView) findViewById(R.id.album_choose_new),
				(ImageView) findViewById(R.id.album_choose_all) };
		// The popup is built anew on each open: the choice shown in the title keeps its mark;
		// before any choice the whole category ("all") is on screen.
		int checked = 2;
		for (int i = 0; i < sortNames.length; i++) {
			sortNames[i].setOnClickListener(this);
			// Example: after a tap on the second sort the title holds that sort's text, so
			// reopening the popup marks index 1. A title set from the choice list normally matches
			// no sort, so index 2 stays marked.
			if (sortNames[i].getText().toString().equals(activity.catTitle.getText().toString())) {
				checked = i;
			}
		}
		setChecked(checked);
	}

	private void setChecked(int index) {
		for (int i = 0; i < sortChecks.length; i++) {
			sortChecks[i].setVisibility(i == index ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		int index;
		String sort;
		switch (v.getId()) {
		case R.id.album_hot_play:
			index = 0;
			sort = SORT_HOT;
			break;
		case R.id.album_update_new:
			index = 1;
			sort = SORT_NEW;
			break;
		// The default branch covers album_all and any other view wired to this listener, and they
		// all load "all".
		default:
			index = 2;
			sort = SORT_ALL;
			break;
		}
		setChecked(index);
		activity.catTitle.setText(sortNames[index].getText());
		activity.popupWindow.dismiss();
		// A sort tap passes no choice, so the request carries only cat_id and sort.
		loadAlbums(sort, null);
	}

	/**
	 * The reply (getHomeMoreList) reaches AlbumActivity.mHandler as what 88.
	 */
	private void loadAlbums(String sort, String choose) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("cat_id", category().getId());
		map.put("sort", sort);
		// Only a tap in the choice list adds choose, and it always goes with sort "2".
		if (choose != null) {
			map.put("choose", choose);
		}
		DataProvider.getInstance().postDataWithContext(activity, ALBUM_SORT_URL,
				new CategoryProvinceDataListener(activity.mHandler), 88, map);
	}
}
