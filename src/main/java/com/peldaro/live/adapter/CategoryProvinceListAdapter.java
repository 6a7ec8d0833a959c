/*
 * A generic list adapter that holds any element type but renders each item by casting it to
 * CategoryProvinceInfo and showing its name in one text view. Items come in through the
 * constructor or the public infos field. getItem hands the raw element back for callers to read.
 */
package com.peldaro.live.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldaro.app.entity.CategoryProvinceInfo;
import com.peldaro.live.R;

import java.util.ArrayList;

/**
 * 地方台省份列表: one category_province_list_item row per province. The rows are
 * CategoryProvinceInfo items; the caller reads infos back by position.
 */
public class CategoryProvinceListAdapter<T> extends BaseAdapter {

	private Context context;
	public ArrayList<T> infos;

	public CategoryProvinceListAdapter(Context context, ArrayList<T> infos) {
		this.context = context;
		this.infos = infos;
	}

	@Override
	public int getCount() {
		return infos == null ? 0 : infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.category_province_list_item, null);
		}
		TextView provinceName = (TextView) convertView.findViewById(R.id.txt_province_name);
		// The cast means every element must be a CategoryProvinceInfo; any other type fails here
		// when the row is bound.
		CategoryProvinceInfo info = (CategoryProvinceInfo) infos.get(position);
		provinceName.setText(info.getName());
		return convertView;
	}
}
