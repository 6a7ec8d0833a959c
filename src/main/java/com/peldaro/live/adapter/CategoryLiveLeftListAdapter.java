/*
 * Shows category names in a list and highlights, with a red background, the row whose position
 * equals itemPosition. To move the highlight, the caller sets itemPosition and notifies the
 * adapter. The CategoryLiveChannelAdapter passed in is only stored here, in a public field.
 */
package com.peldaro.live.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldaro.app.entity.CategoryLiveListInfo;
import com.peldaro.live.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类直播左侧列表适配器
 *
 */
public class CategoryLiveLeftListAdapter extends BaseAdapter {
    public List<CategoryLiveListInfo> categoryLiveInfos;
    public CategoryLiveChannelAdapter rightAdapter;
    Context context;
    /**
     * Index of the highlighted row. It defaults to 0, so the first row starts out highlighted.
     */
    public int itemPosition=0;
    /**
     * Overwritten with the position of every row bound, so after a pass it holds the last position
     * bound.
     */
    public int pos;

    public CategoryLiveLeftListAdapter(Context context,
                                       ArrayList<CategoryLiveListInfo> categoryLiveInfos, CategoryLiveChannelAdapter rightAdapter) {
        super();
        this.context = context;
        this.categoryLiveInfos = categoryLiveInfos;
        this.rightAdapter = rightAdapter;
    }

    @Override
    public int getCount() {
        return categoryLiveInfos == null ? 0 : categoryLiveInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return categoryLiveInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (categoryLiveInfos != null && categoryLiveInfos.size() > 0) {
        	pos=position;
            CategoryLiveListInfo info = categoryLiveInfos.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.category_live_left_adapter, null);
                holder = new ViewHolder();
                holder.liveName = (TextView) convertView.findViewById(R.id.live_item_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
             holder.liveName.setTag(info);
            holder.liveName.setText(info.getName());
            // 高亮当前选中的条目
            if(itemPosition==pos){
            	holder.liveName.setBackgroundColor(context.getResources().getColor(R.color.common_red_bg));
            }else{
            	// The background has to be cleared because a recycled row may still carry the red
            	// highlight from the row it showed before.
            	holder.liveName.setBackgroundDrawable(null);
            }
            return convertView;
        }
        return null;
    }

    static class ViewHolder {
        TextView liveName;
    }

}
