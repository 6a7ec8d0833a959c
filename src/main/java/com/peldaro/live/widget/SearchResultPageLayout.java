/*
 * Shows search results on four swipeable pages (all, programs, albums, live radio), with a tab row
 * whose red and pink indicator images mark the current page. setHotword stores the keyword in a
 * static field and sends a combined search. It also asks the program, album and live pages to
 * reload their first page, and loadCurResult picks between that and a single typed request.
 * mHandler handles message 1102, the id the combined request is sent with: it groups the results
 * by type and passes at most three of each kind to the all-results page's three adapters. Tab
 * clicks and page swipes both end in the matching setXxxSelect method, so the indicators follow
 * either way.
 */
package com.peldaro.live.widget;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.app.entity.SearchHotAllResult;
import com.peldaro.app.utils.Helpers;
import com.peldaro.app.utils.SystemUtils;
import com.peldaro.app.utils.ToastUtil;
import com.peldaro.live.R;
import com.peldaro.live.adapter.NormalPageAdapter;
import com.peldaro.live.datalistener.SearchHotAllListener;
import com.peldaro.live.fragment.SearchResultActivity;

import java.util.ArrayList;
import java.util.HashMap;

//我要点播的搜索结果页面
public class SearchResultPageLayout extends RelativeLayout {
	ImageView indexRedImg,indexPinkImg;
	ImageView programRedImg,programPinkImg;
	ImageView albumRedImg,albumPinkImg;
	public SearchResultAlbumPageLayout albumPageLayout;
	public SearchResultProgramPageLayout programPageLayout;
	public SearchResultIndexLivePageLayout indexLivePageLayout;
	public SearchResultAllPageLayout resultAllPageLayout;
	/**
	 * The order of this list fixes the page indexes 0 to 3 as all, program, album and radio. The
	 * tab clicks, onPageSelected and the handler's get(0) all depend on that order.
	 */
	ArrayList<View> fragmentList;
	private SearchResultActivity activity;
	TextView btnAll;
	TextView btnProgram;
	TextView btnAlbum;
	private TextView btnRadio;
	private ImageView radioPinkImg;
	private ImageView radioRedImg;
	public ViewPager searchViewPager;
	
	/**
	 * These four lists become the infos of the all-results adapters in the 1102 case; the first
	 * holds nothing in the shown code.
	 */
	public ArrayList<RadioInfo> infosAll = new ArrayList<RadioInfo>();//所有
	public ArrayList<RadioInfo> programInfos = new ArrayList<RadioInfo>();//节目
	public ArrayList<RadioInfo> albumInfos = new ArrayList<RadioInfo>();//专辑
	public ArrayList<RadioInfo> liveInfos = new ArrayList<RadioInfo>();//电台
	public SearchResultPageLayout(SearchResultActivity activity) {
		super(activity);
		this.activity = activity;
		init();
	}
	
	//请求关键字
	public static String hotword;
	/**
	 * Runs only with a network: it stores the keyword, sends the combined request (state 0), shows
	 * the loading dialog and reloads page 1 of the three typed pages with drop true, which clears
	 * their old rows. The dialog is dismissed in mHandler; without a network the user only gets a
	 * toast.
	 */
	public void setHotword(String hotword){
		if(Helpers.isNetworkAvailable(activity)){
			this.hotword = hotword;
			loadData(0);
			activity.mLoadingDialog.show();	
			programPageLayout.loadData(1,hotword, true);
			albumPageLayout.loadData(1,hotword, true);
			indexLivePageLayout.loadData(1,hotword, true);
		}else{
			ToastUtil.showToast(activity, "网络异常");
		}
	}


	/**
	 * The inflated layout must be added before findViewById is called on this view, or the pager
	 * and tab lookups would return null.
	 */
	private void init() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.search_result_layout, null);
		addView(view);
		fragmentList = new ArrayList<View>();
		programPageLayout = new SearchResultProgramPageLayout(getContext());
		albumPageLayout = new SearchResultAlbumPageLayout(getContext(),this.activity);
		indexLivePageLayout = new SearchResultIndexLivePageLayout(getContext());
		resultAllPageLayout = new SearchResultAllPageLayout(getContext());
		fragmentList.add(resultAllPageLayout);
		fragmentList.add(programPageLayout);
		fragmentList.add(albumPageLayout);
		fragmentList.add(indexLivePageLayout);
		searchViewPager = (ViewPager) findViewById(R.id.search_result_viewpager);
		NormalPageAdapter adapter = new NormalPageAdapter(fragmentList, 0);
		searchViewPager.setAdapter(adapter);
		searchViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Runs after the adapter is set; the tabs it wires call setCurrentItem on the pager.
		initWidget();
	}

	private void initWidget() {
		btnAll = (TextView) findViewById(R.id.search_result_btn_all);
		btnProgram = (TextView) findViewById(R.id.search_result_btn_program);
		btnAlbum = (TextView) findViewById(R.id.search_result_btn_album);
		btnRadio = (TextView) findViewById(R.id.search_result_btn_radio);
		indexRedImg = (ImageView) findViewById(R.id.index_red);
		indexPinkImg = (ImageView) findViewById(R.id.index_pink);
		programRedImg = (ImageView) findViewById(R.id.program_red);
		programPinkImg = (ImageView) findViewById(R.id.program_pink);
		albumRedImg = (ImageView) findViewById(R.id.album_red);
		albumPinkImg = (ImageView) findViewById(R.id.album_pink);
		radioRedImg = (ImageView) findViewById(R.id.radio_red);
		radioPinkImg = (ImageView) findViewById(R.id.radio_pink);
		
		
		// Each tab updates the indicators and then switches page; when the page changes, ViewPager
		// also calls onPageSelected, which applies the same select method again.
		btnAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setOneSelect();
				searchViewPager.setCurrentItem(0);
			}
		});
		btnProgram.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setTwoSelect();
				searchViewPager.setCurrentItem(1);
			}
		});
		btnAlbum.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setThreeSelect();
				searchViewPager.setCurrentItem(2);
			}
		});
		btnRadio.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setFourSelect();
				searchViewPager.setCurrentItem(3);
			}
		});
	}

	/**
	 * In every select method the chosen tab shows red and hides pink, while the other three show
	 * pink and hide red, so exactly one red image is visible afterwards.
	 */
	public void setFourSelect(){
		radioRedImg.setVisibility(View.VISIBLE);
		radioPinkImg.setVisibility(View.INVISIBLE);
		
		indexPinkImg.setVisibility(View.VISIBLE);
		indexRedImg.setVisibility(View.INVISIBLE);
		programPinkImg.setVisibility(View.VISIBLE);
		programRedImg.setVisibility(View.INVISIBLE);
		albumPinkImg.setVisibility(View.VISIBLE);
		albumRedImg.setVisibility(View.INVISIBLE);
	}
	
	public void setOneSelect() {
		indexPinkImg.setVisibility(View.INVISIBLE);
		indexRedImg.setVisibility(View.VISIBLE);
		programPinkImg.setVisibility(View.VISIBLE);
		programRedImg.setVisibility(View.INVISIBLE);
		albumPinkImg.setVisibility(View.VISIBLE);
		albumRedImg.setVisibility(View.INVISIBLE);
		radioRedImg.setVisibility(View.INVISIBLE);
		radioPinkImg.setVisibility(View.VISIBLE);
	}

	private void setTwoSelect() {
		programPinkImg.setVisibility(View.INVISIBLE);
		programRedImg.setVisibility(View.VISIBLE);
		albumPinkImg.setVisibility(View.VISIBLE);
		albumRedImg.setVisibility(View.INVISIBLE);
		indexPinkImg.setVisibility(View.VISIBLE);
		indexRedImg.setVisibility(View.INVISIBLE);
		radioRedImg.setVisibility(View.INVISIBLE);
		radioPinkImg.setVisibility(View.VISIBLE);
	}

	private void setThreeSelect() {
		albumPinkImg.setVisibility(View.INVISIBLE);
		albumRedImg.setVisibility(View.VISIBLE);
		programPinkImg.setVisibility(View.VISIBLE);
		programRedImg.setVisibility(View.INVISIBLE);
		indexPinkImg.setVisibility(View.VISIBLE);
		indexRedImg.setVisibility(View.INVISIBLE);
		radioRedImg.setVisibility(View.INVISIBLE);
		radioPinkImg.setVisibility(View.VISIBLE);
	}

	//加载数据
	public static final String DEFAULT_PAGE_INDEX = "10";// 默认数量
	String type;
	/**
	 * State 0 sends only the keyword, for the combined search; states 1 to 3 also send pageIndex
	 * and a type from getType. Every state posts with request id 1102. Without a network it only
	 * dismisses the loading dialog.
	 */
	public void loadData(int state) {
		if (!Helpers.isNetworkAvailable(getContext())) {
			activity.mLoadingDialog.dismiss();
		} else {
			HashMap<String,String> params = new HashMap<>();
			params.put("keyword", hotword);
			if(state != 0){
				params.put("pageIndex", DEFAULT_PAGE_INDEX);
				params.put("type",getType(state) + "");
			}
			SearchHotAllListener listener = new SearchHotAllListener(this);
			DataProvider.getInstance().postDataWithContext(getContext(), "http://api.radio.example/search/multiResult", listener,1102, params);
		}	
	}
	
	/**
	 * Created with the no-argument Handler constructor, so its messages run on the Looper of the
	 * thread that built this view.
	 */
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 1102:
					searchHotAllResults = (ArrayList<SearchHotAllResult>) msg.obj;
					if (SystemUtils.isListValidate(searchHotAllResults)) {
						resultAllPageLayout = (SearchResultAllPageLayout) fragmentList.get(0);
						// This check reads indexes 0, 1 and 2, so a valid list must hold at least
						// three entries. When all three counts are "0", the empty-state text is
						// shown and the dialog is dismissed here, because the break skips the
						// shared dismiss below.
						if(searchHotAllResults.get(0).getCount().equals("0")&&searchHotAllResults.get(1).getCount().equals("0")
								&&searchHotAllResults.get(2).getCount().equals("0")){
							resultAllPageLayout.indexText.setVisibility(View.VISIBLE);
							resultAllPageLayout.mSearchResultLayout.setVisibility(View.GONE);
							activity.mLoadingDialog.dismiss();
							break;
						}else{
							// Fresh lists are made on each response, so grouping from an earlier
							// search does not carry over.
							infosAlbum = new ArrayList<RadioInfo>();
							infosAlbumProgram = new ArrayList<RadioInfo>();
							infosRadioLive = new ArrayList<RadioInfo>();
							for(SearchHotAllResult info : searchHotAllResults){
								if (info != null) {
									String type = String.valueOf(info.getType());
									ArrayList<RadioInfo> infos = info.getList();
									if (!SystemUtils.isListValidate(infos)) {
										infos = new ArrayList<RadioInfo>();
									}
									// The count is parsed from the server string; text that is not
									// a number throws NumberFormatException and leaves the dialog
									// open.
									int count = Integer.parseInt(info.getCount());
								// Type 5 is programs, 4 is albums and 6 is live radio; any other
								// type is skipped. Each ShowXxxRl gets the server's total count,
								// not the number of items in the list.
								if("5".equals(type)){
									//节目
									infosAlbumProgram.addAll(infos);
									resultAllPageLayout.ShowProgRl(count);
								}else if("4".equals(type)){
									//专辑
									infosAlbum.addAll(infos);
									resultAllPageLayout.ShowAlbumRl(count);
								}else if("6".equals(type)){
									//电台
									infosRadioLive.addAll(infos);
									resultAllPageLayout.ShowLiveRl(count);
								}
									
								
								}
							}
							// 设置最初显示
							searchViewPager.setCurrentItem(0);
							// Each divider is the number of items shown, capped at 3. For example,
							// 7 programs, 2 albums and 0 live give programInfos the first 3
							// programs, albumInfos 2 albums, liveInfos none, and a dividerStr of
							// "3,2,0".
							int dividerProgram = infosAlbumProgram.size();
							int dividerAlbum = infosAlbum.size();
							int dividerLive = infosRadioLive.size();
							// When the adapters still hold the lists assigned further down, these
							// clears also empty programInfos, albumInfos and liveInfos before the
							// new items are added.
							resultAllPageLayout.progSearchResultAllAdapter.infos.clear();
							resultAllPageLayout.albumResultAllAdapter.infos.clear();
							resultAllPageLayout.liveResultAllAdapter.infos.clear();
								
							
							if (dividerProgram >= 3) {
								for (int i = 0; i < 3; i++) {
									programInfos.add(infosAlbumProgram.get(i));
								}
								dividerProgram = 3;
							} else {
								programInfos.addAll(infosAlbumProgram);
							}
							if (dividerAlbum >= 3) {
								for (int i = 0; i < 3; i++) {
									albumInfos.add(infosAlbum.get(i));
								}
								dividerAlbum = 3;
							} else {
								albumInfos.addAll(infosAlbum);
							}
							if (dividerLive >= 3) {
								for (int i = 0; i < 3; i++) {
									liveInfos.add(infosRadioLive.get(i));
								}
								dividerLive = 3;
							} else {
								liveInfos.addAll(infosRadioLive);
							}
							String dividerStr = dividerProgram + ","
									+ dividerAlbum + "," + dividerLive;
							resultAllPageLayout.setViewTypeDivider(dividerStr);
							// Gives the all-results page references to this layout and the sibling
							// pages.
							resultAllPageLayout.getPageLayouts(SearchResultPageLayout.this,indexLivePageLayout, programPageLayout, albumPageLayout, resultAllPageLayout);
							resultAllPageLayout.progSearchResultAllAdapter.infos = programInfos;
							resultAllPageLayout.progSearchResultAllAdapter.notifyDataSetChanged();
							resultAllPageLayout.albumResultAllAdapter.infos = albumInfos;
							resultAllPageLayout.albumResultAllAdapter.notifyDataSetChanged();
							resultAllPageLayout.liveResultAllAdapter.infos = liveInfos;
							resultAllPageLayout.liveResultAllAdapter.notifyDataSetChanged();
							resultAllPageLayout.indexText.setVisibility(View.GONE);	
							resultAllPageLayout.mSearchResultLayout.setVisibility(View.VISIBLE);
						}
					}else {
						// Reached when the result list fails isListValidate; the empty text is
						// shown and the program list is hidden.
						resultAllPageLayout.indexText.setVisibility(View.VISIBLE);
						resultAllPageLayout.mProgramListView.setVisibility(View.GONE);

					}
					// Shared dismiss for the non-empty and invalid-list paths.
					activity.mLoadingDialog.dismiss();
					break;
			}
		}
	};
	private ArrayList<SearchHotAllResult> searchHotAllResults = new ArrayList<SearchHotAllResult>();
	
	public ArrayList<RadioInfo> infosAlbum;
	public ArrayList<RadioInfo> infosAlbumProgram;
	public ArrayList<RadioInfo> infosRadioLive;
	//	当 type=4专辑；type=5节目；type=6直播时；
	private int getType(int state){
		int type = 0;
		if(state==1){
			type = 4;
		}else if(state==2){
			type = 5;
		}else if(state==3){
			type = 6;
		}
		return type;
	}
	
	/**
	 * States 1 to 3 set the shared hotword and send one typed request through loadData, without
	 * showing the loading dialog. State 0 and any unknown state go through setHotword, which also
	 * reloads the sub-pages.
	 */
	public void loadCurResult(int state,String hotword){
		// 这里还是调用setHotword里面的设置hotword
		switch (state) {
		case 0:
			setHotword(hotword);
			break;
		case 1:
			this.hotword = hotword;
			loadData(state);
			break;
		case 2:
			this.hotword = hotword;
			loadData(state);
			break;
		case 3:
			this.hotword = hotword;
			loadData(state);
			break;
		default:
			setHotword(hotword);
			break;
		}
	}
	/**
	 * Keeps the indicators in step with swipes: positions 0 to 3 call the matching select method,
	 * and any other position leaves them unchanged.
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			if (position == 0) {
				setOneSelect();
			} else if (position == 1) {
				setTwoSelect();
			} else if (position == 2){
				setThreeSelect();
			} else if (position == 3){
				setFourSelect();
			}

		}
	}

}
