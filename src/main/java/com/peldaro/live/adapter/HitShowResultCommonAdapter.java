/*
 * Binds a list of RadioInfo entries to rows of the hitshow_detail_item layout, filling in only
 * each entry's name. It takes its Context from the owning page layout view. It reports zero rows
 * and returns a null view when the list is null or empty.
 */
package com.peldaro.live.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldaro.app.entity.RadioInfo;
import com.peldaro.live.R;
import com.peldaro.live.widget.HitShowResultCommonPageLayout;

import java.util.ArrayList;

public class HitShowResultCommonAdapter extends BaseAdapter {
    private HitShowResultCommonPageLayout mContext;

    public ArrayList<RadioInfo> infos;

    public HitShowResultCommonAdapter(HitShowResultCommonPageLayout context, ArrayList<RadioInfo> infos) {
        this.mContext = context;
        this.infos = infos;
    }

    @Override
    public int getCount() {
        return infos == null ? 0 : (infos.size() <= 0 ? 0 : infos.size());
    }

    @Override
    public Object getItem(int position) {
        return infos == null ? null : (infos.size() <= 0 ? null : infos
                .get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (infos == null || infos.size() <= 0)
            return null;
        // Only the rank and name views are looked up, and only the name is set. The holder's other
        // fields stay null, and the rest of the row keeps the layout's defaults.
        if (convertView == null) {
            FavViewHolder viewHolder = new FavViewHolder();
            convertView = View.inflate(mContext.getContext(),
                    R.layout.hitshow_detail_item, null);

            viewHolder.resutlImg = (TextView) convertView
                    .findViewById(R.id.hitshow_detail_img);
            viewHolder.resultName = (TextView) convertView
                    .findViewById(R.id.hitshow_detail_name);

            convertView.setTag(viewHolder);
        }
        FavViewHolder viewHolder = (FavViewHolder) convertView.getTag();
        RadioInfo info = infos.get(position);

        viewHolder.resultName.setText(info.getName());

        return convertView;
    }

    public static class FavViewHolder {
        TextView resutlImg;
        TextView resultName;
        TextView resultType;
        TextView resultCurrentPlay;
        TextView resultPlayCounts;
    }

}
