/*
 * Feeds a ViewPager album carousel. Each page is inflated for one RadioInfo, shows its name and a
 * Glide-loaded image, and opens the album detail screen on a tap. instantiateItem adds each page
 * to the container and destroyItem removes it. The page view itself is the key object, which
 * isViewFromObject compares by identity.
 */
package com.peldaro.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.live.R;
import com.peldaro.live.fragment.CategoryRequestMoreDetailActivity;

import java.util.ArrayList;

/**
 * 专辑页头部轮播: one album_viewpager page per album. AlbumActivity assigns tvInfos from the
 * first entry of the 1003 reply; null shows no pages.
 */
public class AlbumGalleryAdapter extends PagerAdapter {

	private Context context;
	public ArrayList<RadioInfo> tvInfos;

	public AlbumGalleryAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return tvInfos == null ? 0 : tvInfos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This holds because instantiateItem returns the page view itself as the key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Reads tvInfos as it stands when the pager asks for a page.
		final RadioInfo info = tvInfos.get(position);
		View page = View.inflate(context, R.layout.album_viewpager, null);
		ImageView albumImg = (ImageView) page.findViewById(R.id.album_img);
		TextView albumTitle = (TextView) page.findViewById(R.id.album_text_title);
		albumTitle.setText(info.getName());
		Glide.with(context).load(info.getImgUrl())
				.placeholder(R.drawable.home_banner_load_bg).crossFade()
				.into(albumImg);
		// A tap opens the album, as a tap on a list row does in AlbumActivity.
		page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CategoryRequestMoreDetailActivity.class);
				// The extra key "raidoinfo" is used exactly as spelt, and the detail screen is
				// started with it.
				intent.putExtra("raidoinfo", info);
				context.startActivity(intent);
			}
		});
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// object is the page returned by instantiateItem, so the cast to View holds.
		container.removeView((View) object);
	}
}
