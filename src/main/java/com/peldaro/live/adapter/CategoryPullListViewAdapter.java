/*
 * Shows a list of categories where each row carries the category's name and a grid of its
 * sub-entries. getView takes the category at the position, reuses the recycled row if one is
 * given, and gives the row's GridView a fresh CategoryIndexAdapter fed with that category's own
 * list.
 */
package com.peldaro.live.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.peldaro.app.entity.CategoryInfoList;
import com.peldaro.live.R;

import java.util.ArrayList;

public class CategoryPullListViewAdapter extends BaseAdapter{
	/**
	 * Public so owners can fill or replace it directly; getCount and getView read it on every
	 * pass, so changes show once the list is redrawn.
	 */
	public ArrayList<CategoryInfoList> categoryInfos = new ArrayList<CategoryInfoList>();
	
	private Context context;
	public CategoryPullListViewAdapter(Context context){
		this.context = context;
	}
	@Override
	public int getCount() {
		return categoryInfos.size();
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
		View view = null;
		final CategoryInfoList cateRadioInfo = categoryInfos.get(position);
		if (cateRadioInfo!= null) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.category_list_adapter, null);
			}
			TextView categoryName = (TextView)convertView.findViewById(R.id.category_index_live_name);
			categoryName .setText(cateRadioInfo.getCategoryName());
			GridView catGridView =(GridView)convertView.findViewById(com.peldaro.live.R.id.home_categroy_gv);
			// A new grid adapter is made on each bind because a recycled row may still show
			// another category's entries.
			CategoryIndexAdapter adapter = new CategoryIndexAdapter(context);
			adapter.categoryInfos = cateRadioInfo.getCategoryList();
			catGridView.setAdapter(adapter);
			view = convertView;
		}
		return view;
	}

}
