package com.peldaro.live.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.app.entity.CategoryInfo;
import com.peldaro.live.R;
import com.peldaro.live.datalistener.CategoryProvinceDataListener;
import com.peldaro.live.fragment.AlbumActivity;

import java.util.HashMap;

/**
 * Sort popup of AlbumActivity: "hot", "newest" or "all" albums of the screen's category. A choice
 * becomes the screen's title, closes the popup and asks for that list (88), which the screen's
 * handler shows.
 */
public class AlbumLayout extends RelativeLayout implements View.OnClickListener {

	private static final String ALBUM_SORT_URL = "http://api.radio.example/recommend/albumsort";
	private static final String SORT_HOT = "0";
	private static final String SORT_NEW = "1";
	private static final String SORT_ALL = "2";

	private AlbumActivity activity;
	private TextView[] sortNames;
	private ImageView[] sortChecks;

	public AlbumLayout(Context context, AlbumActivity activity) {
		super(context);
		this.activity = activity;
		View view = LayoutInflater.from(context).inflate(R.layout.album_category, null);
		addView(view);
		init();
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
		default:
			index = 2;
			sort = SORT_ALL;
			break;
		}
		setChecked(index);
		activity.catTitle.setText(sortNames[index].getText());
		activity.popupWindow.dismiss();
		loadAlbums(sort);
	}

	/**
	 * The reply (getHomeMoreList) reaches AlbumActivity.mHandler as what 88.
	 */
	private void loadAlbums(String sort) {
		CategoryInfo info = (CategoryInfo) activity.getIntent().getSerializableExtra("info");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("cat_id", info.getId());
		map.put("sort", sort);
		DataProvider.getInstance().postDataWithContext(activity, ALBUM_SORT_URL,
				new CategoryProvinceDataListener(activity.mHandler), 88, map);
	}
}
