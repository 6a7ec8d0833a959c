/*
 * Shows a category screen built from sections fetched from the URL in the launching intent's "url"
 * extra. The first section fills an auto-rotating header pager, and each later section adds a
 * titled grid. onCreate wires the views and sends a POST through HttpManger; the reply reaches
 * onDataReady, which stores commonInfos and calls setData to build the layout. A Timer advances
 * the header every five seconds through pagerHandler; it pauses in onPause and while the pager is
 * touched, and restarts in onResume and on touch release. playerHandler is registered with
 * FmPlayerManager in initViewPager and removed in onDestroy, and it spins the player icon while
 * playback is in the START state.
 */
package com.peldaro.live.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.app.dataloader.DataHolder;
import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.app.entity.App;
import com.peldaro.app.entity.CommonHomeMoreAndCategoryInfo;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.app.utils.Helpers;
import com.peldaro.live.Font;
import com.peldaro.live.MainFragmentActivity;
import com.peldaro.live.R;
import com.peldaro.live.adapter.HomeMoreHeaderPagerAdapter;
import com.peldaro.live.adapter.HomePageGVAdapter;
import com.peldaro.live.player.FmPlayerManager;
import com.peldaro.live.player.PlayServer;
import com.peldaro.live.request.BaseResponse;
import com.peldaro.live.request.ErrorStatus;
import com.peldaro.live.request.HttpDataListener;
import com.peldaro.live.request.HttpManger;
import com.peldaro.live.response.HomeMoreResponse;
import com.peldaro.live.utils.DialogUtil;
import com.peldaro.live.widget.MyGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the click listener for the back and player buttons and as the HttpDataListener for the
 * request sent from onCreate.
 */
public class CommonHomeMoreAndFirCategoryActivity extends Activity implements View.OnClickListener,HttpDataListener{

    private TextView moreTitleName;
    private LinearLayout llBackimg;
    private LinearLayout homeCategoryLLMore;
    private String is_fee;
    private TextView homeCategoryName;
    private MyGridView homeBottomGv;
    private HomePageGVAdapter homeBottomGvAdapter;
    /**
     * Sections from the server: index 0 feeds the header pager and supplies the screen title, and
     * each later index becomes a title row plus a grid.
     */
    private ArrayList<CommonHomeMoreAndCategoryInfo> commonInfos;
    private Dialog mLoadingDialog;
    private View topicView;
    /**
     * Its radioInfos list is the padded copy of the first section's items, with one extra page at
     * each end for wrap-around paging.
     */
    private HomeMoreHeaderPagerAdapter headerPagerAdapter;
    /**
     * Tracks whether operatingAnim is running, so repeated START messages do not restart it and
     * repeated stop messages do nothing.
     */
    private boolean isPlayAnimation;
    private Animation operatingAnim;
    /**
     * Vertical container that receives topicView first and then a title row and grid per later
     * section, so insertion order is screen order.
     */
    public LinearLayout mContainer;
    LayoutInflater mInflater;
    private ViewPager headerViewPager;
    private ImageView openPlayer;
    private  ArrayList<RadioInfo> headerInfos;
    Animation rotateAnimation;
    private LinearLayout dotLinearLayout;
    /**
     * Indicator dots, one per item; onPageSelected picks the highlighted one by taking the page
     * position modulo the array length.
     */
    public ImageView[] dotViews;


    /**
     * Runs on the main thread so views can be built from data delivered by
     * HomeMoreAndCategoryDataListener, which may call back from another thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 83 is the only code acted on, matching what HomeMoreAndCategoryDataListener
                // sends.
                case 83:
                    if (commonInfos != null) {
                        if (commonInfos.size() >=1) {
                            for (int i = 0; i < commonInfos.size(); i++) {
                                if (i == 0){
                                    moreTitleName.setText(commonInfos.get(i).getCateType());
                                    moreTitleName.setTypeface(Font.getFont());
                                    moreTitleName.getPaint().setFakeBoldText(true);
                                }
                            }
                            for (int i = 0; i < commonInfos.size(); i++) {
                                String moreUrl;
                                CommonHomeMoreAndCategoryInfo commonRadioInfo = commonInfos.get(i);
                                if (i==0){
                                    headerInfos= commonRadioInfo.getRadioInfos();
                                    if (headerInfos!= null){
                                        // Unlike setData, this path also makes the pager visible
                                        // again when header items exist.
                                        headerViewPager.setVisibility(View.VISIBLE);
                                        if (headerInfos.size() > 0){
                                            headerPagerAdapter.radioInfos = new ArrayList<RadioInfo>();
                                            // Padding example: items A,B,C become C,A,B,C,A, five
                                            // pages where page 0 and page 4 are copies used for
                                            // seamless looping.
                                            headerPagerAdapter.radioInfos.add(headerInfos.get(headerInfos.size()-1));
                                            for (int j =0; j <headerInfos.size(); j++) {
                                                headerPagerAdapter.radioInfos.add(headerInfos.get(j));
                                            }
                                            headerPagerAdapter.radioInfos.add(headerInfos.get(0));
                                        }
                                        headerPagerAdapter.notifyDataSetChanged();
                                    }else {
                                        headerViewPager.setVisibility(View.GONE);
                                    }

                                }else {

                                   moreUrl = commonRadioInfo.getMoreUrl();
                                    RelativeLayout homelin = (RelativeLayout) mInflater.inflate(R.layout.home_category_top,null);
                                    if (!moreUrl.equals("")) {
                                        homeCategoryLLMore = (LinearLayout) homelin.findViewById(R.id.home_ll_more);
                                        homeCategoryLLMore.setVisibility(View.VISIBLE);
                                        homeCategoryLLMore.setOnClickListener(new HomeMoreClickListener(moreUrl,commonRadioInfo.getTitleName()));
                                        ImageView view =(ImageView) homelin.findViewById(R.id.text_more);

                                    }

                                    homeCategoryName = (TextView) homelin.findViewById(R.id.home_category_title);
                                    homeCategoryName.setTypeface(Font.getFont());
                                    homeCategoryName.getPaint().setFakeBoldText(true);
                                    homeBottomGv = (MyGridView) mInflater.inflate(R.layout.home_category_bottom_gv, null);
                                    homeBottomGvAdapter = new HomePageGVAdapter(commonRadioInfo.getRadioInfos(), CommonHomeMoreAndFirCategoryActivity.this);
                                    homeCategoryName.setText(commonRadioInfo.getTitleName());
                                    homeBottomGv.setAdapter(homeBottomGvAdapter);
                                    mContainer.addView(homelin);
                                    mContainer.addView(homeBottomGv);
                                    homeBottomGv.setOnItemClickListener(new HomeBottomGvListener());
                                }

                            }
                        }

                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mLoadingDialog = DialogUtil.createLoadingDialog(this, "正在加载...");
        mLoadingDialog.show();
        // Registers in the app-wide activity list; onDestroy removes it again.
        App.activityList.add(this);
        setContentView(R.layout.common_homemore_fircategory_activity);
        mInflater = LayoutInflater.from(this);
        mContainer = (LinearLayout)findViewById(R.id.common_bottom_view);
        initViewPager();

        // The same key is used by HomeMoreClickListener when it launches CategoryMoreActivity.
        String allUrl =getIntent().getStringExtra("url");
       Log.d("TAG", "onCreate: "+allUrl);
        loadData(allUrl);
    }

    private void initViewPager() {
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.anim_play);
        topicView = LayoutInflater.from(this).inflate(R.layout.category_second_top, null);
        headerViewPager = (ViewPager) topicView.findViewById(R.id.common_more_viewpager);
        // openPlayer, the title and the back button live in the activity layout, while
        // headerViewPager lives inside the separately inflated topicView.
        openPlayer = (ImageView) findViewById(R.id.common_playing_player);
        openPlayer.setOnClickListener(this);
        moreTitleName = (TextView) findViewById(R.id.common_title_name);
        llBackimg = (LinearLayout)findViewById(R.id.ll_common_tit_back_img);
        openPlayer.setOnClickListener(this);
        // Added before any section rows so the header always sits at the top of mContainer.
        addHeaderView(mContainer);
        llBackimg.setOnClickListener(this);
        headerPagerAdapter = new HomeMoreHeaderPagerAdapter(this);
        headerViewPager.setAdapter(headerPagerAdapter);
        headerViewPager.setOnTouchListener(new HeaderViewOnTouchListener());
        headerViewPager.setCurrentItem(0);
        headerViewPager.setOnPageChangeListener(new HeaderViewOnPageChangeListener());
        // Paired with removeHandler in onDestroy so the player manager stops posting to this
        // activity.
        FmPlayerManager.getInstance().addUiHandler(playerHandler);
    }

    private void addHeaderView(LinearLayout mContainer) {
        if (mContainer != null && topicView != null) {
            mContainer.addView(topicView);
        }
    }
    /**
     * Sends a POST with an empty parameter map; because this activity is passed as the listener,
     * the reply arrives in onDataReady or onError.
     */
    private void loadData(String allUrl) {

        Helpers.showNetWorkDialog(this);
        HashMap<String, String> map = new HashMap<String, String>();
        HttpManger.getInstance(this, this).sendPostRequest(allUrl, map, false);

    }

    /**
     * Restarts header rotation, and syncs the icon animation with the current play state in case
     * playback changed while the screen was paused.
     */
    protected void onResume() {
        super.onResume();

        timerOfHeader();
        MobclickAgent.onResume(this);
        if (PlayServer.state == PlayServer.START) {
            startPlayAnimation();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels rotation so no timer thread keeps posting page changes while the activity is
        // hidden.
        pauseTimer();
        stopPlayAnimation();
        MobclickAgent.onPause(this);
    }

    /**
     * Creates one unselected dot per item, then marks the first dot selected; does nothing for a
     * null or empty list.
     */
    public void initDotLinearLayout(ArrayList<RadioInfo> list) {
        if (list!=null&&list.size()>0){
            dotViews = new ImageView[list.size()];
            RadioInfo radioInfos[] = new RadioInfo[list.size()];
            dotLinearLayout.removeAllViews();
            for(int i=0;i<list.size();i++) {
                dotViews[i] = new ImageView(this);
                dotViews[i].setPadding(5, 5, 0, 5);
                dotViews[i].setImageResource(R.drawable.advertis_tit_point_usl);
                dotLinearLayout.addView(dotViews[i]);
                radioInfos[i] = list.get(i);
            }
            dotViews[0].setImageResource(R.drawable.advertis_tit_point_sl);
        }



    }

    //暂停轮播
    private void pauseTimer()
    {
        // A cancelled Timer cannot schedule new tasks, so the field is nulled and timerOfHeader
        // creates a fresh one next time.
        if (timer!=null)
        {
            timer.cancel();
            timer.purge();
            timer = null;

        }

    }


    // 开始轮播头的广告条
    private void timerOfHeader() {
        // Reuses an existing Timer if there is one, so each call adds one more repeating task to
        // whichever timer is current.
        if (timer == null) {
            timer = new Timer();
        }
        // The first tick comes after 5000 ms and then every 5000 ms; the task runs on the Timer's
        // own thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // currentImageItem is also written by onPageSelected on the main thread, so the
                // timer thread holds a lock while it reads and advances the index.
                synchronized (headerViewPager) {
                    currentImageItem++;
                    Message msg;
                    int pageCount = headerPagerAdapter.radioInfos.size();
                    // Example with five padded pages: from page 4 the increment gives 5, which
                    // setCurrentItem clamps; onPageSelected normally resets to 1 before that
                    // point.
                    if ((currentImageItem) == 0) {
                        currentImageItem = pageCount - 2;
                    } else if ((currentImageItem) == pageCount-1) {
                        currentImageItem = currentImageItem;
                    }
                    // Views cannot be touched from the Timer thread, so the target page is handed
                    // to pagerHandler in msg.what.
                    msg = new Message();
                    msg.what = currentImageItem;
                    pagerHandler.sendMessage(msg);
                }

            }
        }, 5000, 5000);
    }

    /**
     * Null whenever rotation is stopped; pauseTimer and timerOfHeader rely on that to decide
     * whether to create a new Timer.
     */
    private Timer timer = null;
    /**
     * Current page index of the padded header list, shared by the timer task and the page
     * listener.
     */
    private int currentImageItem = 0;
    /**
     * Moves the pager, with animation, to the page computed by the timer task.
     */
    private Handler pagerHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            headerViewPager.setCurrentItem(msg.what);
        }
    };

    @Override
    public void onClick(View v) {
        // Back closes this screen; the player icon opens the now-playing screen through
        // MainFragmentActivity.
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

    /**
     * Receives playback state codes from FmPlayerManager: START begins spinning the icon, and any
     * other code stops it.
     */
    Handler playerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PlayServer.START) {
                if (!isPlayAnimation) {
                    startPlayAnimation();
                }
            } else {
                if (isPlayAnimation) {
                    stopPlayAnimation();
                }
            }
        }

        ;
    };

    /**
     * Starts the rotation on openPlayer and records it so playerHandler does not start it twice.
     */
    private void startPlayAnimation() {
        openPlayer.startAnimation(operatingAnim);
        isPlayAnimation = true;
    }

    private void stopPlayAnimation() {
        openPlayer.clearAnimation();
        isPlayAnimation = false;
    }



    /**
     * The loading dialog closes first, so it also goes away when the response is of another type.
     */
    @Override
    public void onDataReady(BaseResponse respState) {
        mLoadingDialog.dismiss();
        if(respState instanceof HomeMoreResponse){
            final HomeMoreResponse homeMoreResponse = (HomeMoreResponse)respState;
            // Replaces the section list with the server's; setData then builds all views from it.
            commonInfos = (ArrayList<CommonHomeMoreAndCategoryInfo>) ((HomeMoreResponse) respState).getCommonListInfo();
            setData();

        }

    }

    @Override
    public void onError(ErrorStatus respStatus) {
        Log.d("TAG", "respStatus"+respStatus.getMessage());
        mLoadingDialog.dismiss();
    }



    /**
     * Builds the screen from commonInfos: the title from section 0, the header pager from section
     * 0's items, and one title row plus grid for every later section.
     */
    private void setData(){
        if (commonInfos != null) {
            if (commonInfos.size() >=1) {
                // Only the i == 0 pass does anything, setting the bold title from the first
                // section's cate type.
                for (int i = 0; i < commonInfos.size(); i++) {
                    if (i == 0){
                        moreTitleName.setText(commonInfos.get(i).getCateType());
                        moreTitleName.setTypeface(Font.getFont());
                        moreTitleName.getPaint().setFakeBoldText(true);
                    }
                }
                for (int i = 0; i < commonInfos.size(); i++) {
                    String moreUrl;
                    CommonHomeMoreAndCategoryInfo commonRadioInfo = commonInfos.get(i);
                    if (i==0){
                        headerInfos= commonRadioInfo.getRadioInfos();
                        if (headerInfos!= null){
                            // Builds the padded list: for A,B,C the adapter gets C,A,B,C,A, so
                            // swiping past either end lands on a copy that onPageSelected swaps
                            // for the real page.
                            if (headerInfos.size() > 0){
                                headerPagerAdapter.radioInfos = new ArrayList<RadioInfo>();
                                headerPagerAdapter.radioInfos.add(headerInfos.get(headerInfos.size()-1));
                                for (int j =0; j <headerInfos.size(); j++) {
                                    headerPagerAdapter.radioInfos.add(headerInfos.get(j));
                                }
                                headerPagerAdapter.radioInfos.add(headerInfos.get(0));
                            }
                            // Called even when the list is empty, in which case radioInfos keeps
                            // whatever it held before.
                            headerPagerAdapter.notifyDataSetChanged();
                        }else {
                            // A section 0 with no item list hides the header pager entirely.
                            headerViewPager.setVisibility(View.GONE);
                        }

                    }else {

                        moreUrl = commonRadioInfo.getMoreUrl();
                        // Each section inflates its own title row; the homeCategory* and
                        // homeBottom* fields are overwritten every pass and end up holding the
                        // last section's views.
                        RelativeLayout homelin = (RelativeLayout) mInflater.inflate(R.layout.home_category_top,null);
                        // The "more" link is shown only when the section has a non-empty more URL;
                        // its listener captures that URL and the section title.
                        if (!moreUrl.equals("")) {
                            homeCategoryLLMore = (LinearLayout) homelin.findViewById(R.id.home_ll_more);
                            homeCategoryLLMore.setVisibility(View.VISIBLE);
                            homeCategoryLLMore.setOnClickListener(new HomeMoreClickListener(moreUrl,commonRadioInfo.getTitleName()));
                            ImageView view =(ImageView) homelin.findViewById(R.id.text_more);

                        }

                        homeCategoryName = (TextView) homelin.findViewById(R.id.home_category_title);
                        homeCategoryName.setTypeface(Font.getFont());
                        homeCategoryName.getPaint().setFakeBoldText(true);
                        homeBottomGv = (MyGridView) mInflater.inflate(R.layout.home_category_bottom_gv, null);
                        homeBottomGvAdapter = new HomePageGVAdapter(commonRadioInfo.getRadioInfos(), CommonHomeMoreAndFirCategoryActivity.this);
                        homeCategoryName.setText(commonRadioInfo.getTitleName());
                        homeBottomGv.setAdapter(homeBottomGvAdapter);
                        // Row then grid, appended in section order below the header view.
                        mContainer.addView(homelin);
                        mContainer.addView(homeBottomGv);
                        homeBottomGv.setOnItemClickListener(new HomeBottomGvListener());
                    }

                }
            }

        }
    }


    /**
     * Alternative data path that stores the list and hands rendering to the main-thread handler
     * with code 83 instead of calling setData directly.
     */
    class HomeMoreAndCategoryDataListener implements DataProvider.DataListener {

        @Override
        public void onDataReady(DataHolder dataHolder) {
            commonInfos = dataHolder.commonListInfo;
            Message msg = Message.obtain();
            msg.what = 83;
            handler.sendMessage(msg);
        }

        @Override
        public void onNoData(int resultCode) {

        }
    }

    /**
     * Opens CategoryMoreActivity for one section, passing the section's more URL and title
     * captured at construction.
     */
    class HomeMoreClickListener implements View.OnClickListener {

        private String url;
        private String titleName;

        public HomeMoreClickListener(String url,String titleName) {
            this.url = url;
            this.titleName = titleName;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(CommonHomeMoreAndFirCategoryActivity.this, CategoryMoreActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title_name", titleName);
            startActivity(intent);
        }
    }

    /**
     * Keeps the looping illusion: landing on a padded end page jumps, without animation, to the
     * real page it copies.
     */
    class HeaderViewOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            int pageCount = headerPagerAdapter.radioInfos.size();
            // With five padded pages, position 0 (copy of C) jumps to 3 and position 4 (copy of A)
            // jumps to 1.
            if (position == 0) {
                currentImageItem = pageCount-2;
            }else if (position==pageCount-1){
                currentImageItem = 1;
            }else {
                currentImageItem = position;
            }

            // A jump selects a new page, which calls this method again with a middle position that
            // just takes the last branch.
            headerViewPager.setCurrentItem(currentImageItem, false);
            if (dotViews != null) {
                // Uses the raw position: with three dots, position 4 highlights dot 1 and position
                // 3 highlights dot 0.
                int showViewId = position % dotViews.length;
                for (int i = 0; i < dotViews.length; i++) {
                    if (i == showViewId) {
                        dotViews[showViewId].setImageResource(R.drawable.advertis_tit_point_sl);
                    } else {
                        dotViews[i].setImageResource(R.drawable.advertis_tit_point_usl);
                    }
                }
            }


        }
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Stops auto-rotation while a finger is on the header and restarts it when the finger lifts.
     */
    class HeaderViewOnTouchListener implements View.OnTouchListener
    {
        private float x;
        private float y;
        private long time;
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            PointF downP = new PointF();    //封装xy坐标的类
            PointF curP = new PointF();
            long timeDx = 0;
            //获取当前点的类型
            int act = event.getAction();
            //手指第一次触摸屏幕
            if(act == MotionEvent.ACTION_DOWN)
            {
                //获取当前按下的坐标
                time = System.currentTimeMillis();
                // Records where and when the press started, kept in fields across the following
                // events.
                x = event.getX();
                y = event.getY();
            }

            // Every down or move cancels the timer and stops parents from stealing the horizontal
            // swipe.
            if(act == MotionEvent.ACTION_DOWN || act == MotionEvent.ACTION_MOVE)
            {
                //关闭定时器
                pauseTimer();
                // keep the parent from intercepting the touch events
                ((ViewGroup) v).requestDisallowInterceptTouchEvent(true);

                if (downP.x == curP.x && downP.y == curP.y) {
                }
            }

            // Restarts rotation; the earlier down event nulled the timer, so timerOfHeader creates
            // a new one.
            if(act == MotionEvent.ACTION_UP)
            {
                //开启定时器
                timerOfHeader();
                timeDx = System.currentTimeMillis() - time;



                float newx = event.getX();
                float newy = event.getY();
                float dx = Math.abs(newx - x);
                float dy = Math.abs(newy - y);
            }
            // Returning false lets the ViewPager still handle the event and perform its own
            // paging.
            return false;
        }
    }

    /**
     * Opens the detail screen for the RadioInfo stored as the tapped cell's tag, passing it under
     * the key "raidoinfo".
     */
    class HomeBottomGvListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            RadioInfo radioInfo = (com.peldaro.app.entity.RadioInfo) view.getTag();
            Intent intent = new Intent (CommonHomeMoreAndFirCategoryActivity.this,CategoryRequestMoreDetailActivity.class);
            intent.putExtra("raidoinfo",radioInfo);
            startActivity(intent);

        }
    }

    /**
     * Undoes the registrations made in initViewPager and onCreate, so the player manager and the
     * activity list stop referencing this activity.
     */
    protected void onDestroy() {
        super.onDestroy();
        FmPlayerManager.getInstance().removeHandler(playerHandler);
        App.activityList.remove(this);
    }



}
