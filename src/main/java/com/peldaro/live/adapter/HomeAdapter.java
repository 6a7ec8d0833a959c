/*
 * Shows the first three entries of a caller-supplied AnchorInfo list as cells, each with name, job
 * and an avatar loaded through Glide. The list is kept by reference, and getView reuses cells
 * through the ViewHodler tag. Each bind sizes the image container as a square from
 * createTopicWidth and sets the name label to the same width.
 */
package com.peldaro.live.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.peldaro.app.utils.GlideCircleTransform;
import com.peldaro.live.CnrfmApplication;
import com.peldaro.live.R;
import com.peldaro.live.response.AnchorInfo;

import java.util.ArrayList;

public class HomeAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied. Entries past index 2 are never shown.
	 */
	private ArrayList<AnchorInfo> AnchorList;
	private Context context;

	public HomeAdapter(Context context, ArrayList<AnchorInfo> AnchorList) {
		this.context = context;
		this.AnchorList = AnchorList;
	}

	@Override
	public int getCount() {
		// There are always three cells, so AnchorList must hold at least three entries before the
		// adapter is attached, or get(position) throws.
		return 3;
	}

	@Override
	public Object getItem(int position) {
		return AnchorList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler;
		if (convertView == null) {// 当前view是否能够被复用,当显示超过一屏幕时,能够起到复用的作用

			convertView = View.inflate(context, R.layout.category_item,
					null);
			viewHodler = new ViewHodler();
			viewHodler.radioDes = (TextView) convertView
					.findViewById(R.id.gv_radio_des);
			viewHodler.gv_radio = (TextView) convertView.findViewById(R.id.gv_radio);
			viewHodler.radioImage = (ImageView) convertView
					.findViewById(R.id.gv_radio_img);
			viewHodler.rLayout = (RelativeLayout) convertView.findViewById(R.id.rl_img);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		// The square image area and the name label share one width, so the label spans exactly the
		// picture's width.
		int w = createTopicWidth();
		viewHodler.rLayout.getLayoutParams().width = w;
		viewHodler.rLayout.getLayoutParams().height = w;
		viewHodler.radioDes.getLayoutParams().width = w;
		
		AnchorInfo info = AnchorList.get(position);

		viewHodler.radioDes.setText(info.getName());
		viewHodler.gv_radio.setText(info.getJob());
		loadImage(info.getLogo(), viewHodler.radioImage);

		return convertView;
	}

	private void loadImage(String pictureUrl, ImageView picView) {
		// For a null or empty logo URL no load starts and the ImageView keeps whatever it already
		// showed. Otherwise Glide applies GlideCircleTransform, shows head_portrait while loading
		// and cross-fades in the result.
		if (!TextUtils.isEmpty(pictureUrl)){
			Glide.with(context).load(pictureUrl)
			.transform(new GlideCircleTransform(context))
			.placeholder(R.drawable.head_portrait).crossFade().into(picView);
		}
	}

	class ViewHodler {
		ImageView radioImage;
		TextView radioDes;
		TextView gv_radio;
		RelativeLayout rLayout;
	}

	/**
	 * Example: side 1080 and margin 10 px give 1080 − 30 = 1050, then 1050/5.0 = 210 plus 1050 %
	 * 4.0 = 2 gives 212.
	 */
	private int createTopicWidth() {
		int mScreenWiden = Math.min(CnrfmApplication.mScreenWidth,
				CnrfmApplication.mScreenHeight);
		int tmpWidth = context.getResources().getDimensionPixelSize(
				R.dimen.topic_item_margin) * 3;// 去掉边界
		int mTopicWidth = (int) ((mScreenWiden - tmpWidth) / 5.0
				+ (mScreenWiden - tmpWidth) % 4.0);

		return mTopicWidth;
	}

}
