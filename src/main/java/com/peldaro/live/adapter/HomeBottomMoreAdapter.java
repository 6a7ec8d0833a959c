/*
 * Backs the home section's "more" ListView. Each row shows a RadioInfo's name, recommendation
 * text, collected state as a star image, and a thumbnail loaded through Universal Image Loader.
 * Rows are recycled with a ViewHolder stored in the row tag, and getItem returns the RadioInfo at
 * that position.
 */
package com.peldaro.live.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.live.R;

import java.util.ArrayList;

/**
 * 首页栏目"更多"列表: one home_bottom_more_list_item row per item of moreList, which
 * HomeBottomMoreActivity assigns; null shows an empty list.
 */
public class HomeBottomMoreAdapter extends BaseAdapter {

	private Context context;
	public ArrayList<RadioInfo> moreList;
	/**
	 * Decodes as RGB_565, which takes half the memory of ARGB_8888 and has no alpha, and honours
	 * EXIF orientation. One placeholder covers loading, an empty URL and failure.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.home_recommend_album_bg)
			.showImageForEmptyUri(R.drawable.home_recommend_album_bg)
			.showImageOnFail(R.drawable.home_recommend_album_bg)
			.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public HomeBottomMoreAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return moreList == null ? 0 : moreList.size();
	}

	@Override
	public Object getItem(int position) {
		return moreList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RadioInfo info = moreList.get(position);
		ViewHolder holder;
		// The four views are inflated and cached only when the ListView offers no recycled row.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.home_bottom_more_list_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.bottom_more_img);
			holder.name = (TextView) convertView.findViewById(R.id.bottom_more_name);
			holder.des = (TextView) convertView.findViewById(R.id.bottom_more_des);
			holder.fav = (ImageView) convertView.findViewById(R.id.bottom_more_fav_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(info.getName());
		holder.des.setText(info.getRecommed());
		// The star is set in both states on every bind, because a recycled row keeps the previous
		// row's image.
		holder.fav.setImageResource(info.isCollect() ? R.drawable.common_fav
				: R.drawable.common_nor_fav);
		// A null or empty URL shows the placeholder set by showImageForEmptyUri.
		ImageLoader.getInstance().displayImage(info.getImgUrl(), holder.img, options);
		return convertView;
	}

	static class ViewHolder {
		ImageView img;
		TextView name;
		TextView des;
		ImageView fav;
	}
}
