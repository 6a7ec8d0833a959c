/*
 * Fills a GridView with one text cell per Province name. It reuses cells the grid offers and looks
 * up the text view again on every bind.
 */
package com.peldaro.live.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldaro.app.entity.Province;
import com.peldaro.live.R;

import java.util.ArrayList;

/**
 * 省份选择弹窗的网格: one item_grid cell per province name. provinces may be null until the
 * province list arrives.
 */
public class LocalPosSetAdapter extends BaseAdapter {

	private Context context;
	public ArrayList<Province> provinces;

	public LocalPosSetAdapter(Context context, ArrayList<Province> provinces) {
		this.context = context;
		this.provinces = provinces;
	}

	@Override
	public int getCount() {
		// Counting null as zero means the grid asks for no cells until a list is assigned.
		return provinces == null ? 0 : provinces.size();
	}

	@Override
	public Object getItem(int position) {
		return provinces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_grid, null);
		}
		// The cell's text view has the id item_grid, the same name as its layout; the lookup
		// repeats on every bind because no holder is cached.
		TextView provinceName = (TextView) convertView.findViewById(R.id.item_grid);
		provinceName.setText(provinces.get(position).getName());
		return convertView;
	}
}
