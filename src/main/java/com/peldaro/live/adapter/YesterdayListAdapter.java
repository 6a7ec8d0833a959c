/*
 * Fills schedule rows for a HomeProgramList from the public infos list, which callers assign after
 * construction. The value string chooses the mode. With "-1", the row shows the listen icon only
 * when the first play URL exists, and the entry whose id equals homeList.currentPlayId is
 * highlighted. With "0", the entry whose start-end text equals homeList.currentPlayTime is drawn
 * in red. Any other value shows the plain icon.
 */
package com.peldaro.live.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldaro.app.entity.PlayCardInfo;
import com.peldaro.live.R;
import com.peldaro.live.widget.HomeProgramList;

import java.util.ArrayList;

public class YesterdayListAdapter extends BaseAdapter {
	HomeProgramList homeList;
	String value;
	public ArrayList<PlayCardInfo> infos;
	public YesterdayListAdapter(HomeProgramList homeList,String value){
		this.homeList=homeList;
		this.value =value;
	}
	/**
	 * A null infos, as before callers assign it, gives zero rows.
	 */
	public int getCount() {
		return infos==null? 0:infos.size();
	}

	public Object getItem(int position) {
		return infos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A fresh row is inflated on every call and convertView is never reused, so a highlight colour
	 * from another entry cannot carry over.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view =View.inflate(homeList.deActivity, R.layout.play_card_adapter, null);
		PlayCardInfo info= infos.get(position);
		ImageView  play_icon  =  (ImageView) view.findViewById(R.id.play_icon);
		TextView   play_time  = (TextView) view.findViewById(R.id.play_time);
		TextView   play_name  =  (TextView)view.findViewById(R.id.play_name);
		ImageView image =  (ImageView) view.findViewById(R.id.play_icon);
		if(value.equals("-1")){
			if(info.getPlayUrlList()!=null&&info.getPlayUrlList().size()>=1){
				if(info.getPlayUrlList().get(0).getUrl()!=null){
					play_icon.setImageResource(R.drawable.player_listener);
				}else{
					play_icon.setImageResource(R.drawable.player_nor_listener);
				}
			}else{
				play_icon.setImageResource(R.drawable.player_nor_listener);
			}
			if(homeList.currentPlayId ==info.getId()){
				play_name.setTextColor(homeList.deActivity.getResources().getColor(R.color.detail_player_bill_text_color));
				play_time.setTextColor(homeList.deActivity.getResources().getColor(R.color.detail_player_bill_text_color));
			}
		}else{
			play_icon.setImageResource(R.drawable.player_nor_listener);
		}
		
		// times stays empty unless both bounds are non-empty; for example, start 08:00 and end
		// 09:00 give 08:00-09:00, the form compared with currentPlayTime.
		String  times="";
		if(!info.getPlayTimeStart().equals("")&&!info.getPlayTimeEnd().equals("")){
			times =info.getPlayTimeStart()+"-"+info.getPlayTimeEnd();
		}
		if(value.equals("0")){
			if(homeList.currentPlayTime!=null&&homeList.currentPlayTime.equals(times)){
				play_name.setTextColor(homeList.deActivity.getResources().getColor(R.color.common_red_bg));
				play_time.setTextColor(homeList.deActivity.getResources().getColor(R.color.common_red_bg));
			}
		}
		play_time.setText(times);
		play_name.setText(info.getName());
		// The row view carries its PlayCardInfo, so code holding the row can read back its entry.
		view.setTag(info);
		return view;
	}

}
