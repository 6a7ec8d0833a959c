/*
 * Builds a tab strip of channel buttons above a ViewPager and keeps the buttons, a sliding cursor
 * image and the pager in step. A button click scrolls the strip, animates the cursor, switches the
 * pager page and recolours the buttons. Page swipes are reported to
 * DownloadViewPagerChangeListener, which is given this object. Buttons come from addChannelType,
 * one per Channel, with the list index as the view id, and onClick uses that id to map back to a
 * page. Every position calculation uses buttonWidth, which is half the screen width.
 */
package com.peldaro.live;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.app.entity.Channel;
import com.peldaro.app.utils.Debug;
import com.peldaro.app.utils.Helpers;
import com.peldaro.live.adapter.NormalPageAdapter;
import com.peldaro.live.datalistener.DownloadViewPagerChangeListener;

import java.util.ArrayList;
import java.util.List;

public class DownloadListView implements View.OnClickListener {
    public Activity activity;
    ImageView cursorView;
    LayoutInflater mInflater;

    private TextView mapPositionText;
    TextView sepLine;
    private int buttonWidth = 150;
    private float slideHeight = 40;
    private float slidewidth = 0;
    private AdapterView.OnItemClickListener provinceSelectItemClickListener;
    public ViewPager viewPager;
    public NormalPageAdapter adapter;
    private HorizontalScrollView scrollView;
    /**
     * 滑动视图数组
     */
    public ArrayList<View> viewPageList;
    public int currentChannel;
    int buttonSpace = 10;
    float currentPosition;
    public ArrayList<Channel> channelList;
    private List<Button> channelBtnList;
    public Button channelButton;
    String tabType;
    View mainView;
    public LinearLayout channelLayout;
    /**
     * getDisplayMetrics runs first because buttonWidth feeds the cursor position computed below.
     * channelBtnList is still null here, so the final setPerfromClick call does nothing until
     * addChannelType has built the buttons.
     */
    public DownloadListView(Activity activity, ArrayList<View> viewPageList,
                            int currentChannel,String channelType) {
        this.viewPageList = viewPageList;
        this.activity = activity;
        getDisplayMetrics();

        mInflater = LayoutInflater.from( activity );

        mainView = mInflater.inflate( R.layout.search_slidepagerview,
                null );

        viewPager = (ViewPager) mainView.findViewById(R.id.vPager);
        scrollView = (HorizontalScrollView) mainView
                .findViewById(R.id.horizontalScrollView);
        cursorView = (ImageView) mainView.findViewById(R.id.img1);
        channelLayout = (LinearLayout) mainView.findViewById(R.id.top_title_father_layout);
        adapter = new NormalPageAdapter(this.viewPageList, currentChannel);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new DownloadViewPagerChangeListener(this));

        setCurrentItem(currentChannel);
        // This is the start X of the cursor animation. For channel 2 on a 1080-px-wide screen it
        // is 540 * 2 = 1080. startMoveCursor then animates to 1080 plus one dip.
        currentPosition = buttonWidth * currentChannel;
        startMoveCursor(currentChannel);
        itemOnSelect(currentChannel);
        this.tabType = channelType;
        this.currentChannel = currentChannel;


        setPerfromClick(currentChannel);
    }

    private void getDisplayMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Overwrites the default of 150. A 1080-px-wide screen gives tabs 540 px wide, so two tabs
        // fill the width.
        buttonWidth = dm.widthPixels / 2;
    }

    /**
     * 设置当前页
     * @param currentChannel
     */
    public void setCurrentItem(int currentChannel) {
        viewPager.setCurrentItem(currentChannel);

    }

    private void setViewContext() {
        viewPager.setAdapter(new NormalPageAdapter(viewPageList, currentChannel));

    }

    /**
     * 刷新界面。
     */
    public void freshView() {
        // Posts the work through the view's message queue, so notifyDataSetChanged runs on the UI
        // thread even when freshView is called from another thread. The Thread object is used only
        // as a Runnable and is never started.
        viewPager.post(new Thread(){
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * 设置页面列表。
     * @param viewPageList
     */
    public void setViewPageList(ArrayList<View> viewPageList) {
        // Replaces the list in both this object and the adapter without notifying the adapter.
        // freshView does the notifying.
        this.viewPageList = viewPageList;
        this.adapter.viewList = viewPageList;
    }
    public View getView() {
        return mainView;
    }
    public ViewPager getViewPage() {
        return viewPager;
    }

    /**
     * 清空当前viewPager的view.
     */
    public void clearAllView() {
        viewPager.removeAllViews();
    }
    /**
     * 当前频道，相当于viewpager的Item位置。
     * @return
     */
    public int getCurrentChannel() {
        return currentChannel;
    }
    /**
     * Targets position * buttonWidth plus one dip. The slidewidth term adds nothing, because
     * slidewidth stays 0 in this class. The animation starts from the current value of
     * currentPosition, and setFillAfter keeps the cursor at the end point instead of snapping
     * back.
     */
    public void startMoveCursor(int position) {
        this.currentChannel = position;
        int animationX = buttonWidth * position
                + (int) (position * slidewidth)
                + Helpers.dip2px(activity.getApplicationContext(), 1);
        TranslateAnimation animation = new TranslateAnimation(currentPosition,
                animationX, 0, 0);
        animation.setFillAfter(true);
        cursorView.setAnimation(animation);
    }

    /**
     * 跳转到指定的item
     * @param position
     */
    public void setPerfromClick(int position) {
        // Guards against being called before addChannelType and against positions past the last
        // button. performClick routes through onClick, so the whole selection sequence runs.
        if (channelBtnList != null && channelBtnList.size() > position) {
            channelBtnList.get(position).performClick();
        }
    }

    /**
     * 根据频道数组添加频道按钮。
     * @param channelArrayList
     */
    public void addChannelType(ArrayList<Channel> channelArrayList) {
        // A null list leaves existing buttons in place. Otherwise the layout and the button list
        // are rebuilt from scratch, so calling this again does not duplicate tabs.
        if (channelArrayList != null) {

            channelLayout.removeAllViews();//首先清空view.

            channelBtnList = new ArrayList<Button>();// 用来实现自动点击
            channelList = channelArrayList;// 频道数组

            for (int i = 0; i < channelArrayList.size(); i++) {
                Channel channelType = channelArrayList.get(i);// 频道对象
                channelButton = (Button) mInflater.inflate(
                        R.layout.top_tab_seed_rb, null);

                channelButton.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                channelButton.setText(channelType.getName());
                channelButton.setWidth(buttonWidth);
                // The id equals the list index, which onClick reads back as the page index.
                channelButton.setId(i);
                channelButton.setTag(channelType);
                channelBtnList.add(channelButton);
                channelButton.setOnClickListener(this);
                channelLayout.addView(channelButton);
                // Only the button for the channel current at build time gets the pressed colour.
                // Later changes go through itemOnSelect.
                if(i == currentChannel) {
                    channelButton.setTextColor(activity.getResources().getColor(R.color.channel_press));
                }
            }
        }
    }
    private void setSepLine() {
        WindowManager wm = activity.getWindowManager();

        Display display = wm.getDefaultDisplay();
        int screenWidth = display.getWidth();

        int screenHeight = display.getHeight();
        if (channelLayout.getChildCount() * buttonWidth < screenWidth) {
            sepLine.setWidth(screenWidth);
        } else {
            sepLine
                    .setWidth(channelLayout.getChildCount() * buttonWidth);
        }

    }

    /**
     * 加载当前的页面。
     * @param currentChannel
     */
    public void loadCurrentPage(int currentChannel) {
        if(channelBtnList != null && channelBtnList.size() > currentChannel) {
            Debug.print("loadCurrentPage " + currentChannel + " size " + channelBtnList.size());
            Button btn = channelBtnList.get(currentChannel);
        }
    }

    public Button selectItem;
    /**
     * Gives the button at position the pressed colour and every other button the normal header
     * colour. Only the selected branch updates the selectItem field, because the else branch
     * declares a local of the same name. If position is out of range, every button gets the normal
     * colour and selectItem keeps its old value.
     */
    public void itemOnSelect(int position) {

        for (int i = 0; i < channelLayout.getChildCount(); i++) {

            if (i == position) {

                selectItem = (Button) channelLayout
                        .getChildAt(position);
                selectItem.setTextColor(activity.getResources()
                        .getColor(R.color.channel_press));
            } else {
                Button selectItem = (Button) channelLayout
                        .getChildAt(i);
                selectItem.setTextColor(activity.getResources()
                        .getColor(R.color.local_header_font));
            }

        }

    }

    @Override
    public void onClick(View v) {
        int addIndex = v.getId();
        currentChannel = addIndex;
        // Adds buttonSpace per tab before scrolling. Index 3 with 540-px buttons gives 3 * 550 =
        // 1650, and the strip scrolls to 1650 - 1080 = 570.
        currentPosition = buttonWidth * addIndex + buttonSpace * addIndex;
        // For index 0 or 1 the target is negative. HorizontalScrollView clamps it, so the strip
        // scrolls to its start.
        scrollView.smoothScrollTo((int)currentPosition - 2*buttonWidth, 0);
        startMoveCursor(addIndex);
        setCurrentItem(addIndex);
        itemOnSelect(addIndex);
        Debug.print("onClick id:" + addIndex + ",currentPosition:" + currentPosition);
    }
}
