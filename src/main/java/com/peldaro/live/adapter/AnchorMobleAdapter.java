/*
 * Shows anchors as square, round-cropped portraits loaded with Glide from each AnchorMobleInfo
 * logo, falling back to a default portrait while loading or when the logo is empty. The list
 * passed to the constructor is kept as given and a null list counts as empty. Each bind resizes
 * the image from createTopicWidth, which splits the shorter screen side into five.
 */
package com.peldaro.live.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.peldaro.app.utils.GlideCircleTransform;
import com.peldaro.live.CnrfmApplication;
import com.peldaro.live.R;
import com.peldaro.live.response.AnchorMobleInfo;

import java.util.ArrayList;

public class AnchorMobleAdapter extends BaseAdapter {
	Context context;
	private ArrayList<AnchorMobleInfo> anchorInfo;
	private LayoutInflater inflater;
	public AnchorMobleAdapter(Context context, ArrayList<AnchorMobleInfo> anchorInfo) {
		this.context = context;
		this.anchorInfo = anchorInfo;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return anchorInfo == null ? 0 : anchorInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return anchorInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHdler hdler;
		if (convertView == null) {
			hdler = new viewHdler();
			convertView = inflater.inflate(R.layout.item_adapter, null);
			hdler.mImageView = (ImageView) convertView.findViewById(R.id.compere_iamge);
			convertView.setTag(hdler);
		} else {
			hdler = (viewHdler) convertView.getTag();
		}
		AnchorMobleInfo anchor = anchorInfo.get(position);
		int itemWidth = createTopicWidth();
		//设置imageView宽高
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
		hdler.mImageView.setLayoutParams(layoutParams);
		// A null logo also takes the else branch, since TextUtils.isEmpty is true for null as well
		// as for an empty string.
		if (!TextUtils.isEmpty(anchor.getLogo())) {
			Glide.with(context).load(anchor.getLogo()).
					transform(new GlideCircleTransform(context)).
					placeholder(R.drawable.head_portrait).crossFade().into(hdler.mImageView);
		} else {
			// No logo: the previous anchor's load is dropped and the default portrait shown.
			Glide.clear(hdler.mImageView);
			hdler.mImageView.setImageResource(R.drawable.head_portrait);
		}
		return convertView;
	}

	/**
	 * Pixel width of one portrait: the shorter screen side less five item margins, divided by 5,
	 * plus that same value modulo 5. With a 768-pixel short side and a 10-pixel margin: 768 - 50 =
	 * 718, 718 / 5 = 143.6, 718 % 5 = 3, total 146.6, cut to 146.
	 */
	private int createTopicWidth() {
		//获取设备屏幕宽度和高度的最小值计算控件实际需要的宽度
		int screenWidth = Math.min(CnrfmApplication.mScreenWidth, CnrfmApplication.mScreenHeight);
		//得到的实际控件之间的间距
		int verticalSpacing = 5*context.getResources().getDimensionPixelSize(R.dimen.topic_item_margin);
		//算上控件之间的间距实际每个item期望宽度
		int itemWidth  = (int)((screenWidth-verticalSpacing)/5.0+(screenWidth-verticalSpacing)%5.0);
		return itemWidth ;
	}
	
	class viewHdler{
		ImageView mImageView;
	}
}
