/*
 * Shows cities as expandable groups with channel names as child rows. Each group row carries the
 * city name and an expand arrow, which is hidden when the city has no sub-entries. Group and child
 * rows are inflated afresh on every call instead of reusing convertView. Children cannot be
 * selected through the list; instead each child's text view gets its own click listener that holds
 * the group and child positions and looks up the matching entry's channel URL.
 */
package com.peldaro.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.app.entity.CategoryCityListInfo;
import com.peldaro.app.entity.CategorySubCityModelInfo;
import com.peldaro.live.R;

import java.util.List;

/**
 * @comment 同城电台导航数据
 */

public class CategoryLiveExpandCityListViewAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;
    List<CategoryCityListInfo> cityList;
    Context context;

    public CategoryLiveExpandCityListViewAdapter(Context context, List<CategoryCityListInfo> cityList) {

        this.cityList = cityList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Child objects and counts come from childModels, while the row texts and the arrow check
        // read getSubCityList(). Both must index the same entries for the positions to line up.
        return cityList.get(groupPosition).childModels.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {

        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view=inflater.inflate(R.layout.category_comm_live_expand_child_item, null);
        TextView textTv = (TextView) view.findViewById(R.id.expand_child_text);
        textTv.setText(cityList.get(groupPosition).getSubCityList().get(childPosition).getChannelName());
        textTv.setOnClickListener(new MyOnClickListener(groupPosition,childPosition));
        return view;
    }
    /**
     * Positions are captured when the row is bound, but the lookup runs against cityList as it
     * stands at click time. If the list changes without a refresh, the positions may point at
     * another entry or past the end.
     */
    public class MyOnClickListener implements View.OnClickListener {
		int groupPos;
		int childPos;
		public MyOnClickListener(int gPos,int cPos){
			this.groupPos=gPos;
			this.childPos=cPos;
		}
		@Override
		public void onClick(View v) {
			CategorySubCityModelInfo child=cityList.get(groupPos).getSubCityList().get(childPos);
			String channelUrl=child.getChannelUrl();
		}
		
	}

    @Override
    public int getChildrenCount(int groupPosition) {

        return cityList.get(groupPosition).childModels.size();
    }

    @Override
    public Object getGroup(int groupPosition) {

        return cityList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {

        return cityList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {

        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        
        View view=inflater.inflate(R.layout.category_comm_live_expand_citylist_item, null);
        TextView textTv = (TextView) view.findViewById(R.id.expand_text);
        textTv.setText(cityList.get(groupPosition).getName());
        ImageView imgView = (ImageView) view.findViewById(R.id.expand_img);
        // Only a childless city has its arrow hidden. Because every group view is newly inflated,
        // there is no visibility to restore for other groups.
        if(cityList.get(groupPosition).getSubCityList().size()==0){
        	imgView.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public boolean hasStableIds() {

        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        // Returning false stops the list from treating child taps as selections. Taps are handled
        // instead by the text view's listener set in getChildView.
        return false;
    }

    class ParentViewHolder{
        TextView title;
        ImageView arrow;
        RelativeLayout parentItem;
    }
}
