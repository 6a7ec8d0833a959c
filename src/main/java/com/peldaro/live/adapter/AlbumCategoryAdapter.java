/*
 * Shows category names as a list, one row per CategoryChooseInfo in the public albumCategoryInfo
 * list, which the caller fills and may leave null for an empty list. Each row reuses a recycled
 * view when one is offered and carries its info as the view tag.
 */
package com.peldaro.live.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldaro.app.entity.CategoryChooseInfo;
import com.peldaro.live.R;

import java.util.ArrayList;

public class AlbumCategoryAdapter extends BaseAdapter{


	public ArrayList<CategoryChooseInfo> albumCategoryInfo;
	private Context context;
	private final int ITEM_TYPE1 = 0;
	private final int ITEM_TYPE2 = 1;
	private final int TYPE_MAX_COUNT = ITEM_TYPE2+1;
	private int selectPos=-1;

	public AlbumCategoryAdapter(Context context){
		this.context = context;
	}

	

	/**
	 * Position 0 gets its own view type, so recycled views from the first row are only handed back
	 * for position 0; getViewTypeCount returns 2 to cover both types.
	 */
	@Override
	public int getItemViewType(int position) {
		 return position == 0 ? ITEM_TYPE1 : ITEM_TYPE2;
	}
	
	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public int getCount() {
		return albumCategoryInfo == null ? 0 : albumCategoryInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return albumCategoryInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryChooseInfo info=albumCategoryInfo.get(position);
		if(convertView==null){
			convertView=View.inflate(context, R.layout.album_category_adapter, null);
		}
		TextView position_name=(TextView) convertView.findViewById(R.id.album_category_name);
		position_name.setTag(position);
		position_name.setText(info.getName());
		convertView.setTag(info);
		return convertView;
	}
}
