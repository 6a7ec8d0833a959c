/*
 * Shows search history entries as rows that display each entry's name. The list starts empty and
 * is filled by callers through the public searchInfos field. Each bound row view carries its
 * SearchHistoryInfo as its tag, so a click handler can read the entry straight from the view.
 */
package com.peldaro.live.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldaro.app.entity.SearchHistoryInfo;
import com.peldaro.live.R;

import java.util.ArrayList;

/**
 * 搜索历史适配器
 *
 */
public class HistoryGVAdapter extends BaseAdapter {
    private Context mContext;
    public ArrayList<SearchHistoryInfo> searchInfos;

    public HistoryGVAdapter(Context mContext) {
        this.mContext = mContext;
        this.searchInfos = new ArrayList<SearchHistoryInfo>();
    }

    @Override
    public int getCount() {
        return searchInfos.size() <= 0 ? 0 : searchInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return searchInfos.size() <= 0 ? null : searchInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (searchInfos.size() <= 0)
            return null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.his_search_item, null);
        }

        SearchHistoryInfo info = searchInfos.get(position);
        // No view holder is used, so the name view is looked up again on every bind.
        TextView historyName = (TextView) convertView
                .findViewById(R.id.item_history_name);
        historyName.setText(info.getName());
        convertView.setTag(info);
        return convertView;
    }

}
