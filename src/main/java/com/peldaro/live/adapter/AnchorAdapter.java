/*
 * Shows anchors as square, round-cropped portraits loaded with Glide from each AnchorMobleInfo
 * logo, with a default portrait while loading or when there is no logo. The list comes in through
 * the constructor and is kept as given; a null list counts as empty. Every bind sizes the image
 * from createTopicWidth, so a change in the screen size fields read there affects rows bound
 * afterwards.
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

public class AnchorAdapter extends BaseAdapter {
	Context context;
	private ArrayList<AnchorMobleInfo> anchorInfo;
	private LayoutInflater inflater;
	public AnchorAdapter(Context context, ArrayList<AnchorMobleInfo> anchorInfo) {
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
			convertView = inflater.inflate(R.layout.item_anchor_adapter, null);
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
	 * Width in pixels of one portrait: take the shorter screen side, subtract three item margins,
	 * then add an eighth of that to its remainder modulo 4. With a 1080-pixel short side and a
	 * 10-pixel margin: 1080 - 30 = 1050, 1050 / 8 = 131.25, 1050 % 4 = 2, total 133.25, cut to
	 * 133.
	 */
	private int createTopicWidth() {
		//获取设备屏幕宽度和高度的最小值计算控件实际需要的宽度
		int screenWidth = Math.min(CnrfmApplication.mScreenWidth, CnrfmApplication.mScreenHeight);
		//得到的实际控件之间的间距
		int verticalSpacing = 3*context.getResources().getDimensionPixelSize(R.dimen.topic_item_margin);
		//算上控件之间的间距实际每个item期望宽度
		int itemWidth  = (int)((screenWidth-verticalSpacing)/8.0+(screenWidth-verticalSpacing)%4.0);
		return itemWidth ;
	}
	
	class viewHdler{
		ImageView mImageView;
	}
}
