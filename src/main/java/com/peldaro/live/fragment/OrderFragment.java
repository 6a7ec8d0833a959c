/*
 * Shows one list of the user's orders, chosen by the int argument "type": 1 shows the response's
 * getOrderItems list and any other value its getUnOrderItems list. onCreateView starts the request
 * in loadData, posting the device's MD5 id as "sn" with request code 1044 and a listener bound to
 * mHandler, then reads the list view and type in initView. On message 1044 the handler fills the
 * list and wires a click handler that builds a RadioInfo from the tapped item and opens
 * CategoryRequestMoreDetailActivity. With no data it shows centered text as the list's empty view.
 */
package com.peldaro.live.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.app.entity.OrderItem;
import com.peldaro.app.entity.OrderItemInfo;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.app.utils.Helpers;
import com.peldaro.app.utils.SystemUtils;
import com.peldaro.app.utils.ToastUtil;
import com.peldaro.live.R;
import com.peldaro.live.adapter.OrderListAdapter;
import com.peldaro.live.datalistener.OrderListDataListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 订单列表
 */
public class OrderFragment extends Fragment implements AdapterView.OnItemClickListener {
    private OrderListDataListener orderListDataListener;
    private ListView mOrderListView;
    private int type;
    private OrderListAdapter adapter;
    /**
     * Items behind the current adapter; the click handlers index into it by row position.
     */
    private List<OrderItem> list;

    /**
     * Expects msg.obj to be an OrderItemInfo for what 1044, the code loadData sends with the
     * request. It reads type and mOrderListView, so initView must already have run.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1044: // 订单列表数据
                    OrderItemInfo orderItemInfo = (OrderItemInfo) msg.obj;
                    if (orderItemInfo != null) {
                        ArrayList<OrderItem> orderItems = orderItemInfo.getOrderItems();
                        ArrayList<OrderItem> unOrderItems = orderItemInfo.getUnOrderItems();
                        // Type 1 takes getOrderItems; every other type value takes
                        // getUnOrderItems.
                        if (type == 1) {
                            // A list that SystemUtils.isListValidate rejects goes to the
                            // empty-view branch instead of getting an adapter.
                            if (SystemUtils.isListValidate(orderItems)) {
                                list = orderItems;
                                adapter = new OrderListAdapter(getActivity(), list);
                                mOrderListView.setAdapter(adapter);
                                mOrderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        OrderItem orderItem = list.get(position);
                                        String isFeeString = orderItem.getIs_fee();
                                        String feeString = orderItem.getFee();
                                        // Missing fee values mark the package as invalid and only
                                        // show a toast, so nothing is parsed.
                                        if (TextUtils.isEmpty(isFeeString) || TextUtils.isEmpty(feeString)) {
                                            ToastUtil.showToast(getActivity(),"该产品包已无效");
                                        } else {
                                            RadioInfo radioInfo = new RadioInfo();
                                            // The literal text "null" is also treated as invalid,
                                            // since Integer.parseInt would throw
                                            // NumberFormatException on it.
                                            if (!"null".equals(orderItem.getFee()) && !"null".equals(isFeeString)){
                                                radioInfo.setFee(Integer.parseInt(orderItem.getFee()));
                                                radioInfo.setIs_fee(Integer.parseInt(orderItem.getIs_fee()));
                                                // The RadioInfo id is the album's id.
                                                radioInfo.setId(Integer.parseInt(orderItem.getAlbum_id()));
                                                // Type "4" and the three extras (the RadioInfo, the
                                                // item name and the raw album id string) are what
                                                // the detail activity receives; the other branch
                                                // sends the same values.
                                                radioInfo.setType("4");
                                                Intent intent = new Intent(getActivity(), CategoryRequestMoreDetailActivity.class);
                                                intent.putExtra("raidoinfo", radioInfo);
                                                intent.putExtra("tit_name", orderItem.getName());
                                                intent.putExtra("album_id", orderItem.getAlbum_id());
                                                startActivity(intent);
                                            }else {
                                                ToastUtil.showToast(getActivity(),"该产品包已无效！");
                                            }

                                        }

                                    }
                                });
                            } else {
                                // No adapter is set here, so the ListView treats itself as empty
                                // and shows the text from showEmptyView.
                                list = new ArrayList<OrderItem>();
                                showEmptyView("暂无订购");
                            }
                        } else {
                            if (SystemUtils.isListValidate(unOrderItems)) {
                                list = unOrderItems;
                                adapter = new OrderListAdapter(getActivity(), list);
                                mOrderListView.setAdapter(adapter);
                                mOrderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // Fee, is_fee and album_id are parsed with no prior checks,
                                        // so each must be a decimal integer string.
                                        OrderItem orderItem = list.get(position);
                                        RadioInfo radioInfo = new RadioInfo();
                                        radioInfo.setFee(Integer.parseInt(orderItem.getFee()));
                                        radioInfo.setIs_fee(Integer.parseInt(orderItem.getIs_fee()));
                                        radioInfo.setId(Integer.parseInt(orderItem.getAlbum_id()));
                                        radioInfo.setType("4");
                                        Intent intent = new Intent(getActivity(), CategoryRequestMoreDetailActivity.class);
                                        intent.putExtra("raidoinfo", radioInfo);
                                        intent.putExtra("tit_name", orderItem.getName());
                                        intent.putExtra("album_id", orderItem.getAlbum_id());
                                        startActivity(intent);
                                    }
                                });
                            } else {
                                list = new ArrayList<OrderItem>();
                                showEmptyView("暂无过期订购");
                            }
                        }
                    } else {
                        // A null response gets the same empty text as type 1, whatever the type.
                        showEmptyView("暂无订购");
                    }

                    break;
            }
        }
    };

    /**
     * Builds a full-size centered text, starts it GONE and adds it to the ListView's parent;
     * setEmptyView then lets the ListView make it visible while it has no items.
     */
    private void showEmptyView(String txt) {
        TextView textView = new TextView(getActivity());
        textView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setText(txt);
        textView.setGravity(Gravity.CENTER);
        textView.setVisibility(View.GONE);
        ((ViewGroup) mOrderListView.getParent()).addView(textView);
        mOrderListView.setEmptyView(textView);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        // The request is sent before initView reads the list view and type, so both must be set by
        // the time mHandler handles the reply.
        loadData();
        initView(view);
        return view;
    }

    private void loadData(){
        Helpers.showNetWorkDialog(getActivity());
        orderListDataListener = new OrderListDataListener(getActivity(), mHandler);
        HashMap<String, String> map = new HashMap<String, String>();
        // The only posted parameter is "sn", the device id from SystemUtils.getMd5UniqueID.
        map.put("sn", SystemUtils.getMd5UniqueID(getActivity()));
        // Request code 1044 must match the case in mHandler, since OrderListDataListener is given
        // mHandler to deliver the result.
        DataProvider.getInstance().postDataWithContext(getActivity(), "https://api.radio.example/myorder/orderlist", orderListDataListener, 1044, map);

    }

    private void initView(View view) {
        mOrderListView = (ListView) view.findViewById(R.id.order_lv);
        // The arguments must hold "type", as OrderActivity sets; a missing key reads as 0 and
        // falls into the non-type-1 branch.
        type = getArguments().getInt("type");
    }

    /**
     * Not registered on the list; mHandler installs its own item listener.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
