/*
 * Builds a tabbed detail view: a ViewPager for page content, under a horizontal row of channel
 * buttons with a sliding cursor image. The constructor inflates the layout, connects a
 * NormalPageAdapter and a ViewPagerDetailChangeListener to the pager, and places the cursor under
 * the starting item. addChannelType then fills the row with one button per Channel and makes this
 * object each button's click listener. A click, or a call to setPerfromClick, therefore runs
 * onClick, which moves the cursor, switches the pager page and recolours the buttons.
 * currentChannel and currentPosition are shared across these steps: the first holds the selected
 * index and the second the cursor's start x.
 */
package com.peldaro.live.widget;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.app.entity.Channel;
import com.peldaro.app.utils.Debug;
import com.peldaro.live.R;
import com.peldaro.live.adapter.NormalPageAdapter;

import java.util.ArrayList;
import java.util.List;

public class CompareDetailView implements View.OnClickListener{  
	
	public ViewPager viewPager;//页卡内容  
	public ArrayList<View> viewPageList;// Tab页面列表  
	public NormalPageAdapter adapter;
	ImageView cursorView;// 滚动条图片  
	/**
	 * This is only a default. getDisplayMetrics overwrites it in the constructor with half the
	 * screen width less a margin, and the result is used both as each tab's width and as the
	 * cursor's step per tab.
	 */
	private int buttonWidth = 150; // 滚动条宽度  
	private float slideHeight= 40; //滚动条高度
	/**
	 * Extra gap per tab that startMoveCursor adds to the cursor target; it stays 0 here, so each
	 * tab step is buttonWidth alone.
	 */
	private float slidewidth = 0;
	View mainView; // 得到页卡的布局  
	Activity activity; // Activity
	/**
	 * Start x of the next cursor animation. Callers set it before startMoveCursor, which reads it
	 * but never updates it.
	 */
	float currentPosition = 0;
	public Button selectItem;
	public Button tabButton ;
	private HorizontalScrollView scrollView;
	public LinearLayout channelLayout; 
	LayoutInflater mInflater;
	private List<Button> channelBtnList; 
	/**
	 * Per-tab gap that onClick adds when it computes currentPosition.
	 */
	int buttonSpace = 10;
	String tabType;
    public int currentChannel;
    TextView sepLine;
    
	public CompareDetailView(Activity activity, ArrayList<View> viewPageList,
			int currentItem,String tabType) { 
		this.viewPageList = viewPageList;
		this.activity = activity;
		// Must run before setMinimumWidth below, which reads the buttonWidth this call computes.
		getDisplayMetrics();
		mInflater=LayoutInflater.from(this.activity);  		     
		mainView =  mInflater.inflate(R.layout.slidepagerdetailview, null);//主界面布局
		viewPager = (ViewPager) mainView.findViewById(R.id.vPager);//内容区域 
		scrollView = (HorizontalScrollView) mainView.findViewById(R.id.horizontalScrollView);
		cursorView = (ImageView) mainView.findViewById(R.id.img1);//滚动插图
		cursorView.setMinimumWidth(buttonWidth);
		channelLayout = (LinearLayout) mainView.findViewById(R.id.top_title_father_layout); // 菜单列表 
		adapter = new NormalPageAdapter(viewPageList, currentItem);//构造适配器 
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPagerDetailChangeListener(this));
		this.setCurrentItem(currentItem); 
		// The animation starts from the same x it ends at, since slidewidth is 0. This places the
		// cursor under tab currentItem without visible motion.
		currentPosition = buttonWidth*currentItem;
		startMoveCursor(currentItem);
		itemOnSelect(currentItem);
		this.tabType = tabType;
		this.currentChannel = currentItem;
		// channelBtnList is still null at this point, so this call does nothing; a click only
		// happens once addChannelType has created the buttons and setPerfromClick is called again.
		this.setPerfromClick(currentItem);
	}
	
	private void getDisplayMetrics(){
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		float marginWidtd = activity.getResources().getDimension(R.dimen.video_detail_recommend_margin);
		int widthPi = dm.widthPixels;
		// Example: a 1080-pixel-wide screen with a 40-pixel margin gives (int)(540 - 40) = 500.
		buttonWidth = (int) (widthPi/2-marginWidtd);
	}
	
	public void setCurrentItem(int i){
		this.viewPager.setCurrentItem(i);
	}
	
	
	/**
	 * 设置页卡内容
	 */
	private void setViewContext() {
		  viewPager.setAdapter(new NormalPageAdapter(viewPageList,this.currentChannel));
	}

	/**
	 *  触发页签更新 
     */
	public void freshView(){
		///调用PagerAdapter pagerAdapter.notifyDataSetChanged(); 重新加载页签
		 viewPager.post(new Thread(){  
			// post queues this Runnable on the pager's UI thread. The Thread object serves only as
			// a Runnable and is never started, so notifyDataSetChanged runs on the main thread.
			public void run(){
				adapter.notifyDataSetChanged();
		  }});	
	}
	
	/**
	 * 更新viewPage的内容列表
	 */
    public void setViewPageList(ArrayList<View> viewPageList){
    	this.viewPageList = viewPageList;
    	// The adapter keeps its own reference to the list, so both must change together for the
    	// pager to see the new pages; call freshView afterwards to redraw.
    	this.adapter.viewList = viewPageList;
    }
    
    public View getView(){
    	return this.mainView;
    }
     
    public ViewPager getViewPage(){
    	return this.viewPager;
    }
	
    public void clearAllView(){
    	this.viewPager.removeAllViews();
    }

    public int getCurrentChannel(){
    	return this.currentChannel;
    }
	/**
	 * 滚动条滚动
	 * @param index 图片下标
	 */
	public void startMoveCursor(int index){ 
		this.currentChannel = index;
		 // The target x is index * (buttonWidth + slidewidth); with buttonWidth 500 and index 2
		 // that is 1000.
		 int toX =  (buttonWidth*index)+(int)(index*this.slidewidth);
		 TranslateAnimation animation = new TranslateAnimation(currentPosition, toX, 0, 0);
	     animation.setFillAfter(true);//True:图片停在动画结束位置
	     // The cursor's layout position never changes, so fill-after is what keeps it drawn at toX
	     // once the animation ends.
	     cursorView.setAnimation(animation);
	}
	
	/**
	 * 设置频道展示
	 */
	public void setPerfromClick(int i)
	{
		if (null!=this.channelBtnList){
			// The size check keeps get in range; an index past the last button is silently
			// ignored.
			if (null!=this.channelBtnList && this.channelBtnList.size()>i)
			{
				// This goes through onClick, because addChannelType registers this object as every
				// button's listener.
				this.channelBtnList.get(i).performClick();
			}
		}
	}
	

	
	/**
	 * 加载Tab信息，动态创建Button 到选项卡中
	 * @param channels 选项卡列表信息
	 */
	public void addChannelType(ArrayList<Channel> channels)
	{ 
		if(channels != null)
		{ 
			// The old buttons are cleared and channelBtnList is rebuilt, so repeated calls replace
			// the tabs instead of adding to them; a null list leaves the current tabs untouched.
			channelLayout.removeAllViews();
			this.channelBtnList = new ArrayList<Button>();
			for (int i = 0; i < channels.size(); i++)
			{
				Channel channelType = channels.get(i);    
				tabButton = (Button)mInflater.inflate(R.layout.top_tab_seed_rb, null);//选项卡内容
				
				LinearLayout.LayoutParams paras = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				paras.weight = 1;
				tabButton.setLayoutParams(paras);


				tabButton.setText(channelType.getName());//设置选项卡title 
				
				tabButton.setWidth(buttonWidth);
				// The id is the tab index, which onClick reads back with getId to know which tab
				// was pressed.
				tabButton.setId(i);// 设置选项卡Id
				
				tabButton.setTag(channelType);
				
				//添加至channelBtnList
				this.channelBtnList.add(tabButton);
				//item点击事件监听
				tabButton.setOnClickListener(this);//添加事件监听
				
				channelLayout.addView(tabButton);
				
				//当前Tab提亮字体
				if (i==this.currentChannel)
				{
					// Only the button at currentChannel gets the pressed colour here; the others
					// keep the layout's colour until itemOnSelect recolours them.
					tabButton.setTextColor(this.activity.getResources().getColor(R.color.channel_press));
				} 
			}
			
		}
	}
	
	
	private void setSepLine(){
		WindowManager wm = this.activity.getWindowManager();
		Display display = wm.getDefaultDisplay();
		int w = display.getWidth(); 
		display.getHeight();
		
		if (this.channelLayout.getChildCount()*this.buttonWidth<w){
			sepLine.setWidth(w);
		}
		else{
			sepLine.setWidth(this.channelLayout.getChildCount()*this.buttonWidth);
		}
	}
	/**
	 * viewPage切换时取出对应的频道button
	 */
	public void loadCurrentPage(int position){
		if(null!=this.channelBtnList && this.channelBtnList.size()>position){
			Debug.print("loadCurrentPage "+position+" size "+this.channelBtnList.size());
			Button channel = this.channelBtnList.get(position);
		}
	}
	
	@Override
	public void onClick(View v){
		int idx = v.getId();
		this.currentChannel = idx;
		// Sets the start x for the animation below to idx * (buttonWidth + buttonSpace); it has to
		// be set before startMoveCursor reads it.
		currentPosition = buttonWidth*idx + this.buttonSpace*idx;
		startMoveCursor(idx);
		setCurrentItem(idx);
		itemOnSelect(idx);
		Debug.print("onClick id:"+idx+",currentPosition:"+currentPosition);
	}
	
	/**
	 * 切换点击item提亮
	 */
	public void itemOnSelect(int idx)
	{
		// Every child of channelLayout is cast to Button, so the row must hold only buttons. An
		// idx with no matching child leaves all of them in the normal colour.
		for (int i = 0; i < channelLayout.getChildCount(); i++)
		{
			if (i==idx){
				// selectItem keeps a reference to the most recently highlighted button.
				selectItem = (Button)channelLayout.getChildAt(idx);
				selectItem.setTextColor(this.activity.getResources().getColor(R.color.channel_press));//选中item提亮
			}else
			{
				Button channelButton =(Button)channelLayout.getChildAt(i);
				channelButton.setTextColor(this.activity.getResources().getColor(R.color.local_header_font));
			}
		}
	}
 }
