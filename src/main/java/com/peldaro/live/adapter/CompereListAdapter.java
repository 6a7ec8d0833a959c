/*
 * Lists anchors with a round portrait, a name and a job line. getView reuses rows through
 * viewHdler, gives the portrait square layout params from createTopicWidth and loads the logo with
 * Glide through GlideCircleTransform, or shows a default portrait when there is no logo.
 */
package com.peldaro.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.peldaro.app.utils.GlideCircleTransform;
import com.peldaro.live.CnrfmApplication;
import com.peldaro.live.R;
import com.peldaro.live.response.AnchorInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CompereListAdapter extends BaseAdapter {
	private ArrayList<AnchorInfo> AnchorList;
	private Context context;
	private LayoutInflater inflater;
	Map<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();

	public CompereListAdapter(Context context,
			ArrayList<AnchorInfo> AnchorList) {
		this.context = context;
		// The caller's list is kept as is, so getCount follows later changes to it once the list
		// is redrawn.
		this.AnchorList = AnchorList;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return AnchorList.size();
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
		viewHdler hdler;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_compere_adapter, null);
			hdler = new viewHdler();
			hdler.mImageView = (ImageView) convertView.findViewById(R.id.compere_iamge);
			hdler.mIntroView = (TextView) convertView.findViewById(R.id.compere_intro);
			hdler.mNameView = (TextView) convertView.findViewById(R.id.compere_name);
			convertView.setTag(hdler);
		} else {
			hdler = (viewHdler) convertView.getTag();
		}
		AnchorInfo info = AnchorList.get(position);
		hdler.mNameView.setText(info.getName());
		hdler.mIntroView.setText(info.getJob());
		int topicWidth = createTopicWidth();
		// New square params on every bind replace whatever params the layout gave the image.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(topicWidth,topicWidth);
		hdler.mImageView.setLayoutParams(lp);
		// With a null logo the previous host's load is dropped and the default portrait shown.
		if (info.getLogo()!= null) {
			// The placeholder shows while the logo loads, and the circle transform crops it round.
			Glide.with(context).load(info.getLogo())
				.transform(new GlideCircleTransform(context))
				.placeholder(R.drawable.head_portrait)
				.crossFade()
				.into(hdler.mImageView);
		} else {
			Glide.clear(hdler.mImageView);
			hdler.mImageView.setImageResource(R.drawable.head_portrait);
		}
		return convertView;
	}

	class viewHdler {
		ImageView mImageView;
		TextView mNameView;
		TextView mIntroView;
	}

	/**
	 * E.g. shorter side 1080 px and topic_item_margin 10 px: margin 50, 1030 / 4.6 ≈ 223.91, 1030
	 * % 4.6 ≈ 4.2, sum ≈ 228.11, cast down to 228.
	 */
	private int createTopicWidth() {
		// 自适应屏幕布局
		int width = Math.min(CnrfmApplication.mScreenWidth,
				CnrfmApplication.mScreenHeight);
		int margin = context.getResources().getDimensionPixelSize(
				R.dimen.topic_item_margin) * 5;
		return (int) ((width - margin) / 4.6 + (width - margin) % 4.6);
	}
}
