/*
 * Adapts a list of ChartInfo to rows showing a cover and the chart name. Each getView call also
 * writes a cover and a description resource id, picked by position, back into that row's
 * ChartInfo. A chart therefore has those ids only after its row has been drawn once. The row's tag
 * carries the ChartInfo for whoever handles clicks.
 */
package com.privilin.ringtone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldaro.live.R;
import com.privilin.ringtone.entity.ChartInfo;

import java.util.ArrayList;

/**
 * 彩铃榜单列表: one ringtone_ranking_adapter row per chart, tagged with its ChartInfo. The
 * chart's cover and description come from the bundled images a1..a15 and texts b1..b10 by
 * position; they are stored on the ChartInfo, which the chart screen reads for its header.
 */
public class RankingListAdapter extends BaseAdapter {

	/**
	 * Covers repeat every 15 rows.
	 */
	private static final int[] IMG_IDS = { R.drawable.a1, R.drawable.a2, R.drawable.a3,
			R.drawable.a4, R.drawable.a5, R.drawable.a6, R.drawable.a7, R.drawable.a8,
			R.drawable.a9, R.drawable.a10, R.drawable.a11, R.drawable.a12, R.drawable.a13,
			R.drawable.a14, R.drawable.a15 };
	/**
	 * Descriptions repeat every 10 rows, so a cover and a text pair up again only every 30 rows.
	 */
	private static final int[] DESC_IDS = { R.string.b1, R.string.b2, R.string.b3,
			R.string.b4, R.string.b5, R.string.b6, R.string.b7, R.string.b8, R.string.b9,
			R.string.b10 };

	private Context context;
	/** Assigned from a worker thread; null until the charts arrive. */
	public ArrayList<ChartInfo> categoryInfos;

	public RankingListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// An unset list shows zero rows, so getView and getItem are never called before the charts
		// arrive.
		return categoryInfos == null ? 0 : categoryInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return categoryInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as it is; every field it shows is overwritten below.
			convertView = View.inflate(context, R.layout.ringtone_ranking_adapter, null);
		}
		ChartInfo chartInfo = categoryInfos.get(position);
		// Position 17 gets IMG_IDS[17 % 15], which is a3, and DESC_IDS[17 % 10], which is b8.
		chartInfo.setImgId(IMG_IDS[position % IMG_IDS.length]);
		chartInfo.setDescId(DESC_IDS[position % DESC_IDS.length]);
		ImageView cover = (ImageView) convertView.findViewById(R.id.img_ringtone_cover);
		TextView detail = (TextView) convertView.findViewById(R.id.ranking_detail);
		cover.setImageResource(chartInfo.getImgId());
		// Only the name appears in the row; the description id is stored but not shown here.
		detail.setText(chartInfo.getChartName());
		convertView.setTag(chartInfo);
		return convertView;
	}
}
