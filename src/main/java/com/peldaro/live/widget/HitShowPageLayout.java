/*
 * Shows hit-show results in two tabbed list pages inside a ViewPager. Page 0 ("all") holds h_type
 * "0" and page 1 ("latest") holds h_type "1". init inflates the layout, creates the handler,
 * builds both pages with their scroll listeners, wires the pager and the tab buttons, and requests
 * page 1 of both types. Each reply arrives as message 1023 carrying a HitShowDetailList. Its type
 * picks which page it is appended to, and its count sets that tab's total. Scrolling to the bottom
 * and stopping asks for the next 20 items of the tab shown in curPage, until that total is
 * covered.
 */
package com.peldaro.live.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.app.entity.FavList;
import com.peldaro.app.entity.HitShowDetailList;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.live.R;
import com.peldaro.live.adapter.NormalPageAdapter;
import com.peldaro.live.datalistener.HitShowDetailDataListener;
import com.peldaro.live.fragment.HitShowDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class HitShowPageLayout extends RelativeLayout {

    HitShowDetailActivity activity;
    public Handler mHandler;
    TextView btnAll, btnLatest;
    ViewPager favViewPager;
    /**
     * Holds the two HitShowResultCommonPageLayout pages. The index is both the pager position and
     * the numeric h_type, as loadData uses it.
     */
    public ArrayList fragmentList;
    HitShowDetailDataListener dataListener;
    /**
     * Reused for every request: getData fills it, posts it and clears it.
     */
    HashMap<String, String> dataMap = new HashMap<String, String>();
    private ArrayList<FavList> rInfos = new ArrayList<FavList>();
    private ArrayList<RadioInfo> rInfos0 = new ArrayList<RadioInfo>();
    private ArrayList<RadioInfo> rInfos1 = new ArrayList<RadioInfo>();
    private ArrayList<RadioInfo> rInfos2 = new ArrayList<RadioInfo>();
    /**
     * Totals reported by the server for each tab. They stay 0 until the first reply, so no further
     * page is requested before then.
     */
    private int page0count, page1count = 0;
    /**
     * Next page number to request for each tab. They start at 2 because init already asks for page
     * 1 of both.
     */
    private int page0index = 2;
    private int page1index = 2;
    private HitShowDetailList hitShowInfos;
    /**
     * Updated only by onPageSelected. It decides which tab's next page a scroll-to-bottom loads.
     */
    private int curPage;
    final static int PAGENUM = 20;
    private String urlString;
    Context context;

    final static String ALL = "0";
    final static String LATEST = "1";

    public HitShowPageLayout(Context context, String url) {
        super(context);
        this.context = context;
        urlString = url;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.hitshow_detail_layout, null);
        addView(view);

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                case 1023:
                    hitShowInfos = (HitShowDetailList) msg.obj;
                    // Replies with no list object or no type are ignored. Any type other than ALL
                    // is treated as the latest tab.
                    if (hitShowInfos != null && hitShowInfos.getType() != null) {    
                        if(hitShowInfos.getType().equals(ALL)){
                            page0count = hitShowInfos.getCount();
                            loadData(0, hitShowInfos.getRadioList());
                        } else{
                            page1count = hitShowInfos.getCount();
                            loadData(1, hitShowInfos.getRadioList());
                        }
                    }
                    break;  


                }// end of swith
            }
        };

        fragmentList = new ArrayList();
        // Exactly two pages: position 0 for "all" and position 1 for "latest".
        for (int itemNum = 0; itemNum < 2; itemNum++) {
            HitShowResultCommonPageLayout proCommonPageLayout = new HitShowResultCommonPageLayout(getContext());
            
            // Declared inside the loop, so each page gets its own isLastRow flag. The page
            // counters and curPage are still shared fields of the outer layout.
            class RecommendOnScrollListener implements AbsListView.OnScrollListener {
                boolean isLastRow = false;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (isLastRow) {
                        // 如果滚到最后一行且停止滚动，装载最后20条数据
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                            isLastRow = false;

                            // The tab is chosen from curPage, the page the pager shows, not from
                            // the list that raised the event.
                            if (curPage == 0) {

                                // Page 1 came with init. Limit example: with page0count 45,
                                // (45 + 19) / 20 + 1 = 4, so pages 2 and 3 follow.
                                if (page0index < (page0count + PAGENUM - 1) / PAGENUM + 1) {
                                    getData("0", page0index);
                                    // The index advances when the request is sent, not when data
                                    // arrives, so later scrolls ask for the following page.
                                    page0index++;
                                }

                            } else {
                                if (page1index < (page1count + PAGENUM - 1) / PAGENUM + 1) {
                                    getData("1", page1index);
                                    page1index++;
                                }
                            }
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // 判断是否滚到最后一行
                    if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                        isLastRow = true;
                    }

                }
            }
            proCommonPageLayout.mListView.setOnScrollListener(new RecommendOnScrollListener());

            fragmentList.add(proCommonPageLayout);

        }

        // Found through this layout because the inflated view was added to it at the start of
        // init.
        favViewPager = (ViewPager) findViewById(R.id.hitshow_result_viewpager);
        favViewPager.setCurrentItem(0);
        NormalPageAdapter mPageAdapter = new NormalPageAdapter(fragmentList, 0);
        favViewPager.setAdapter(mPageAdapter);
        // Swiping updates curPage and the tab styling through MyOnPageChangeListener.
        favViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

        initWidget();
        // Must exist before the getData calls below, which pass it as the reply listener bound to
        // mHandler.
        this.dataListener = new HitShowDetailDataListener(this.mHandler);
        // Both tabs load their first page up front.
        getData("0", 1);
        getData("1", 1);
    }

    private void initWidget() {
        btnAll = (TextView) findViewById(R.id.hitshow_result_all);
        btnLatest = (TextView) findViewById(R.id.hitshow_result_latest);

        // A tap restyles the tabs and switches page. The page switch then runs onPageSelected,
        // which sets curPage.
        btnAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setOneSelect();
                favViewPager.setCurrentItem(0);
            }
        });

        btnLatest.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setTwoSelect();
                favViewPager.setCurrentItem(1);

            }
        });
    }

    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int state) {

        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Only positions 0 and 1 exist. Each sets curPage and highlights its own tab button.
         */
        public void onPageSelected(int position) {
            if (position == 0) {
                curPage = 0;
                setOneSelect();
            }

            if (position == 1) {
                curPage = 1;
                setTwoSelect();
            }
        }

    };

    /**
     * Highlights the "all" button and strips the background and highlight from "latest".
     * setTwoSelect mirrors it.
     */
    private void setOneSelect() {
        btnAll.setBackgroundResource(R.drawable.tit_btn_switch_sl);
        btnAll.setTextColor(getResources().getColor(R.color.channel_selected_txt_color));

        btnLatest.setBackgroundDrawable(null);
        btnLatest.setTextColor(getResources().getColor(R.color.channel_normal_txt_color));

    }

    private void setTwoSelect() {
        btnLatest.setBackgroundResource(R.drawable.tit_btn_switch_sl);
        btnLatest.setTextColor(getResources().getColor(R.color.channel_selected_txt_color));

        btnAll.setBackgroundDrawable(null);
        btnAll.setTextColor(getResources().getColor(R.color.channel_normal_txt_color));

    }

    private void loadData(int position, ArrayList<RadioInfo> infos) {
        // Picks the page by position, which is 0 or 1 from the reply type.
        HitShowResultCommonPageLayout curPageLayout = (HitShowResultCommonPageLayout) this.fragmentList.get(position);
        // A null or empty list changes nothing. Otherwise the items are appended in arrival order
        // and the adapter is notified.
        if (infos != null && infos.size() > 0) {
            curPageLayout.hitAdapter.infos.addAll(infos);
            curPageLayout.hitAdapter.notifyDataSetChanged();
        }
    }

    public void getData(String iTag, int index) {

        dataMap.put("h_type", iTag);
        dataMap.put("page", String.valueOf(index));
        dataMap.put("page_num", String.valueOf(PAGENUM));
        // With an empty URL nothing is sent, but the map is still cleared.
        if (this.urlString.length() > 0) {
            // 1023 matches the message code the handler in init reads.
            DataProvider.getInstance().postDataWithContext(context, urlString, this.dataListener, 1023, dataMap);
        }
        dataMap.clear();
    }

}
