/*
 * Hosts two order-list pages in a swipeable pager, each an OrderFragment given an int argument
 * "type" of 1 or 2, with two tab labels above them and a back control. Swiping reports the new
 * page through onPageSelected, and tapping a label moves the pager in onClick. Both paths recolour
 * the labels so the one for the shown page uses home_top_select and the other home_top_fouse. The
 * back control ends the activity.
 */
package com.peldaro.live.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.live.R;
import com.peldaro.live.datalistener.OrderListDataListener;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager mOrderVp;
    private TextView mNormalOrderTv;
    private TextView mOutDateOrderTv;
    private LinearLayout mBackLayout;

    private List<OrderFragment> orderFragments;

    private OrderListDataListener orderListDataListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because a window feature has to be requested before any
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_order_list);
        initView();
    }

    private void initView() {
        mOrderVp = (ViewPager) findViewById(R.id.mine_order_viewpager);
        mNormalOrderTv = (TextView) findViewById(R.id.normal_order_tv);
        mOutDateOrderTv = (TextView) findViewById(R.id.outdate_order_tv);
        mBackLayout = (LinearLayout) findViewById(R.id.ll_order_back);
        // Registering the activity as page-change listener keeps the label colours in step with
        // swipes, not only with taps.
        mOrderVp.setOnPageChangeListener(this);
        mNormalOrderTv.setOnClickListener(this);
        mOutDateOrderTv.setOnClickListener(this);
        mBackLayout.setOnClickListener(this);
        orderFragments = new ArrayList<OrderFragment>();

        OrderFragment normalFt = new OrderFragment();
        Bundle normalBundle = new Bundle();
        normalBundle.putInt("type", 1);
        normalFt.setArguments(normalBundle);
        OrderFragment outDateFt = new OrderFragment();
        Bundle outDateBundle = new Bundle();
        outDateBundle.putInt("type", 2);
        outDateFt.setArguments(outDateBundle);
        // Insertion order fixes the page index: position 0 is the type 1 fragment and position 1
        // the type 2 fragment, which onPageSelected and onClick rely on.
        orderFragments.add(normalFt);
        orderFragments.add(outDateFt);
        // The adapter hands back the pre-built fragments by position, so getCount is 2.
        mOrderVp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return orderFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return orderFragments.get(position);
            }
        });
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Any position other than 0 is treated as the second page.
        if (position == 0) {
            mNormalOrderTv.setTextColor(getResources().getColor(R.color.home_top_select));
            mOutDateOrderTv.setTextColor(getResources().getColor(R.color.home_top_fouse));
        } else {
            mOutDateOrderTv.setTextColor(getResources().getColor(R.color.home_top_select));
            mNormalOrderTv.setTextColor(getResources().getColor(R.color.home_top_fouse));
        }
    }

    @Override
    public void onClick(View v) {
        int key = v.getId();
        switch (key) {
            case R.id.normal_order_tv:
                // Colours are also set here directly, so they are right even when the tapped page
                // is already shown and the pager reports no change.
                mOrderVp.setCurrentItem(0);
                mNormalOrderTv.setTextColor(getResources().getColor(R.color.home_top_select));
                mOutDateOrderTv.setTextColor(getResources().getColor(R.color.home_top_fouse));
                break;
            case R.id.outdate_order_tv:
                mOutDateOrderTv.setTextColor(getResources().getColor(R.color.home_top_select));
                mNormalOrderTv.setTextColor(getResources().getColor(R.color.home_top_fouse));
                mOrderVp.setCurrentItem(1);
                break;
            case R.id.ll_order_back:
                finish();
                break;

            default:
                break;
        }
    }

}
