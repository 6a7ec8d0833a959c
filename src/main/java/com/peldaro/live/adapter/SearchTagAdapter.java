/*
 * Adapts a list of HotSearchInfo hot-search words into one hot_search_item view per word, with
 * each word's TextView tagged with its HotSearchInfo.
 */
package com.peldaro.live.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldaro.app.entity.HotSearchInfo;
import com.peldaro.live.R;
import com.peldaro.live.utils.StringTool;

import java.util.List;

public class SearchTagAdapter extends BaseAdapter {
	private Context context;
	private List<HotSearchInfo> hotSearchInfos;

	public SearchTagAdapter(Context context, List<HotSearchInfo> hotSearchInfos) {
		this.context = context;
		this.hotSearchInfos = hotSearchInfos;
	}

	/**
	 * Zero items unless StringTool.isListValidate accepts the list.
	 */
	public int getCount() {
		return StringTool.isListValidate(hotSearchInfos) ? hotSearchInfos.size() : 0;
	}

	/**
	 * Reads the list directly, with no null check, unlike getCount.
	 */
	public Object getItem(int position) {
		return hotSearchInfos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * One hot_search_item per word, tagged with its HotSearchInfo. TagCloudLayout calls this with
	 * a null convertView and parent.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.hot_search_item, null);
		}
		// The tag lets code holding the word view read back the HotSearchInfo it shows.
		HotSearchInfo info = hotSearchInfos.get(position);
		TextView hotSearchWord = (TextView) convertView.findViewById(R.id.hot_search_word);
		hotSearchWord.setText(info.getName());
		hotSearchWord.setTag(info);
		return convertView;
	}
}
