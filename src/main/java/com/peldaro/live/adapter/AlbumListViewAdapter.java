/*
 * Backs the album ListView. getView binds one RadioInfo per row: its name, its recommendation
 * text, a collected or not-collected star, and an icon loaded by Universal Image Loader. Rows are
 * recycled through a ViewHolder kept in the row's tag, while the icon's own tag carries the
 * RadioInfo. categoryInfos is assigned from outside.
 */
package com.peldaro.live.adapter;

import android.content.Context;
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
 * 专辑列表: rows of album_list. The icon carries the row's RadioInfo as its tag, which
 * AlbumActivity reads on a row click.
 */
public class AlbumListViewAdapter extends BaseAdapter {

	private Context context;
	public ArrayList<RadioInfo> categoryInfos;
	/**
	 * One shared option set: the album placeholder shows while loading, for an empty URL and on
	 * failure, and loaded images are cached in memory and on disk.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.home_recommend_album_bg)
			.showImageForEmptyUri(R.drawable.home_recommend_album_bg)
			.showImageOnFail(R.drawable.home_recommend_album_bg)
			.cacheInMemory(true).cacheOnDisc(true).build();

	public AlbumListViewAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return categoryInfos == null ? 0 : categoryInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return categoryInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RadioInfo info = categoryInfos.get(position);
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered; afterwards its holder spares
		// the findViewById lookups.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.album_list, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.album_item_icon);
			holder.name = (TextView) convertView.findViewById(R.id.album_item_name);
			holder.recommend = (TextView) convertView.findViewById(R.id.album_item_recommen);
			holder.fav = (ImageView) convertView.findViewById(R.id.album_item_fav);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(info.getName());
		holder.recommend.setText(info.getRecommed());
		// The star is set in both states on every bind, because a recycled row still shows the
		// previous row's image.
		holder.fav.setImageResource(info.isCollect() ? R.drawable.common_fav
				: R.drawable.common_nor_fav);
		// The icon's tag is taken by the RadioInfo, so the image goes through UIL (Glide would
		// claim the tag).
		holder.icon.setTag(info);
		ImageLoader.getInstance().displayImage(info.getImgUrl(), holder.icon, options);
		return convertView;
	}

	/**
	 * Holds the row's views, looked up once per inflated row and kept in the row's tag.
	 */
	static class ViewHolder {
		ImageView icon;
		TextView name;
		TextView recommend;
		ImageView fav;
	}
}
