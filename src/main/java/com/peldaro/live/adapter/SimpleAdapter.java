/*
 * Turns a list of share platforms into views for an AdapterView, one cell per platform with its
 * label and icon. A ViewHolder kept in the view's tag lets recycled cells skip the findViewById
 * lookups.
 */
package com.peldaro.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldaro.live.R;
import com.umeng.socialize.shareboard.SnsPlatform;

import java.util.ArrayList;

/**
 * Share board cells for the DialogPlus dialog: icon and label of each platform, in a grid
 * (simple_grid_item) or a list (simple_list_item).
 */
public class SimpleAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	/**
	 * Chosen once per adapter. Both layouts must contain text_view and image_view, since the
	 * holder reads those ids from either one.
	 */
	private boolean isGrid;
	private ArrayList<SnsPlatform> platforms;

	public SimpleAdapter(Context context, boolean isGrid, ArrayList<SnsPlatform> platforms) {
		this.layoutInflater = LayoutInflater.from(context);
		this.isGrid = isGrid;
		this.platforms = platforms;
	}

	@Override
	public int getCount() {
		// platforms has to be non-null, because its size is read without a check.
		return platforms.size();
	}

	@Override
	public Object getItem(int position) {
		return platforms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View view = convertView;
		if (view == null) {
			// Passing parent with attachToRoot false keeps the item layout's own layout params
			// without adding the view to the parent here.
			view = layoutInflater.inflate(isGrid ? R.layout.simple_grid_item
					: R.layout.simple_list_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.textView = (TextView) view.findViewById(R.id.text_view);
			viewHolder.imageView = (ImageView) view.findViewById(R.id.image_view);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		SnsPlatform platform = platforms.get(position);
		viewHolder.textView.setText(platform.mShowWord);
		viewHolder.imageView.setImageResource(platform.mIcon);
		return view;
	}

	static class ViewHolder {
		TextView textView;
		ImageView imageView;
	}
}
