/*
 * Renders OrderItem rows showing name, price in yuan and expiry. The list is held by reference,
 * and the count is 0 whenever SystemUtils.isListValidate rejects it. Rows reuse a ViewHolder
 * stored as the view tag.
 */
package com.peldaro.live.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldaro.app.entity.OrderItem;
import com.peldaro.app.utils.SystemUtils;
import com.peldaro.live.R;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {

	private Context mContext;
	private List<OrderItem> dataList;

	public OrderListAdapter(Context c, List<OrderItem> list) {
		mContext = c;
		dataList = list;
	}

	@Override
	public int getCount() {
		return !SystemUtils.isListValidate(dataList) ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.order_list_item_layout, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.sub_name);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.sub_price);
			holder.tvDate = (TextView) convertView.findViewById(R.id.sub_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderItem orderItem = dataList.get(position);
		String programName = orderItem.getName();
		// An empty name leaves whatever text the recycled view already had.
		if (!TextUtils.isEmpty(programName)) {
			holder.tvName.setText(programName);
		}
		String priceStr = orderItem.getFee();
		// The literal text "null" is treated like a missing fee and shows "x元". A fee of "12"
		// shows "12元".
		if (!"null".equals(priceStr) && !TextUtils.isEmpty(priceStr)) {
			holder.tvPrice.setText(priceStr + "元");
		} else {
			holder.tvPrice.setText("x元");
		}

		// Requires valid_time to contain at least one '-'. The piece after the first '-' is shown
		// as the expiry, so "start-end" shows "end到期".
		String[] str = orderItem.getValid_time().split("-");
		if (!TextUtils.isEmpty(str[1])) {
			holder.tvDate.setText(str[1] + "到期");
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvName;
		TextView tvPrice;
		TextView tvDate;
	}
}
