/*
 * Fills a list with category names from categoryInfos, reusing row views, and highlights the row
 * that matches the public name field. Callers set categoryInfos and name directly and then notify
 * the adapter.
 */
package com.peldaro.live.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldaro.app.entity.RankingCatInfo;
import com.peldaro.live.R;

import java.util.ArrayList;

/**
 * 排行分类列表: one ranking_cat_adapter row per category; the category whose name equals name is
 * drawn in red.
 */
public class RankingCatAdapter extends BaseAdapter {

	private Context context;
	public ArrayList<RankingCatInfo> categoryInfos;
	public String name;

	public RankingCatAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return categoryInfos == null ? 0 : categoryInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return categoryInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.ranking_cat_adapter, null);
		}
		TextView catName = (TextView) convertView.findViewById(R.id.ranking_cat_name);
		String catNameStr = categoryInfos.get(position).getCatName();
		catName.setText(catNameStr);
		// Both colours are set on every call because a recycled row may still be red from another
		// category. A null name or a null category name never matches.
		if (catNameStr != null && catNameStr.equals(name)) {
			catName.setTextColor(context.getResources().getColor(R.color.common_red_bg));
		} else {
			catName.setTextColor(context.getResources().getColor(R.color.common_black_text_color));
		}
		return convertView;
	}
}
