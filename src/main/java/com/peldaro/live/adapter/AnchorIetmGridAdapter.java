/*
 * Shows the anchor names of an album as text cells, with an ampersand after every name but the
 * last. The list comes from the constructor and is kept as given; a null list counts as empty, and
 * rows reuse their TextView through the holder tag.
 */
package com.peldaro.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldaro.app.entity.AlbumanChorInfo;
import com.peldaro.live.CnrfmApplication;
import com.peldaro.live.R;

import java.util.ArrayList;

public class AnchorIetmGridAdapter extends BaseAdapter {
	Context context;
	private ArrayList<AlbumanChorInfo> anchorInfo;
	private LayoutInflater inflater;
	public AnchorIetmGridAdapter(Context context, ArrayList<AlbumanChorInfo> anchorInfo) {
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
			convertView = inflater.inflate(R.layout.item_anchor, null);
			hdler.mNameView = (TextView) convertView.findViewById(R.id.tv_anchor);
			convertView.setTag(hdler);
		} else {
			hdler = (viewHdler) convertView.getTag();
		}
		AlbumanChorInfo anchor = anchorInfo.get(position);
		// Only the last position goes without the trailing "&", so a single anchor shows its plain
		// name; for A, B, C the cells read "A&", "B&", "C".
		if(anchorInfo.size()==1){
			hdler.mNameView.setText(anchor.getName());
		}else{
			int size=anchorInfo.size();
			if((size-1)==position){
				hdler.mNameView.setText(anchor.getName());
			}else{
				hdler.mNameView.setText(anchor.getName()+"&");
			}
			
			
		}
		return convertView;
	}

	/**
	 * Pixel width from the shorter screen side minus three margins: that value over 8 plus its
	 * remainder modulo 4, so 1050 gives 131.25 + 2, cut to 133.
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
		TextView mNameView;
	}
}
