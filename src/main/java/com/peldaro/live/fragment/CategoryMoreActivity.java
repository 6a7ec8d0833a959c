/*
 * Shows a paged grid of albums for one category, loading pages from the URL passed in the intent
 * and adding each page to the grid's adapter. initView reads the intent extras, wires the grid and
 * requests the first page with code 1027. When a recommend position id is given, it also shows a
 * header and requests that header's picture and intro with code 1056. The scroll listener asks for
 * later pages with code 1031 once the grid is idle at its last item, using finish to allow one
 * request at a time and page_count to stop at the end. Tapping an album opens the detail screen,
 * whose result copies the favorite flag back into the list, while playerHandler spins the player
 * icon during playback.
 */
package com.peldaro.live.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.app.entity.App;
import com.peldaro.app.entity.CategoryRequestMoreList;
import com.peldaro.app.entity.FeeMoreInfo;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.app.utils.SharedPreferencesHelp;
import com.peldaro.app.utils.Tools;
import com.peldaro.live.CnrfmApplication;
import com.peldaro.live.Font;
import com.peldaro.live.MainFragmentActivity;
import com.peldaro.live.R;
import com.peldaro.live.adapter.CategoryMoreAlbumsListAdapter;
import com.peldaro.live.datalistener.CategoryRequestMoreDataListener;
import com.peldaro.live.datalistener.CategoryRequestMoreDataNewListener;
import com.peldaro.live.datalistener.FeeListMoreInfoListener;
import com.peldaro.live.player.FmPlayerManager;
import com.peldaro.live.player.PlayServer;
import com.peldaro.live.utils.CNRSdk;
import com.peldaro.live.utils.CNTrace;
import com.peldaro.live.utils.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryMoreActivity extends Activity implements View.OnClickListener  {

	private ImageView openPlayer;
	private Animation operatingAnim;
	private ImageView headerImg;
	/**
	 * Holds the first page's list, and later pages are added to it as they arrive. The RadioInfo
	 * objects are shared with the adapter, so changing one here also changes the grid.
	 */
	private ArrayList<RadioInfo> albumsInfo;
	private CategoryMoreAlbumsListAdapter adapter;
	public CategoryRequestMoreList categoryReqMoreInfos;
	/**
	 * Request code for the detail screen; onActivityResult only acts when this comes back as 80
	 * together with result code 81.
	 */
	public int retCode = 80;
	
	//第一遍请求数据，调用的起位置
	public int startIndex = 0;
	/**
	 * Page size, kept as a string because it goes straight into the page_num parameter; the paging
	 * maths parse it again with Integer.valueOf each time.
	 */
	private String per_num = "10";
	
	/**
	 * Total item count reported with the first page; while it is 0 the scroll listener never
	 * requests more pages.
	 */
	private int datasize = 0;
	/**
	 * Number of pages, computed once from datasize; it stays -1 until the first page arrives,
	 * which keeps nextPage <= page_count false.
	 */
	private int page_count = -1;
	
	private GridView more_albums_list;
	private LinearLayout llBack;
	private TextView title_name;
	private String titleName ,data_url, recomm_position_id;
	private TextView headerIntro;
	private View headerView;
	private int is_fee;
	private FrameLayout headerPicLayout;
	
	/**
	 * Cleared when a next-page request is sent and set again when a page with items arrives, so at
	 * most one paging request is outstanding.
	 */
	private boolean finish = true ;
	// 接收列表数据与推荐位介绍的加载结果
	private Handler mHandler = new Handler() {
		// Branches on the same codes that loadData and loadIntroud pass to DataProvider: 1027 for
		// the first page, 1031 for later pages and 1056 for the header intro.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1027:
				// The dialog shown in onCreate is dismissed before the checks below, so it also
				// closes when the first page comes back empty.
				mLoadingDialog.dismiss();
				categoryReqMoreInfos = (CategoryRequestMoreList) msg.obj;
				if (categoryReqMoreInfos != null 
						&& categoryReqMoreInfos.getType() != null
						&& categoryReqMoreInfos.getRadioList() != null
						&& categoryReqMoreInfos.getRadioList().size() > 0) {
					
					albumsInfo = categoryReqMoreInfos.getRadioList();
					
					if(albumsInfo != null && albumsInfo.size() > 0){
						adapter.infos.addAll(albumsInfo);
						adapter.notifyDataSetChanged();
						finish = true;
						
						// Page count is the ceiling of count over page size: a count of 25 with 10
						// per page gives 25 % 10 = 5, so page_count = 2 + 1 = 3.
						datasize = categoryReqMoreInfos.getCount();
						if( datasize % (Integer.valueOf(per_num))  == 0){
							page_count = datasize / (Integer.valueOf(per_num));
						}else{
							page_count = datasize / (Integer.valueOf(per_num)) + 1;
						}
						
					}
					
					
				}
				break;
			// Next page. It is appended to albumsInfo and the adapter; the total count and page_count
			// are kept from the first page.
			case 1031:
				categoryReqMoreInfos = (CategoryRequestMoreList) msg.obj;
				if (categoryReqMoreInfos != null 
						&& categoryReqMoreInfos.getType() != null
						&& categoryReqMoreInfos.getRadioList() != null
						&& categoryReqMoreInfos.getRadioList().size() > 0) {
					
					albumsInfo.addAll(categoryReqMoreInfos.getRadioList());
					adapter.infos.addAll(categoryReqMoreInfos.getRadioList());
					adapter.notifyDataSetChanged();
					finish = true;
				}
				break;
			case 1056:
				FeeMoreInfo feeInfo = (FeeMoreInfo) msg.obj;
				Tools.loadImage(feeInfo.getPic(), headerImg, CategoryMoreActivity.this);
				headerIntro.setText(feeInfo.getIntro());
				break;
			default:
				break;
			}
		}
	};
	
	Animation rotateAnimation;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);    //强制竖屏
		// Window features have to be requested before setContentView; Android throws if they come
		// after the content is set.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.category_more_activity);
		
		mLoadingDialog = DialogUtil.createLoadingDialog(this, "正在加载...");
		mLoadingDialog.show();
		
		// Added to the shared activity list here and removed again in onDestroy.
		App.activityList.add(this);
		initView();
	}
	
	private void initView(){
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.anim_play);
		
		titleName = getIntent().getStringExtra("title_name");
		data_url = getIntent().getStringExtra("url");
		recomm_position_id = getIntent().getStringExtra("recommend_pos_id");
		is_fee = getIntent().getIntExtra("is_fee", 0);
		
		llBack = (LinearLayout) findViewById(R.id.ll_common_tit_back_img);
		llBack.setOnClickListener(this);
		openPlayer = (ImageView) findViewById(R.id.common_playing_player);
		openPlayer.setOnClickListener(this);
		
		title_name = (TextView) findViewById(R.id.common_title_name);
		title_name.setText(titleName);
		title_name.setTypeface(Font.getFont());
		title_name.getPaint().setFakeBoldText(true); 
		
		// Lets the player post state changes to this screen; onDestroy removes the handler.
		FmPlayerManager.getInstance().addUiHandler(playerHandler);
		
		more_albums_list = (GridView)findViewById(R.id.more_album_list);
		more_albums_list.setOnItemClickListener(new AlbumOnItemClickListener());
		adapter = new  CategoryMoreAlbumsListAdapter(this);
		
		more_albums_list.setAdapter(adapter);
		more_albums_list.setOnScrollListener(new AlbumOnScrollViewListener());
		// The page parameter carries an item offset, starting at 0; the scroll listener raises it
		// by per_num for each later page.
		loadData(String.valueOf(startIndex), 1027);
		// Only a recommend position gets the header view and the intro request; without one,
		// headerImg and headerIntro are never looked up.
		if(!TextUtils.isEmpty(recomm_position_id)){
			headerView = findViewById(R.id.fee_request_more_detail_top);
			headerView.setVisibility(View.VISIBLE);
			headerImg = (ImageView) findViewById(R.id.fee_req_more_detail_pic);
			headerIntro = (TextView) findViewById(R.id.fee_detail_introduction);
			loadIntroud();
		}
		
	}

	private void startPlayAnimation(){
		openPlayer.startAnimation(operatingAnim);
		// isPlayAnimation lets playerHandler skip repeated START messages instead of restarting
		// the rotation.
		isPlayAnimation = true;
	}
	
	
	private void stopPlayAnimation(){
		isPlayAnimation = false;
		openPlayer.clearAnimation();
	}
	
	Handler playerHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Any state other than START stops the spinning icon.
			if(msg.what == PlayServer.START) {
				if(!isPlayAnimation)
					startPlayAnimation();
			}else{
				if(isPlayAnimation)
					stopPlayAnimation();
			}
		}
	};
	
	
	
	private boolean isPlayAnimation;
	
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onStop always clears the rotation, so it is restarted here when the player is already
		// playing.
		if(PlayServer.state == PlayServer.START) {
			startPlayAnimation();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		stopPlayAnimation();
	}

	
	private void loadData( String startIndex, int flag) {
	
		// Later pages use a different listener class; both are built around mHandler.
		DataProvider.DataListener dataListener = flag == 1031 ? new CategoryRequestMoreDataNewListener(mHandler)
				: new CategoryRequestMoreDataListener(mHandler);
		HashMap<String, String> map = new HashMap<String, String>();
		// Sends a constant is_type of 0 plus the offset, the page size and the fee flag from the
		// intent, which is 0 when the extra is absent.
		map.put("is_type", "0");
		map.put("page", startIndex);
		map.put("page_num", per_num);
		map.put("is_fee", String.valueOf(is_fee));
		
		DataProvider.getInstance().postDataWithContext(this, data_url, dataListener, flag, map);
	}
	
	private void loadIntroud() {
		
		FeeListMoreInfoListener dataListener = new FeeListMoreInfoListener(mHandler);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("recommend_pos_id", recomm_position_id);
		String url = "http://api.audio-service.example/recommend/recommposinfo";
		DataProvider.getInstance().postDataWithContext(this, url , dataListener, 1056, map);
	}
	
	
	/* 从详情页返回时，把收藏状态同步到列表 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores any other request or result code, and a result with no intent.
		if (resultCode != 81 || requestCode != 80 || data ==null) 
			return ;
		
	    RadioInfo albumFav = (RadioInfo) data.getExtras().get("checkFav");
	    data.getExtras().getInt("curpage");
	    
	    // Matches by id and stops at the first match, refreshing the grid only when an item was
	    // updated.
	    for (int i = 0; i < albumsInfo.size(); i++) {
			if(albumFav.getId() == albumsInfo.get(i).getId()){
				albumsInfo.get(i).setCollect(albumFav.isCollect());
				adapter.notifyDataSetChanged();
				return;
			}
		}
	  
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_common_tit_back_img:
			finish();
			break;
		case R.id.common_playing_player:
			MainFragmentActivity.openDetailActivity(this);
			break;

		default:
			break;
		}
		
	}
	
	
	private Dialog mLoadingDialog;
	//GridView 的点击事件 
	class AlbumOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// With a recommend position set, position 0 is ignored; without one every position
			// opens the detail screen.
			if(TextUtils.isEmpty(recomm_position_id)){
			}else {
				if(position == 0){
					//推荐位时第一项不可点击
					return;
				}
			}
			RadioInfo info = (RadioInfo)((Adapter) parent.getAdapter()).getItem(position);
			ImageView imgView = (ImageView) view.findViewById(R.id.gv_radio_img);
			CNTrace.d("info : " + info);
			// Paid albums open the detail screen only when the saved CP open state is non-zero;
			// with state 0 the order prompt is shown instead.
			if(info.getIs_fee() == 1 ){
				//  1需要计费状态， 0不用计费
				if(SharedPreferencesHelp.getCpOpenState(CategoryMoreActivity.this) == 0){
					CNRSdk.openOrderAlert(CategoryMoreActivity.this);
				}else{
					
					Intent intent = new Intent();
					intent.putExtra("raidoinfo", info);
					intent.setClass(CategoryMoreActivity.this,
						CategoryRequestMoreDetailActivity.class);
					CategoryMoreActivity.this.startActivityForResult(intent, retCode);
				}
			}else{

				Intent intent = new Intent();
				intent.putExtra("raidoinfo", info);
				intent.setClass(CategoryMoreActivity.this,
					CategoryRequestMoreDetailActivity.class);
				CategoryMoreActivity.this.startActivityForResult(intent, retCode);
			}
		}
		
	};

	/** 列表滚动监听，滚动到底部时分页加载 */
	class AlbumOnScrollViewListener implements AbsListView.OnScrollListener{
		/**firstItem为当前第一个可见的item的位置，
		 * visibleCount为当前加载在屏幕上的item数量，
		 * totalItemNumber为整个列表的item的数量，由此可以算出，现在最后一个加载的item位置就等于firstItem+visibleCount-1*/
		private int firstItem;
		private int visibleCount;
		private int totalItemNumber;
			
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			//上一页加载完成后才执行分页 
			if(scrollState == SCROLL_STATE_IDLE && datasize > 0 && finish ){
				
				int curPage;
				// temp is the number of items up to the last visible one, and curPage is its
				// ceiling over per_num: with 10 items and 8 visible from index 2, temp = 10,
				// curPage = 1, nextPage = 2.
				int temp = firstItem + visibleCount ;
				if(temp % (Integer.valueOf(per_num))  == 0){
					curPage = temp / (Integer.valueOf(per_num));
				}else{
					curPage = temp / (Integer.valueOf(per_num)) + 1;
				}
				
				
				int nextPage = curPage + 1;
				//滚动到底部时加载下一页，下一页超过 page_count 时停止加载
				if( temp == totalItemNumber && nextPage <= page_count ){
					finish = false;
					startIndex += Integer.valueOf(per_num);
					loadData(String.valueOf(startIndex), 1031);
				}
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Only records positions; the decision to load waits for onScrollStateChanged to
			// report the idle state.
			firstItem = firstVisibleItem;
			visibleCount = visibleItemCount ;
			totalItemNumber = totalItemCount;
		}
	}
	
	/**
	 * Returns a third of the shorter screen side, so 720 x 1280 gives 240.
	 */
	private int createTopicWidth(){
		int min = Math.min(CnrfmApplication.mScreenWidth,
				CnrfmApplication.mScreenHeight);
		return min/3;
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the addUiHandler call from initView and the activity-list entry from onCreate.
		FmPlayerManager.getInstance().removeHandler(playerHandler);
		App.activityList.remove(this);
	}
}
