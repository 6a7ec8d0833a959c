/*
 * Supplies the pages of the home header carousel. Each inflated page shows a RadioInfo image
 * through Glide and, on a tap, goes through open, which picks the player or the album detail
 * screen by the item's type. The pages are the pager's key objects, added in instantiateItem and
 * removed in destroyItem.
 */
package com.peldaro.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.live.R;
import com.peldaro.live.fragment.CategoryRequestMoreDetailActivity;
import com.peldaro.live.fragment.DetailPlayerActivity;

import java.util.ArrayList;

/**
 * 头部轮播: one homeheaderitem page per entry of radioInfos. The list starts empty because the
 * carousel timer reads its size before any data has arrived; the caller replaces it, padded with
 * a copy at each end.
 */
public class HomeMoreHeaderPagerAdapter extends PagerAdapter {

	private Context context;
	public ArrayList<RadioInfo> radioInfos = new ArrayList<RadioInfo>();

	public HomeMoreHeaderPagerAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// Counts whatever list is assigned, padding copies included, so pager positions index
		// radioInfos directly.
		return radioInfos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final RadioInfo info = radioInfos.get(position);
		View page = View.inflate(context, R.layout.homeheaderitem, null);
		ImageView headerImg = (ImageView) page.findViewById(R.id.home_header_img);
		Glide.with(context).load(info.getImgUrl())
				.placeholder(R.drawable.home_banner_load_bg).crossFade()
				.into(headerImg);
		page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(context, info);
			}
		});
		container.addView(page);
		return page;
	}

	/**
	 * A live station (type "6") opens the player; anything else opens the album detail. The home
	 * page's grids open their items the same way.
	 */
	public static void open(Context context, RadioInfo info) {
		// Comparing from the literal means a null type doesn't throw; such an item opens the album
		// detail.
		if ("6".equals(info.getType())) {
			DetailPlayerActivity.lanuchActivity(context, info);
		} else {
			Intent intent = new Intent(context, CategoryRequestMoreDetailActivity.class);
			// Uses the same "raidoinfo" extra key as AlbumGalleryAdapter.
			intent.putExtra("raidoinfo", info);
			context.startActivity(intent);
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the page view that instantiateItem returned as its key.
		container.removeView((View) object);
	}
}
