/*
 * Lists RadioInfo programs in a ListView. Rows are recycled through a ViewHolder stored in each
 * row's tag, and each bind fills three text fields from categoryInfos, which callers assign
 * directly.
 */
package com.peldaro.live.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldaro.app.entity.RadioInfo;
import com.peldaro.live.R;

import java.util.ArrayList;

/**
 * 全部排行: one ranking_cat_all row per program, with its name, introduction and play count.
 */
public class AllRankingAdapter extends BaseAdapter {

	private Context context;
	public ArrayList<RadioInfo> categoryInfos;

	public AllRankingAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list, before data arrives, shows an empty list.
		return categoryInfos == null ? 0 : categoryInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return categoryInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, not any program id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RadioInfo info = categoryInfos.get(position);
		ViewHolder holder;
		// The three views are inflated and looked up only for a new row; a recycled row reuses its
		// cached holder.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.ranking_cat_all, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.allrank_more_item_name);
			holder.introduction = (TextView) convertView
					.findViewById(R.id.allrank_more_item_introduction);
			holder.playCount = (TextView) convertView
					.findViewById(R.id.allrank_more_item_played_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All three fields are set on every bind, so a recycled row keeps nothing of its previous
		// program.
		holder.name.setText(info.getName());
		holder.introduction.setText(info.getIntroduction());
		holder.playCount.setText(info.getPlayCount());
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView introduction;
		TextView playCount;
	}
}
