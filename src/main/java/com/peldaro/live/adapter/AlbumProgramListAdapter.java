/*
 * Lists the programs of an album from the public infos list and highlights the row whose RadioInfo
 * id equals the public currentPlayId. Rows keep their child views in a ViewHolder stored as the
 * row's tag, so a recycled row skips the lookups; with infos null the count is 0 and getView
 * returns null.
 */
package com.peldaro.live.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldaro.app.entity.RadioInfo;
import com.peldaro.live.R;

import java.util.ArrayList;

public class AlbumProgramListAdapter extends BaseAdapter {

	/**
	 * Starts at 0, so until a caller sets it only a program whose id is 0 is highlighted.
	 */
	public int currentPlayId;
	public ArrayList<RadioInfo> infos;
	Context context;
	public AlbumProgramListAdapter(Context context){
		this.context = context;
	}

	@Override
	public int getCount() {
		return infos == null ? 0 : infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		if(infos !=null){
			if(convertView == null){
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.album_program_list_item, null);
				holder.albumRdname  = (TextView) convertView.findViewById(R.id.album_list_item_rdname);
				holder.albumRdtime  = (TextView) convertView.findViewById(R.id.album_list_item_rdtime);
				holder.albumRdicon  = (ImageView) convertView.findViewById(R.id.album_list_item_icon);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			RadioInfo info = infos.get(position);
			// Both branches set every styled property, because a recycled row may come from the
			// highlighted program: the match gets the accent color, the other icon and an endless
			// marquee (-1), the rest get white text, an end ellipsis and no marquee repeats.
			if(currentPlayId == info.getId()){
				holder.albumRdname.setTextColor(context.getResources().getColor(R.color.more_text_color));
				holder.albumRdtime.setTextColor(context.getResources().getColor(R.color.more_text_color));
				holder.albumRdicon.setImageResource(R.drawable.player_nor_listener);
				holder.albumRdname.setMarqueeRepeatLimit(-1);  
				holder.albumRdname.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			}else{
				holder.albumRdname.setTextColor(context.getResources().getColor(R.color.white));
				holder.albumRdtime.setTextColor(context.getResources().getColor(R.color.white));
				holder.albumRdicon.setImageResource(R.drawable.player_listener);
				holder.albumRdname.setEllipsize(TextUtils.TruncateAt.END);
				holder.albumRdname.setMarqueeRepeatLimit(0);
			}
			holder.albumRdname.setText(info.getRecommed());
			holder.albumRdtime.setText(info.getPlayLength());
			holder.albumRdname.setTag(info);
			view = convertView;
		}
		return view;
	}
	class ViewHolder{
		TextView albumRdname;
		TextView albumRdtime;
		ImageView  albumRdicon;
	}
}
