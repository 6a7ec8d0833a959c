/*
 * Shows the radio stations of one province, grouped by category, and lets the user switch province
 * from a drop-down grid. onCreate binds the title bar, then posts two requests through
 * DataProvider: code 1010 with the province held in Configuration.DefLocata, and code 1008 for the
 * list of provinces. Both replies come back as Messages to the shared handler: 1010 appends a
 * heading and a list per category to container, 1008 stores the provinces, and 101 refreshes the
 * title. Picking a province writes DefLocata, clears container and reloads, so the chosen name
 * stays in Configuration, where CategoryFragment also reads it.
 */
package com.peldaro.live.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.app.entity.CategoryCommList;
import com.peldaro.app.entity.Province;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.app.utils.Configuration;
import com.peldaro.live.R;
import com.peldaro.live.adapter.CategoryCommLiveAdapter;
import com.peldaro.live.adapter.LocalPosSetAdapter;
import com.peldaro.live.datalistener.CategoryProvinceDataListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 专区－地方频率－点击某个省后弹出的页面
 * 
 */
public class CategoryCommLiveProvinceActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Holds one heading TextView followed by one ListView per category, in reply order; it is
	 * emptied before a province change reloads it.
	 */
	LinearLayout container;
	LayoutInflater mInflater;
	ImageView chooseProvince;
	TextView provinceName;
	PopupWindow popupWindow;
	/**
	 * Set only by the 1008 reply and null until then, so a popup opened before that reply gets an
	 * adapter with null data.
	 */
	private ArrayList<Province> provinces;
	private LocalPosSetAdapter localPosSetAdapter; // 省份适配器
	private ImageView provinceBack; // 地方频率的返回按钮
	private ListView provinceList;// 地方频率－省份列表
	private String tempcoor = "gcj02";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.category_live_province_activity);
		container = (LinearLayout) findViewById(R.id.category_comm_live_container);
		mInflater = LayoutInflater.from(CategoryCommLiveProvinceActivity.this);
		// init binds provinceName before any request goes out, because the handler's 101 case
		// writes to it.
		init();
		loadData();
		// The province list needs no parameters; its reply reaches handler through
		// CategoryProvinceDataListener under code 1008.
		DataProvider.getInstance().postDataWithContext(this, "http://api.station.example/api/Client/province",
				new CategoryProvinceDataListener(handler), 1008, null);
	}

	/**
	 * Created while the Activity is constructed on the main thread, so every case runs on that
	 * thread and can change views directly.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1008:
				provinces = (ArrayList<Province>) msg.obj;
				// This updates the adapter of the most recently built popup, if one was built yet.
				// Each click on the province chooser replaces that adapter.
				if (localPosSetAdapter != null) {
					localPosSetAdapter.provinces = provinces;
					localPosSetAdapter.notifyDataSetChanged();
				}

				break;

			case 101:

				// Code 101 is sent by the popup only after it has written the chosen name into
				// Configuration.DefLocata, so the title shows that new value.
				provinceName.setText(Configuration.DefLocata);

				break;
			case 1010:

				// Appends after whatever container already holds; this does not pile up on a
				// province change only because the popup clears container before calling loadData.
				final ArrayList<CategoryCommList> list = (ArrayList<CategoryCommList>) msg.obj;
				for (int i = 0; i < list.size(); i++) {
					final CategoryCommList commList = list.get(i);
					TextView commTv = (TextView) mInflater.inflate(
							R.layout.category_comm_live_tv, null);
					commTv.setText(commList.getCategoryName());
					ListView gv = (ListView) mInflater.inflate(
							R.layout.ranking_listview, null);
					CategoryCommLiveAdapter adapter = new CategoryCommLiveAdapter(
							CategoryCommLiveProvinceActivity.this);
					adapter.categoryInfos = commList.getCategoryList();
					// The listener captures commList, so position indexes that category's own
					// list, the same list handed to the adapter above.
					gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// A category with a null list has nothing to open, so the tap is
							// ignored.
							if (commList.getCategoryList() != null) {
								RadioInfo radioInfo = commList
										.getCategoryList().get(position);
								// 打开频率详情
								DetailPlayerActivity.lanuchActivity(
										CategoryCommLiveProvinceActivity.this,
										radioInfo);
							}
						}
					});
					gv.setAdapter(adapter);
					container.addView(commTv);
					container.addView(gv);
				}
				break;
			default:
				break;
			}
		};
	};;

	private void loadData() {
		CategoryProvinceDataListener categoryProvinceDataListener = new CategoryProvinceDataListener(
				handler);
		// 1010 is the code whose case in handler builds the category lists of the shown province.
		HashMap<String, String> map = new HashMap<String, String>();
		// The province sent is whatever DefLocata holds at call time, which is why the popup sets
		// it before calling loadData.
		map.put("province", Configuration.DefLocata);
		DataProvider.getInstance().postDataWithContext(
				CategoryCommLiveProvinceActivity.this,
				"http://api.station.example/api/Client/category_shengshitai", categoryProvinceDataListener,
				1010, map);
	}

	private void init() {

		provinceBack = (ImageView) findViewById(R.id.img_back);
		chooseProvince = (ImageView) findViewById(R.id.choose_province);
		provinceName = (TextView) findViewById(R.id.cat_title);
		provinceName.setText(Configuration.DefLocata);
		provinceBack.setOnClickListener(this);
		chooseProvince.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回键
		case R.id.img_back:

			CategoryCommLiveProvinceActivity.this.finish();
			break;
		// 选择省份
		case R.id.choose_province:

			// showPopupWindow must run first because it is what creates popupWindow; a new popup
			// and adapter are built on every tap.
			showPopupWindow();
			popupWindow.showAsDropDown(v);
			break;
		}
	}

	/**
	 * 获得popupWindow布局对象
	 */
	private void showPopupWindow() {
		View popupView = getLayoutInflater().inflate(R.layout.popup_window,
				null);
		GridView localSet = (GridView) popupView.findViewById(R.id.set_local); // popupwindow中的省份列表
		localPosSetAdapter = new LocalPosSetAdapter(getApplicationContext(),
				provinces);
		localSet.setAdapter(localPosSetAdapter);
		// Choosing a province shows it in the title and reloads its lists in place of the old ones.
		localSet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// provinces is read at tap time; the grid can only show items once the 1008 reply
				// has filled provinces.
				Configuration.DefLocata = provinces.get(position).getName();
				handler.sendEmptyMessage(101);
				// Clearing before loadData lets the 1010 reply rebuild the category lists from
				// empty.
				container.removeAllViews();
				loadData();
				popupWindow.dismiss();
			}
		});

		// 产生一个popupwindow
		popupWindow = new PopupWindow(popupView, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, true);

		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(false);
		// A background drawable is set, here one with no bitmap, which PopupWindow uses when
		// handling dismissal of a focusable popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so the analytics agent can time the session on this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
