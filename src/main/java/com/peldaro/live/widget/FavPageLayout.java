/*
 * Builds the favourites screen: a ViewPager with an album list at page 0 and a program list at
 * page 1, each filled from a paged favourites request and extended as pages arrive. addData picks
 * a list by curPage and calls getData, which posts the request with adataListener or
 * pdataListener. The MSG_FAVORITE_ALIST and MSG_FAVORITE_PLIST cases of mHandler take a list of
 * FavList pages, append their items and advance page0index or page1index. A 1024 message carrying
 * a RadioInfo posts a cancel request, and the 1018 case shows a toast. MyOnPageChangeListener
 * keeps curPage matched to the visible tab, and the album list's scroll listener calls addData
 * when the list rests at its bottom.
 */
package com.peldaro.live.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.app.entity.FavList;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.app.utils.SystemUtils;
import com.peldaro.live.R;
import com.peldaro.live.adapter.FavResultAlbumAdapter;
import com.peldaro.live.adapter.FavResultCommonAdapter;
import com.peldaro.live.adapter.NormalPageAdapter;
import com.peldaro.live.datalistener.FavAlbumResultDataListener;
import com.peldaro.live.datalistener.FavProgramResultDataListener;
import com.peldaro.live.datalistener.FavResultDataListener;
import com.peldaro.live.datalistener.FavResultDelDataListener;
import com.peldaro.live.fragment.CategoryRequestMoreDetailActivity;
import com.peldaro.live.fragment.DetailPlayerActivity;
import com.peldaro.live.fragment.FavActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Favourites screen. It pages through two server lists, albums (type "2") and programs (type "1"),
 * PAGENUM items per request, pages counted from 1.
 */
public class FavPageLayout extends RelativeLayout {
	
	/**
	 * What codes that mHandler treats as an album page and a program page of results.
	 */
	private static final int MSG_FAVORITE_ALIST = 100112;
	private static final int MSG_FAVORITE_PLIST = 100113;
	/**
	 * Sent as page_num; it is a String because every dataMap value is a String.
	 */
	static final String PAGENUM = "20";
	Context context;
	FavAlbumResultDataListener adataListener;
	FavProgramResultDataListener pdataListener;
	FavResultDelDataListener deldataListener; 
	FavActivity activity;
		
	/**
	 * 0 means albums and 1 means programs; addData does nothing for any other value.
	 */
	private int curPage ;
	
	
	TextView btnAlbum;
	TextView btnProgram;
	ImageView albumRedImg;
	ImageView albumPinkImg;
	ImageView programRedImg;
	ImageView programPinkImg;
	/**
	 * Objects whose mListView, favAdapter and favIsnull this class reaches directly.
	 */
	FavResultAlbumPageLayout proAlbumPageLayout;
	FavResultCommonPageLayout proCommonPageLayout;
	
	FavResultDataListener dataListener;
			
	ViewPager favViewPager;
	/**
	 * Raw list handed to NormalPageAdapter; insertion order gives the page index that the tabs and
	 * curPage use.
	 */
	public ArrayList fragmentList;
	
	/**
	 * Holds only the latest message's pages and is replaced by each new one.
	 */
	private ArrayList<FavList> rInfos = new ArrayList<FavList>();
	/**
	 * Items gathered so far: rInfos0 for the album tab and rInfos1 for the program tab.
	 */
	private ArrayList<RadioInfo> rInfos0 = new ArrayList<RadioInfo>();
	private ArrayList<RadioInfo> rInfos1 = new ArrayList<RadioInfo>();
	/**
	 * The next page to request, counted from 1. Each index advances only when its page message is
	 * handled, so a request that gets no page leaves the index where it was.
	 */
	private int page0index = 1;
	private int page1index = 1;
	/**
	 * True from an album page request until its reply or its failure, so that page is not asked
	 * for twice.
	 */
	private boolean albumLoading;
	/**
	 * Reused for every request: filled just before each post and cleared right after it.
	 */
	HashMap<String, String> dataMap = new HashMap<String, String>(); 
	/**
	 * Created without a Looper argument, so it handles messages on the looper of the thread that
	 * built this view.
	 */
	public Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1018:	
				// Only an object equal to "0" shows the toast; any other value is ignored
				// silently.
				if(msg.obj.equals("0")){					
					Toast.makeText(context, "删除成功！", Toast.LENGTH_SHORT).show();					       
				}
				break;
			case 1024:
				//点击了取消操作
				RadioInfo tmpRadioInfo = (RadioInfo) msg.obj;
				dataMap.put("sn", SystemUtils.getMd5UniqueID(context));
				dataMap.put("type_id", tmpRadioInfo.getType());
				dataMap.put("value_id", Integer.toString(tmpRadioInfo.getId()));

				DataProvider.getInstance().postDataWithContext(context,
						"http://api.radio.example/favorite/cancel", deldataListener, 1018,dataMap);
				dataMap.clear();
				break;
			// Appends the page to the accumulated rInfos0 and rebinds the whole list. parseInt
			// throws if totalPage is not numeric. Example: with totalPage "3", items are appended
			// while page0index is 1 through 3.
			case MSG_FAVORITE_ALIST:
				rInfos = (ArrayList) msg.obj;
				for (int i = 0; i < rInfos.size(); i++) {
					if (page0index<=Integer.parseInt(rInfos.get(i).getTotalPage())) {						
						for (int j=0; j < rInfos.get(i).getRadioList().size(); j++) {
							rInfos0.add(rInfos.get(i).getRadioList().get(j));
						}
					}											
				}
				// The whole accumulated list is rebound. page0index advances before albumLoading
				// is cleared, so the next addData asks for the following page.
				loadAlbumData(0, rInfos0);
				page0index++;
				albumLoading = false;
				break;
			case MSG_FAVORITE_PLIST:
				// Same appending as the album case, but no loading flag is set or cleared for this
				// list.
				rInfos = (ArrayList) msg.obj;
				for (int i = 0; i < rInfos.size(); i++) {
					if (page1index<=Integer.parseInt(rInfos.get(i).getTotalPage())) {						
						for (int j=0; j < rInfos.get(i).getRadioList().size(); j++) {
							rInfos1.add(rInfos.get(i).getRadioList().get(j));
						}
					}											
				}
				// Example: if the first reply carries no items, rInfos1 stays empty and favIsnull
				// becomes visible. The list's own visibility is not touched here.
				proCommonPageLayout.favIsnull.setVisibility(rInfos1.size() == 0 ? VISIBLE : INVISIBLE);
				// The adapter receives the list object itself, so later appends appear after the
				// next notify call.
				proCommonPageLayout.favAdapter.infos = rInfos1;
				proCommonPageLayout.favAdapter.notifyDataSetChanged();
				page1index++;
				break;
			default:
				break;
			}
		}
	};
	
	public FavPageLayout(Context context,FavActivity activity) {
		super(context);
		this.context = context;
		this.activity = activity;
		init();
	}
	private void init() {
		//节目点击处理事件
		class RecommendOnItemClickListener implements AdapterView.OnItemClickListener {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Views that do not carry this adapter's holder tag are ignored.
				if (view.getTag() instanceof FavResultCommonAdapter.FavViewHolder) {
					TextView name = (TextView) view.findViewById(R.id.fav_dt_name);
					RadioInfo info = (RadioInfo) name.getTag();
					if (info != null && info.getPlayUrlList() != null && info.getPlayUrlList().size() >= 1) {
						DetailPlayerActivity.lanuchActivity(activity, info);
					}
				}
			}
		}
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.fav_page_layout, null);
		addView(view);
		
		fragmentList = new ArrayList<>();
		proAlbumPageLayout = new FavResultAlbumPageLayout(activity);
		//专辑点击处理事件
		AdapterView.OnItemClickListener recommendOnItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (view.getTag() instanceof FavResultAlbumAdapter.FavAlbumViewHolder) {
					ImageView albumImg = (ImageView) view.findViewById(R.id.fav_album_item_img);
					RadioInfo info = (RadioInfo) albumImg.getTag();
					Intent intent=new Intent(activity, CategoryRequestMoreDetailActivity.class);
					if (info != null) {
						if (info.isCollect() == false) {
							info.setCollect(true);
							
						} 
							intent.putExtra("raidoinfo", info);
							intent.putExtra("position", position);
							activity.startActivityForResult(intent,0);						
					}
				}
			}
		};
		proAlbumPageLayout.mListView
		.setOnItemClickListener(recommendOnItemClickListener);
		//专辑分页处理事件
		AbsListView.OnScrollListener recommendOnScrollListener = new AbsListView.OnScrollListener() {
			// Set by onScroll when the last item is visible and consumed by onScrollStateChanged.
			private boolean isLastRow = false;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fetches the next page only once scrolling stops at the bottom and the last page
				// has arrived. Resetting the flag limits this to one fetch per arrival.
				if (isLastRow && scrollState == SCROLL_STATE_IDLE && !albumLoading) {
					// 滚动到底部后加载下一页
					isLastRow = false;
					addData();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// 滚动时一直回调，直到停止滚动时才停止回调。单击时回调一次。
				if ((firstVisibleItem + visibleItemCount) == totalItemCount
						&& totalItemCount > 0) {
					isLastRow = true;
				}
			}
		};
		proAlbumPageLayout.mListView
			.setOnScrollListener(recommendOnScrollListener);
		proAlbumPageLayout.favAdapter.mHandler=mHandler;
		fragmentList.add(proAlbumPageLayout);
		proCommonPageLayout = new FavResultCommonPageLayout(activity);
		proCommonPageLayout.mListView.setOnItemClickListener(new RecommendOnItemClickListener());
		proCommonPageLayout.favAdapter.mHandler = mHandler;
		fragmentList.add(proCommonPageLayout);
		
		favViewPager = (ViewPager) findViewById(R.id.fav_result_viewpager);
		favViewPager.setCurrentItem(0);

		NormalPageAdapter adapter = new NormalPageAdapter(fragmentList, 0);
		favViewPager.setAdapter(adapter);
		favViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		initWidget();
				
		// The listeners are created before the addData calls below, so those first requests get
		// non-null listeners; getData passes whichever listener the field holds when it is called.
		adataListener = new FavAlbumResultDataListener(
				FavPageLayout.this) {
			@Override
			public void onNoData(int type) {
				// a page whose request failed may be asked for again
				albumLoading = false;
			}
		};
		// No onNoData override here, so a failed program request changes no state in this class.
		pdataListener = new FavProgramResultDataListener(
				FavPageLayout.this);
		deldataListener = new FavResultDelDataListener(
				FavPageLayout.this);
		
		// Requests page 1 of both tabs at start-up and then sets curPage back to 0 to match the
		// pager's first item. Only the album request sets albumLoading.
		curPage=0;
		addData();
		
		curPage=1;
		addData();
		
		curPage=0;
	}
	
	private void initWidget() {
		btnProgram = (TextView) findViewById(R.id.fav_result_btn_program);
		btnAlbum = (TextView) findViewById(R.id.fav_result_btn_album);
		
		btnAlbum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setOneSelect();
				favViewPager.setCurrentItem(0);
			}
		});
		btnProgram.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTwoSelect();
				favViewPager.setCurrentItem(1);
			}
		});
		programRedImg = (ImageView) findViewById(R.id.fav_program_red);
		programPinkImg = (ImageView) findViewById(R.id.fav_program_pink);

		albumRedImg = (ImageView) findViewById(R.id.fav_album_red);
		albumPinkImg = (ImageView) findViewById(R.id.fav_album_pink);
		
	}
	
	/**
	 * Sets all four indicator images and both text colours for the album tab; setTwoSelect is its
	 * exact mirror.
	 */
	private void setOneSelect() {
		programPinkImg.setVisibility(View.VISIBLE);
		programRedImg.setVisibility(View.INVISIBLE);
		albumPinkImg.setVisibility(View.INVISIBLE);
		albumRedImg.setVisibility(View.VISIBLE);
		
		btnAlbum.setTextColor(getResources().getColor(R.color.common_grey_bg));
		btnProgram.setTextColor(getResources().getColor(R.color.title_text_color));
	}
	
	private void setTwoSelect() {
		programPinkImg.setVisibility(View.INVISIBLE);
		programRedImg.setVisibility(View.VISIBLE);
		albumPinkImg.setVisibility(View.VISIBLE);
		albumRedImg.setVisibility(View.INVISIBLE);
		
		btnAlbum.setTextColor(getResources().getColor(R.color.title_text_color));
		btnProgram.setTextColor(getResources().getColor(R.color.common_grey_bg));
	}
	/**
	 * An empty list shows favIsnull and hides the list view. Otherwise the adapter gets the same
	 * list object and redraws.
	 */
	private void loadAlbumData(int stamp, ArrayList<RadioInfo> infos) {
		if(infos.size()==0){
			proAlbumPageLayout.favIsnull.setVisibility(VISIBLE);
			proAlbumPageLayout.mListView.setVisibility(INVISIBLE);
		}
		else{
			proAlbumPageLayout.mListView.setVisibility(VISIBLE);
			proAlbumPageLayout.favIsnull.setVisibility(INVISIBLE);
			proAlbumPageLayout.favAdapter.infos = infos;
			proAlbumPageLayout.favAdapter.notifyDataSetChanged();
		}
	}	
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener { 
		 
        @Override 
        public void onPageSelected(int position) { 
    		// Keeping curPage in step decides which list the next addData call requests.
    		if (position == 0) {
    			curPage=0;
    			setOneSelect();
    		} 
            else if (position == 1) {
            	curPage=1;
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
	
	/**
	 * albumLoading is set before the post, so a second bottom-idle event waits for this page; the
	 * program branch sets no flag.
	 */
	public void addData(){
		if(curPage==0){
			albumLoading = true;
			getData("2",String.valueOf(page0index));
		}
		else if(curPage==1){
			getData("1",String.valueOf(page1index));
		}
	}
	
	/**
	 * Type "1" posts with pdataListener and code 1016, and type "2" with adataListener and code
	 * 1017. Any other type posts nothing, but the map is still cleared. Example: the first album
	 * request sends type "2", page "1" and page_num "20".
	 */
	public void getData(String type,String page) {
		
		dataMap.put("type", type);
		dataMap.put("page", page);
		dataMap.put("page_num", PAGENUM);
		dataMap.put("sn", SystemUtils.getMd5UniqueID(context));
		int what;
		if ("1".equals(type)) {
			what = 1016;
			DataProvider.getInstance().postDataWithContext(context,
					"http://api.radio.example/favlist/getFavlist", pdataListener, what, dataMap);
		} else if ("2".equals(type)) {
			what = 1017;
			DataProvider.getInstance().postDataWithContext(context,
					"http://api.radio.example/favlist/getFavlist", adataListener, what, dataMap);
		}

		// Clearing keeps the next request, including a 1024 cancel, from carrying over keys such
		// as type and page.
		dataMap.clear();
	}
	
}
