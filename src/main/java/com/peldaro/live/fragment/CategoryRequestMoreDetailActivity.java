/*
 * Shows one album's detail screen: its intro and square cover, a favorite toggle, a paged and
 * reorderable episode list, and a grid of anchors. onCreate reads a RadioInfo and album id from
 * the launching intent, then fires the intro request, the first list page and the anchor request
 * at once. DataProvider listeners reply by posting Messages to mHandler whose what is the request
 * type code that was passed in: 1028 intro, 1029 first page, 1030 appended page, 1032 reordered
 * page, 1037 play URLs and 1043 purchase. The scroll listener, the order button and mHandler
 * coordinate through shared fields such as start_position, cur_order, finish, isFooter and the
 * adapter's infos list. playerHandler is registered with FmPlayerManager in onCreate and removed
 * in onDestroy, and it spins the player button while playback runs.
 */
package com.peldaro.live.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.privilin.fm.uuid.UUID;
import com.google.gson.Gson;
import com.peldaro.app.dataloader.DataHolder;
import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.app.entity.App;
import com.peldaro.app.entity.CategoryRequestAlbumList;
import com.peldaro.app.entity.PayStatus;
import com.peldaro.app.entity.PlayUrlItem;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.app.utils.Configuration;
import com.peldaro.app.utils.GlideRoundTransform;
import com.peldaro.app.utils.Helpers;
import com.peldaro.app.utils.SystemUtils;
import com.peldaro.app.utils.ToastUtil;
import com.peldaro.live.CnrfmApplication;
import com.peldaro.live.Font;
import com.peldaro.live.MainFragmentActivity;
import com.peldaro.live.R;
import com.peldaro.live.adapter.AnchorAdapter;
import com.peldaro.live.adapter.CategoryRequestAlbumDetailAdapter;
import com.peldaro.live.datalistener.CategoryReqMoreDetailIntroListener;
import com.peldaro.live.datalistener.CategoryReqMoreDetailListListener;
import com.peldaro.live.datalistener.CategoryReqMoreDetailListNewListener;
import com.peldaro.live.datalistener.CategoryReqMoreDetailListOrderListener;
import com.peldaro.live.datalistener.PayDataListener;
import com.peldaro.live.player.FmPlayerManager;
import com.peldaro.live.player.PlayServer;
import com.peldaro.live.response.AlbumInfoName;
import com.peldaro.live.response.AlbumInfoResponse;
import com.peldaro.live.response.AnchorMobleInfo;
import com.peldaro.live.utils.CNTrace;
import com.peldaro.live.utils.StringTool;
import com.peldaro.live.widget.BaseDialog;
import com.peldaro.live.widget.CustomAlertDialog;
import com.peldaro.live.widget.OtherGuideLayout;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Activity that handles its own header, back and player clicks through onClick, and episode taps
 * through onItemClick.
 */
@SuppressLint("ResourceAsColor")
public class CategoryRequestMoreDetailActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Holds the most recent list reply of any kind, so each page or reorder response overwrites
	 * it; onItemClick checks it before playing.
	 */
	public CategoryRequestAlbumList albumDetailList;
	/**
	 * Album passed in under "raidoinfo"; it supplies the ids and URLs for every request, and its
	 * collect flag is sent back to the caller on exit.
	 */
	public RadioInfo info;
	private TextView title_name;
	/**
	 * Stays null until the 1028 reply arrives, so favorite and episode taps do nothing before
	 * then.
	 */
	public RadioInfo albumIntro;
	public CategoryRequestAlbumDetailAdapter albumListAdapter1;
	public TextView ablumName;
	public TextView ablumTro;
	public ImageView detailImg;
	public ImageView album_fav;
	public ImageView album_order;
	private LinearLayout setImg;
	private ImageView openPlayer;
	private LinearLayout mRequestMoreLayout;
	/**
	 * Filled only by the getAlbumInfo response and used as the grid adapter's data, so grid
	 * positions index straight into it.
	 */
	private ArrayList<AnchorMobleInfo> anchorInfo;
	private GridView mGvLive;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.category_request_more_detail);
		mRequestMoreLayout = (LinearLayout) findViewById(R.id.category_request_more_detail_top);
		mGvLive = (GridView) findViewById(R.id.gv_live);
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.anim_play);

		mRequestMoreLayout.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.common_title_name);
		// Registered in the app-wide activity list here and removed again in onDestroy.
		App.activityList.add(CategoryRequestMoreDetailActivity.this);
		setImg = (LinearLayout) findViewById(R.id.ll_common_tit_back_img);
		openPlayer = (ImageView) findViewById(R.id.common_playing_player);
		setImg.setOnClickListener(this);
		openPlayer.setOnClickListener(this);
		listener = new CategoryReqMoreDetailIntroListener(mHandler);
		// Must be paired with removeHandler in onDestroy, or the player manager keeps posting to a
		// finished screen.
		FmPlayerManager.getInstance().addUiHandler(playerHandler);
		llAlbumsOrder = (LinearLayout) findViewById(R.id.ll_album_order);
		albumsCount = (TextView) findViewById(R.id.albums_count_text);
		TextView orderTv = (TextView) findViewById(R.id.order_text);
		orderTv.setTypeface(Font.getFont());
		albumsCount.setTypeface(Font.getFont());

		detailImg = (ImageView) findViewById(R.id.category_req_more_detail_pic);
		llDetailImg = (FrameLayout) findViewById(R.id.fl_category_req_more_detail_pic);
		ablumName = (TextView) findViewById(R.id.detail_name);
		ablumTro = (TextView) findViewById(R.id.detail_introduction);
		album_fav = (ImageView) findViewById(R.id.category_req_more_detail_fav);
		album_order = (ImageView) findViewById(R.id.category_req_more_detail_order);
		// One footer view is inflated and reused; isFooter records whether it is currently
		// attached to the list.
		footer = getLayoutInflater().inflate(R.layout.footer, null);
		txt_footer = (TextView) footer.findViewById(R.id.bill_loading_tv);
		txt_footer.setTextColor(R.color.common_black_text_color);

		Intent getInfo = getIntent();
		// The launching intent must carry extras with a RadioInfo under this key, because nearly
		// every later step dereferences info.
		info = (RadioInfo) getInfo.getExtras().get("raidoinfo");
		aid = getIntent().getExtras().getString("album_id");
		// The album id comes from the explicit "album_id" extra first, then info's album id, then
		// info's numeric id; with no extra, a null album id and id 57, aid becomes "57".
		if (aid == null) aid = info.getAlbum_id() != null ? info.getAlbum_id() : String.valueOf(info.getId());
		title_name.setText((CharSequence) getInfo.getExtras().get("tit_name"));
		cur_page = getInfo.getExtras().getInt("curpage");
		albumList = (ListView) findViewById(R.id.category_request_more_detail_list);
		scrollListener = new MyPlayerScrollerListener();
		albumList.setOnScrollListener(scrollListener);
		albumList.setOnItemClickListener(this);
		albumListAdapter1 = new CategoryRequestAlbumDetailAdapter(
				CategoryRequestMoreDetailActivity.this, null);

		llAlbumsOrder.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignored until a list exists and while a page request shows the footer, so the
				// local reverse does not mix with a pending append.
				if (albumListAdapter1.infos == null||isFooter) return;
				// The list is reversed on the spot for immediate feedback, and the server's
				// reordered first page then replaces it in the 1032 branch.
				Collections.reverse(albumListAdapter1.infos);
				if (haveReversed) {
					haveReversed = false;
				} else {
					haveReversed = true;
				}
				// currentId is the id of the last tapped episode, or -1 when none has been tapped.
				albumListAdapter1.notifyData(currentId);
				// Later pages must follow the new order: its first page replaces the list (1032)
				// and paging starts again from there.
				cur_order = 1 - cur_order;
				start_position = 0;
				loadAlbumOrderList(cur_order, start_position, 1032);
			}
		});

		album_fav.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The icon and both collect flags change before the request is sent; mHandler has
				// no case for 1020 or 1021, so the server replies are not inspected.
				if (albumIntro != null) {
					if (!albumIntro.isCollect()) {
						album_fav.setImageResource(R.drawable.icon_xin);
						albumIntro.setCollect(true);
						info.setCollect(true);
						addFavReques(info);
					} else {
						album_fav.setImageResource(R.drawable.player_cancle_fav);
						albumIntro.setCollect(false);
						info.setCollect(false);
						cancelFavReques(info);
					}
				}
			}
		});

		// The three requests below run in parallel, and their replies can arrive in any order.
		Helpers.showNetWorkDialog(CategoryRequestMoreDetailActivity.this);
		loadAlbumIntroData();
		// The first page is always requested in order 0; the 1029 branch then adopts whatever
		// order the server reports.
		cur_order = 0;
		loadAlbumListData(cur_order, start_position, 1029);

		LoadAlbum();
	}

	/**
	 * Posts device-identity parameters to getAlbumInfo, fills the anchor grid from the reply, and
	 * wires grid taps to the anchor screen.
	 */
	private void LoadAlbum() {
		StringRequest stringRequest = new StringRequest(Method.POST,
				"http://media.example/music/getAlbumInfo", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// Volley decodes the body with its default ISO-8859-1 charset when the
							// response names none; turning it back into bytes and reading them as
							// UTF-8 restores multibyte text.
							String data = new String(response.toString()
									.getBytes("ISO-8859-1"), "UTF-8");
							CNTrace.d("onResponse: " + data);
							Gson gson = new Gson();
							AlbumInfoName fromJson = gson.fromJson(data,
									AlbumInfoName.class);
							AlbumInfoResponse albumInfo = fromJson
									.getAlbumInfo();
							anchorInfo = albumInfo.getAnchorInfo();
							// The grid gets an adapter only for a valid anchor list; otherwise it
							// stays empty.
							if (StringTool.isListValidate(anchorInfo)) {
								mGvLive.setAdapter(new AnchorAdapter(
										CategoryRequestMoreDetailActivity.this,
										anchorInfo));
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						CNTrace.d(error.getMessage() + error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				String GUID = SystemUtils.getGuid();
				String PROJECT_ID = SystemUtils
						.getMetaProjectId(CategoryRequestMoreDetailActivity.this);
				String APP_ID = SystemUtils
						.getMetaAppId(CategoryRequestMoreDetailActivity.this);
				// For GUID "g", APP_ID "a" and PROJECT_ID "p", this gives "g_a_p", which is then
				// Base64 encoded without line breaks and handed to the native hash call.
				String temp = GUID + "_" + APP_ID + "_" + PROJECT_ID;

				String base64Guid = Base64.encodeToString(temp.trim()
						.getBytes(), Base64.NO_WRAP);
				UUID uuid = new UUID();
				uuid.setGuid(base64Guid);
				String hash = uuid.nativeGuidCal(
						CategoryRequestMoreDetailActivity.this, uuid);
				if (map == null) {
					map = new HashMap<String, String>();
				}
				map.put("project_id", PROJECT_ID);
				map.put("app_id", APP_ID);
				map.put("GUID", GUID);
				map.put("hash", hash);
				map.put("sn", SystemUtils
						.getMd5UniqueID(CategoryRequestMoreDetailActivity.this));
				map.put("platform", "0");
				// This request sends info's numeric id, not aid.
				map.put("album_id", info.getId() + "");
				return map;
			}
		};
		CnrfmApplication.getInstance().addToRequestQueue(stringRequest,
				"volley2");

		mGvLive.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Clicks can only happen once the adapter exists, and the adapter is built from
				// this same list.
				AnchorMobleInfo mobleInfo = anchorInfo.get(position);
				Intent intent = new Intent(CategoryRequestMoreDetailActivity.this, CompereMessageActivity.class);
				intent.putExtra("anchor_id", mobleInfo.getId());
				startActivity(intent);
			}
		});

	}

	/**
	 * Requests the intro from info's own URL when it has one, else from a default URL built from
	 * aid; the reply arrives as 1028.
	 */
	private void loadAlbumIntroData() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("is_fee", String.valueOf(info.getIs_fee()));
		map.put("fee", String.valueOf(info.getFee()));
		if (TextUtils.isEmpty(info.getAlbumIntroductionUrl())) {
			albumIntroUrl = "http://radio.example/recommend/buminfo?pro_id=1&aid="
					+ aid;
		} else {
			albumIntroUrl = info.getAlbumIntroductionUrl();
		}
		CNTrace.d("loadAlbumIntroData: " + info.getAlbumIntroductionUrl());
		DataProvider.getInstance().postDataWithContext(
				CategoryRequestMoreDetailActivity.this, albumIntroUrl, listener,
				1028, map);
	}

	/**
	 * Requires albumIntro to be set; it is reached from the fee dialog, which onItemClick opens
	 * only after the intro has loaded. The reply arrives as 1043.
	 */
	public void payAlubum() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("is_fee", String.valueOf(info.getIs_fee()));
		map.put("fee", String.valueOf(info.getFee()));
		map.put("albumId", String.valueOf(albumIntro.getCms_album_id()));
		PayDataListener dataListener = new PayDataListener(mHandler);
		String paURL = "http://radio.example/recommend/purchase";
		DataProvider.getInstance().postDataWithContext(
				CategoryRequestMoreDetailActivity.this, paURL, dataListener,
				1043, map);
	}

	/**
	 * The "page" parameter carries an item offset, not a page number: 0, 10, 20 with per_num "10".
	 * This variant and the two below differ only in the listener class, and the type code picks
	 * the mHandler branch.
	 */
	private void loadAlbumListData(int order, int startPosition, int type) {
		CategoryReqMoreDetailListListener dataListener = new CategoryReqMoreDetailListListener(
				mHandler);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("page", String.valueOf(startPosition));
		map.put("page_num", per_num);
		map.put("order", String.valueOf(order));
		if (TextUtils.isEmpty(info.getAlbumListUrl())) {
			albumlistUrl = "http://radio.example/recommend/bumprolist?aid="
					+ aid;
		} else {
			albumlistUrl = info.getAlbumListUrl();
		}
		DataProvider.getInstance().postDataWithContext(
				CategoryRequestMoreDetailActivity.this, albumlistUrl,
				dataListener, type, map);
	}

	/**
	 * Used by the scroll listener to fetch the next page, which is appended in the 1030 branch.
	 */
	private void loadAlbumListNewData(int order, int startPosition, int type) {
		CategoryReqMoreDetailListNewListener dataListener = new CategoryReqMoreDetailListNewListener(
				mHandler);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("page", String.valueOf(startPosition));
		map.put("page_num", per_num);
		map.put("order", String.valueOf(order));

		if (TextUtils.isEmpty(info.getAlbumListUrl())) {
			albumlistUrl = "http://radio.example/recommend/bumprolist?aid="
					+ aid;
		} else {
			albumlistUrl = info.getAlbumListUrl();
		}
		DataProvider.getInstance().postDataWithContext(
				CategoryRequestMoreDetailActivity.this, albumlistUrl,
				dataListener, type, map);
	}

	/**
	 * Used by the order button; the 1032 branch replaces the list contents with the reply.
	 */
	private void loadAlbumOrderList(int order, int startPosition, int type) {
		CategoryReqMoreDetailListOrderListener dataListener = new CategoryReqMoreDetailListOrderListener(
				mHandler);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("page", String.valueOf(startPosition));
		map.put("page_num", per_num);
		map.put("order", String.valueOf(order));
		if (TextUtils.isEmpty(info.getAlbumListUrl())) {
			albumlistUrl = "http://radio.example/recommend/bumprolist?aid="
					+ aid;
		} else {
			albumlistUrl = info.getAlbumListUrl();
		}
		DataProvider.getInstance().postDataWithContext(
				CategoryRequestMoreDetailActivity.this, albumlistUrl,
				dataListener, type, map);
	}

	/**
	 * Both guards show a toast and send nothing; on success the reply goes through the intro
	 * listener under conftype and is stored in the 1037 branch.
	 */
	private void loadAlbumAllPlayUrl(int conftype) {
		if (albumIntro == null) {
			Toast.makeText(CategoryRequestMoreDetailActivity.this, "获取信息错误",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (albumIntro.getId() == 0) {
			Toast.makeText(CategoryRequestMoreDetailActivity.this, "请稍后重试",
					Toast.LENGTH_SHORT).show();
			return;
		}
		DataProvider.getInstance().postDataWithContext(
				CategoryRequestMoreDetailActivity.this,
				Configuration.ALBUM_GET_URL + albumIntro.getId(), listener,
				conftype, null);
	}

	/**
	 * Fades an image in only the first time its URI completes; the static list makes this hold
	 * across all instances and screens.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Reports result code 0x51 with the album, its collect flag, the caller's page and list
		// position, so the previous screen can update its favorite state.
		case R.id.ll_common_tit_back_img:
			intent = new Intent();
			intent.setClass(this, CategoryRequestMoreActivity.class);
			intent.putExtra("checkFav", info);
			intent.putExtra("curpage", cur_page);
			setResult(0x51, intent);
			intent.putExtra("collect", info.isCollect());
			intent.putExtra("position", getIntent().getExtras().getInt(
					"position"));
			setResult(0x51, intent);
			finish();
			break;
		case R.id.common_playing_player:
			MainFragmentActivity.openDetailActivity(this);
			break;
		case R.id.category_request_more_detail_top:
			// The header opens the intro screen only when auto_model is 1; other values ignore the
			// tap.
			if(info.getAuto_model() == 1){
				Intent tent = new Intent(CategoryRequestMoreDetailActivity.this,RadioIntroActivity.class);
				tent.putExtra("RadioInfo", info);
				startActivity(tent);
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Messages from requests that are still in flight are dropped by mHandler once this flag
		// is set.
		activityFinish = true;
		FmPlayerManager.getInstance().removeHandler(playerHandler);
		App.activityList.remove(this);
	}

	/**
	 * Returns the same result as the title back button, so either way out reports the favorite
	 * state.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.setClass(this, CategoryRequestMoreActivity.class);
		intent.putExtra("checkFav", info);
		intent.putExtra("curpage", cur_page);
		setResult(0x51, intent);
		intent.putExtra("collect", info.isCollect());
		intent.putExtra("position", getIntent().getExtras().getInt("position"));
		setResult(0x51, intent);
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPause(this);
	}

	/**
	 * A null or empty URL leaves the view unchanged.
	 */
	private void loadImage(String imgUrl, ImageView albumDetailImg) {
		if(!TextUtils.isEmpty(imgUrl))
		Glide.with(this)
				.load(imgUrl)
				.transform(new GlideRoundTransform(this))
				.placeholder(R.drawable.home_recommend_album_bg)
				.crossFade()
				.into(albumDetailImg);
	}

	/**
	 * onScroll records the visible window, and onScrollStateChanged uses it when scrolling stops
	 * to decide whether to fetch the next page.
	 */
	class MyPlayerScrollerListener implements AbsListView.OnScrollListener {

		private int totalItemNumber;
		private int visibleCount;
		private int firstItem;
		boolean islast = false;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == SCROLL_STATE_IDLE) {
				// c is the count of rows up to the last visible one; pg is the page after the one
				// containing it. Example with per_num 10: first 5 and visible 5 give c = 10, so pg
				// = 1 + 1 = 2.
				int c = firstItem + visibleCount;
				int pg = 0;
				if (c % Integer.valueOf(per_num) == 0) {
					pg = c / Integer.valueOf(per_num);
				} else {
					pg = c / Integer.valueOf(per_num) + 1;
				}
				pg = pg + 1;

				// A fetch needs the bottom reached (total rows equal c), a next page within
				// pageCount, and no request in flight. With 10 rows and 25 items, pageCount is 3,
				// so offset 10 is requested.
				if (totalItemNumber == c && pg <= pageCount && finish) {
					// Blocks further fetches until the 1029 or 1030 branch sets finish back to
					// true.
					finish = false;
					if (!isFooter) {
						albumList.addFooterView(footer, null, false);
						isFooter = true;
					}
					// Advances the item offset by one page; the order button resets it to 0.
					start_position = start_position
							+ Integer.valueOf(per_num);
					loadAlbumListNewData(cur_order, start_position,
							1030);
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			firstItem = firstVisibleItem;
			visibleCount = visibleItemCount;
			totalItemNumber = totalItemCount;
		}
	}

	/**
	 * Item offset of the last requested page, sent as "page".
	 */
	public int start_position = 0;
	public int cur_page;
	/**
	 * Kept as the string sent to the server and parsed wherever arithmetic needs it.
	 */
	public String per_num = "10";
	private boolean finish = true;
	private boolean isFooter = false;
	View footer;
	TextView txt_footer;
	private boolean activityFinish = false;
	private ListView albumList;
	private String albumIntroUrl;
	private String albumlistUrl;
	/**
	 * Number of pages, rounded up, computed from the first page's total count.
	 */
	private int pageCount;
	CategoryReqMoreDetailIntroListener listener;
	private MyPlayerScrollerListener scrollListener;
	private boolean haveReversed;
	ArrayList<PlayUrlItem> playUrlList;
	private String aid;
	private TextView albumsCount;
	private int datasize;
	/**
	 * 0 or 1 as sent in "order"; replaced by the order the server reports in the 1029 and 1032
	 * branches.
	 */
	private int cur_order;
	RadioInfo playItemInfo;

	Animation rotateAnimation;

	private LinearLayout llAlbumsOrder;
	private FrameLayout llDetailImg;

	/**
	 * Created on the main thread during construction, so every reply is handled on the UI thread.
	 */
	public Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			if (activityFinish)
				return;
			switch (msg.what) {

			// Stores the intro, requests play URLs, passes pay status to the adapter, and shows
			// the title, text, cover and favorite icon.
			case 1028:
				albumIntro = (RadioInfo)msg.obj;
				loadAlbumAllPlayUrl(1037);
				albumListAdapter1.setPayStatus(albumIntro);
				title_name.setText(albumIntro.getName());
				ablumTro.setText(albumIntro.getIntroduction());
				
				ablumName.setTypeface(Font.getFont());
				ablumTro.setTypeface(Font.getFont());
				// Width and height are both set, so the cover frame is square.
				int width = createTopicWidth();
				llDetailImg.getLayoutParams().width = width;
				llDetailImg.getLayoutParams().height = width;
				loadImage(albumIntro.getAlbumDetailImgUrl(), detailImg);
				if (albumIntro.isCollect()) {
					album_fav.setImageResource(R.drawable.icon_xin);
				} else {
					album_fav.setImageResource(R.drawable.player_cancle_fav);
				}
				break;
			// A first page with items sets the count label, pageCount and order icon, and installs
			// the adapter; an empty or null reply leaves the list as it was.
			case 1029:
				albumDetailList = (CategoryRequestAlbumList)msg.obj;
				finish = true;
				if (albumDetailList != null) {
					if (albumDetailList.getRadioList() != null
							&& albumDetailList.getRadioList().size() > 0) {
						datasize = albumDetailList.getCount();
						albumsCount.setText("节目列表(" + String.valueOf(datasize)
								+ ")");
						// Rounds up: a count of 23 gives 23 % 10 = 3, so pageCount = 2 + 1 = 3.
						if (datasize % Integer.valueOf(per_num) == 0) {
							pageCount = datasize / Integer.valueOf(per_num);
						} else {
							pageCount = datasize / Integer.valueOf(per_num) + 1;
						}
						if (albumDetailList.getOrder() == 1) {
							album_order
									.setImageResource(R.drawable.order_ascend);
							cur_order = 1;
						} else {
							album_order
									.setImageResource(R.drawable.order_descend);
							cur_order = 0;
						}

						albumList.addFooterView(footer);
						isFooter = true;
						albumListAdapter1.infos = albumDetailList.getRadioList();
						albumList.setAdapter(albumListAdapter1);
					}
				}
				// Whatever the reply, any footer is removed and isFooter cleared, which lets the
				// order button and scroll paging run again.
				if (albumList.getFooterViewsCount() > 0) {
					albumList.removeFooterView(footer);
					isFooter = false;
				}
				break;

			// Appends the next page to the adapter's list; it does nothing if no first page has
			// been installed.
			case 1030:
				albumDetailList = (CategoryRequestAlbumList)msg.obj;
				// Reset even for an empty reply, so a later scroll can try again.
				finish = true;
				if (albumDetailList != null) {
					if (albumDetailList.getRadioList() != null
							&& albumDetailList.getRadioList().size() > 0) {
						if (albumListAdapter1.infos != null) {
							albumListAdapter1.infos.addAll(albumDetailList.getRadioList());
							albumListAdapter1.notifyDataSetChanged();
							datasize = albumDetailList.getCount();
						}
					}
				}
				if (albumList.getFooterViewsCount() > 0) {
					albumList.removeFooterView(footer);
					isFooter = false;
				}
				break;
			// Replaces the contents of the adapter's existing list in place, so the adapter keeps
			// the same list object; finish and the footer are not touched here.
			case 1032:
				albumDetailList = (CategoryRequestAlbumList)msg.obj;
				if (albumDetailList != null) {
					if (albumDetailList.getRadioList() != null
							&& albumDetailList.getRadioList().size() > 0) {
						if (albumListAdapter1.infos != null) {
							if (albumDetailList.getOrder() == 1) {
								album_order
										.setImageResource(R.drawable.order_ascend);
								cur_order = 1;
							} else {
								album_order
										.setImageResource(R.drawable.order_descend);
								cur_order = 0;
							}
							albumListAdapter1.infos.clear();
							albumListAdapter1.infos.addAll(albumDetailList.getRadioList());
							dismissProgressDialog();
							albumListAdapter1.notifyDataSetChanged();
							datasize = albumDetailList.getCount();
						}
					}
				}
				break;
			case 1037:
				playUrlList = (ArrayList<PlayUrlItem>) msg.obj;

				break;
			// Status 2000 marks the album paid by setting pay_status to 1000 and refreshing the
			// adapter; any other status builds a dialog with the server's message.
			case 1043:
				dismissProgressDialog();
				PayStatus payStatus = (PayStatus) msg.obj;
				if (payStatus.getStatus() == 2000) {
					Toast.makeText(CategoryRequestMoreDetailActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					albumIntro.setPay_status(1000);
					albumListAdapter1.setPayStatus(albumIntro);
				} else {

					CustomAlertDialog dialog = new CustomAlertDialog(CategoryRequestMoreDetailActivity.this);
					dialog.setMessage(payStatus.getContents());
					// For status 1002, a 1055 message 2 seconds later dismisses that dialog and
					// the progress dialog.
					if (payStatus.getStatus() == 1002) {
						Message msg2 = new Message();
						msg2.what = 1055;
						msg2.obj = dialog;
						mHandler.sendMessageDelayed(msg2, 2000);
					}

				}


				break;
			case 1055:
				dismissProgressDialog();
				CustomAlertDialog dialog2 = (CustomAlertDialog) msg.obj;
				if (dialog2 != null)
					dialog2.dismiss();
				break;
			}
		}
	};

	/**
	 * PlayServer.START starts the spin and every other what stops it; isPlayAnimation keeps a
	 * running animation from being restarted.
	 */
	Handler playerHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == PlayServer.START) {
				if (!isPlayAnimation) {
					startPlayAnimation();
				}
			} else {
				if (isPlayAnimation) {
					stopPlayAnimation();
				}
			}
		};
	};

	private Animation operatingAnim;

	private boolean isPlayAnimation;

	/**
	 * -1 means no episode has been tapped yet.
	 */
	private int currentId = -1;

	BaseDialog progressBar;

	/**
	 * Forwards the favorite response as a 1020 message; onNoData ignores failures.
	 */
	public class FavAddRequestListener implements DataProvider.DataListener {
		Handler mHandler;

		public FavAddRequestListener(Handler mHandler) {
			this.mHandler = mHandler;
		}

		@Override
		public void onNoData(int errorCode) {
		}

		@Override
		public void onDataReady(DataHolder dataHolder) {
			Message msg = Message.obtain();
			msg.what = 1020;
			msg.obj = dataHolder.favRespond;
			mHandler.sendMessage(msg);
		}
	}

	public class FavCancelRequestListener implements DataProvider.DataListener {
		Handler mHandler;

		public FavCancelRequestListener(Handler mHandler) {
			this.mHandler = mHandler;
		}

		@Override
		public void onNoData(int errorCode) {
		}

		@Override
		public void onDataReady(DataHolder dataHolder) {
			Message msg = Message.obtain();
			msg.what = 1021;
			msg.obj = dataHolder.favRespond;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * For type "4", value_id is the album id unless it is 0, else the plain id: type "4", album id
	 * 0 and id 12 send "12".
	 */
	private void addFavReques(RadioInfo FavItem) {
		FavAddRequestListener dataListener = new FavAddRequestListener(
				mHandler);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type_id", FavItem.getType());
		if (info.getType().equals("4")) {
			if (info.getAlbumId() == 0) {
				map.put("value_id", Integer.toString(info.getId()));
			} else {
				map.put("value_id", Integer.toString(info.getAlbumId()));
			}
		} else {
			map.put("value_id", Integer.toString(info.getId()));
		}

		DataProvider.getInstance().postDataWithContext(this,
				"http://media.example/favorite/collect", dataListener,
				1020, map);
	}

	private void cancelFavReques(RadioInfo FavItem) {
		FavCancelRequestListener dataListener = new FavCancelRequestListener(
				mHandler);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type_id", FavItem.getType());
		// Applies the same value_id rule as addFavReques in one expression.
		map.put("value_id", Integer.toString("4".equals(FavItem.getType()) && FavItem.getAlbumId() != 0 ? FavItem.getAlbumId() : FavItem.getId()));
		DataProvider.getInstance().postDataWithContext(this,
				"http://media.example/favorite/cancel", dataListener,
				1021, map);
	}

	// 播放按钮开始动画
	private void startPlayAnimation() {
		openPlayer.startAnimation(operatingAnim);
		isPlayAnimation = true;
	}

	// 播放按钮结束动画
	private void stopPlayAnimation() {
		openPlayer.clearAnimation();
		isPlayAnimation = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stopped when the screen is hidden; onResume restarts it from PlayServer.state, because
		// playerHandler only hears about later state changes.
		stopPlayAnimation();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 友盟统计
		MobclickAgent.onResume(this);
		if (PlayServer.state == PlayServer.START) {
			startPlayAnimation();
		}
	}

	/**
	 * Builds a guide layout that travels from the top center of the tapped view to the player
	 * button.
	 */
	private void startAnimation(View view) {
		// 布局上面的Play控件
		int chGUN_width = openPlayer.getWidth();
		int chGUN_height = openPlayer.getHeight();
		int[] chGUN_location = { -1, -1 };
		openPlayer.getLocationOnScreen(chGUN_location);
		// The end point lies half the button's size up and left of its corner: x 600 with width 40
		// gives endx 580, using integer halving.
		float endx = chGUN_location[0] - chGUN_width / 2;
		float endy = chGUN_location[1] - chGUN_height / 2;
		// 点击播放的View
		int img_width = view.getWidth();
		int[] img_location = { -1, -1 };
		view.getLocationOnScreen(img_location);
		float startx = img_location[0] + img_width / 2;
		float starty = img_location[1];
		OtherGuideLayout point = new OtherGuideLayout(
				CnrfmApplication.getContext(), startx, starty, endx, endy);
		point.sendMessage();
	}
	/**
	 * Splits the shorter screen side, minus five item margins, into thirds and adds the leftover.
	 * Min 1081 with margin 12 gives 1021 / 3 = 340.33 plus 1, truncated to 341.
	 */
	private int createTopicWidth() {
		int min = Math.min(CnrfmApplication.mScreenWidth,
				CnrfmApplication.mScreenHeight);
		int ItemDis = getResources().getDimensionPixelSize(
				R.dimen.category_topic_item_margin);
		int magin = (int) (5.0 * ItemDis);
		double width = (min - magin) / 3.0;
		int eliminatePx = (int) (width + (min - magin) % 3.0);
		return eliminatePx;
	}
	
	 /**
	  * Each call creates a new dialog and replaces the reference, so dismissProgressDialog reaches
	  * only the latest one.
	  */
	 public void showProgressDialog() {
		 progressBar = new BaseDialog(this, R.layout.bar_dialog,
		 1, R.style.dialog1);
		 progressBar.show();

	 }
	 public void dismissProgressDialog() {
		 if (progressBar != null) {
		 progressBar.dismiss();
		 }
	 }
	 /**
	  * Needs network and a loaded intro; for fee albums the fee dialog opens instead of playback.
	  */
	 @Override
	 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		 if(!Helpers.isNetworkAvailable(this)){
				ToastUtil.showToast(this,
						"当前网络中断，请检测您的网络");
				return;
			}
		 if(albumIntro == null){
		 return;
		 }
		 if(albumIntro.isNeedFee()){
			 showFeeDialog(position);
		 }else{
			 // The tapped position indexes the adapter's infos list directly.
			 playItemInfo = (RadioInfo) albumListAdapter1.infos.get(position);
			 albumListAdapter1.pos = position;
			 RadioInfo type = (RadioInfo) albumListAdapter1.infos.get(position);

			 currentId = albumListAdapter1.infos.get(position).getId();
			 playItemInfo.setImgUrl(albumIntro.getAlbumDetailImgUrl());
			 // albumDetailList holds the latest reply; if it has no items, a retry toast is shown
			 // instead of playing.
			 if (albumDetailList.getRadioList() != null && albumDetailList.getRadioList().size() > 0){
				 // Stamps the album onto the episode, preferring info's id and falling back to its
				 // album id when the id is 0.
				 if(info.getId()!=0){
					 playItemInfo.setAlbumId(info.getId());
				 }else if(info.getAlbumId()!=0){
					 playItemInfo.setAlbumId(info.getAlbumId());
				 }
				 albumListAdapter1.notifyData(currentId);
				 Intent intent = new Intent(this,
						 DetailPlayerActivity.class);
				 intent.putExtra("radioinfo", playItemInfo);
				 CNTrace.d("onItemClick: " + playItemInfo.getId());
				 startActivityForResult(intent, TYPE_REQUEST_CODE);
			 }else{
				 ToastUtil.showToast(this,
							"请稍后重试");
			 }
		 }
	 }

	 private static final int TYPE_REQUEST_CODE = 100;

	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	 // Refreshes on any result code from the player screen.
	 if (requestCode == TYPE_REQUEST_CODE) {
	 if (albumListAdapter1 != null)
	 albumListAdapter1.notifyDataSetChanged();
	 }
	 }
	 /**
	  * Picks the message from pay_status 1001 or 1003, and any other value leaves it empty.
	  * Confirm sends the purchase and shows progress, which the 1043 reply dismisses; cancel
	  * closes both dialogs.
	  */
	 public void showFeeDialog(final int pos){
		final CustomAlertDialog dialog = new CustomAlertDialog(
				 CategoryRequestMoreDetailActivity.this);
		 String msg = "";
		 if(albumIntro.getPay_status() == 1001){
			 msg = "您即将收听的节目为收费节目，若要继续收听，请交费"+info.getFee()+"元。有效期三个月。";
		 }else if(albumIntro.getPay_status() == 1003){
			 msg = "您已超过购买有效期，如要继续收听，请交费"+info.getFee()+"元。有效期三个月。";
		 }
		 dialog.setMessage(msg);
		 dialog.setPositiveButton("确定",
				 new android.view.View.OnClickListener() {
					 @Override
					 public void onClick(View v) {
						 payAlubum();
						 showProgressDialog();
						 dialog.dismiss();
					 }
				 });
		 dialog.setNegetiveButton("取消",
				 new android.view.View.OnClickListener() {
					 @Override
					 public void onClick(View v) {
						 dialog.dismiss();
						 dismissProgressDialog();
					 }
				 });
	 }
	 
}
