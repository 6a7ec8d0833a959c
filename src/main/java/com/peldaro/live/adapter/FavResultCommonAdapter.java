/*
 * Binds a list of favourite RadioInfo entries to rows that show a square cover image, the name and
 * what is currently playing, each with a delete button. Rows are inflated once and reused through
 * FavViewHolder. Each bind resizes the cover frame to the width computed by createTopicWidth from
 * the screen size. Pressing delete opens a confirmation dialog. Confirming sends the item to
 * mHandler as message 1024, then removes it from infos and refreshes the list, so mHandler must be
 * assigned before any deletion is confirmed.
 */
package com.peldaro.live.adapter;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldaro.app.entity.RadioInfo;
import com.peldaro.live.CnrfmApplication;
import com.peldaro.live.R;
import com.peldaro.live.dialog.CommonDialog;
import com.peldaro.live.widget.FavResultCommonPageLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 收藏节目适配器
 */
public class FavResultCommonAdapter extends BaseAdapter {
	private FavResultCommonPageLayout favLayout;

	public ArrayList<RadioInfo> infos = new ArrayList<RadioInfo>();
	/**
	 * Receives the deletion message. Nothing here assigns it, so the owner must set it after
	 * construction.
	 */
	public Handler mHandler;

	/**
	 * Row whose name color getView leaves untouched, while every other row is reset to black. The
	 * value -1 matches no row.
	 */
	public int lstPositon = -1;
	private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();

	public FavResultCommonAdapter(FavResultCommonPageLayout favLayout,
			ArrayList<RadioInfo> infos) {
		this.favLayout = favLayout;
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
		// A fresh row view is inflated and its child views are looked up once. Recycled views
		// reuse the holder kept in their tag.
		if (convertView == null) {
			FavViewHolder viewHolder = new FavViewHolder();
			convertView = View.inflate(favLayout.favActivity,
					R.layout.favourites_result_item, null);

			viewHolder.favDtIcon = (ImageView) convertView
					.findViewById(R.id.fav_dt_icon);
			viewHolder.favIconFrameLayout = (FrameLayout) convertView
					.findViewById(R.id.fl_fav_dt_icon);
			viewHolder.favDtName = (TextView) convertView
					.findViewById(R.id.fav_dt_name);
			viewHolder.favDtCurrentPlay = (TextView) convertView
					.findViewById(R.id.fav_dt_txt_program_name);
			viewHolder.resultDel = (ImageView) convertView
					.findViewById(R.id.fav_item_del);

			convertView.setTag(viewHolder);
		}
		FavViewHolder viewHolder = (FavViewHolder) convertView.getTag();
		final RadioInfo info = infos.get(position);
		// The cover frame is forced square on every bind, so a reused view always gets the current
		// size.
		int iconWidth = createTopicWidth();
		viewHolder.favIconFrameLayout.getLayoutParams().height = iconWidth;
		viewHolder.favIconFrameLayout.getLayoutParams().width = iconWidth;

		viewHolder.favDtCurrentPlay.setText(info.getCurrentPlay());
		viewHolder.favDtName.setText(info.getName());
		viewHolder.favDtName.setTag(info);
		loadImage(info.getImgUrl(), viewHolder.favDtIcon);
		// The listener captures this bind's position, which the confirm step later uses as the
		// index to remove.
		viewHolder.resultDel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (infos.size() > 0) {
					showDeleteDialog(position);
				}
				
			}
		});
		// Only rows other than lstPositon are reset, so the row at lstPositon keeps whatever name
		// color its view already has.
		if(lstPositon!=position){
			viewHolder.favDtName.setTextColor(convertView.getResources().getColor(R.color.common_black_text_color));
		}
		
		return convertView;
	}

	public static class FavViewHolder {
		ImageView favDtIcon;
		FrameLayout favIconFrameLayout;
		TextView favDtName;
		TextView favDtCurrentPlay;
		ImageView resultDel;
	}


	private void showDeleteDialog(final int position) {
		CommonDialog.Builder builder = new CommonDialog.Builder(
				favLayout.favActivity);
		builder.setTitle("提示")
				.setMessage("确定要删除?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The message is built before the removal, so the handler receives the
						// deleted RadioInfo itself.
						Message message = Message.obtain();
						message.what = 1024;
						message.obj = infos.get(position);
						mHandler.sendMessage(message);
						infos.remove(position);
						notifyDataSetChanged();
						dialog.dismiss();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).creat().show();
	}


	private void loadImage(String url, ImageView iv) {

		// The same placeholder drawable covers loading, an empty URI and a failed load. RGB_565
		// stores two bytes per pixel instead of four.
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.home_recommed_index_live_bg)
				.showImageForEmptyUri(R.drawable.home_recommed_index_live_bg)
				.showImageOnFail(R.drawable.home_recommed_index_live_bg)
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		ImageLoader.getInstance().displayImage(url, iv, options);

	}

	/**
	 * 计算item的实际宽度
	 * 
	 * @return
	 */
	private int createTopicWidth() {
		// Example: a short side of 1080 px and a 10 px margin give 1080 - 50 = 1030. Then 1030 /
		// 4.5 = 228.89 and 1030 % 4.5 = 4.0, so the result is (int) 232.89 = 232.
		int minWith = Math.min(CnrfmApplication.mScreenWidth,
				CnrfmApplication.mScreenHeight);// 获取短宽度

		int itemMargin = favLayout.favActivity.getResources()
				.getDimensionPixelSize(R.dimen.category_topic_item_margin) * 5;
		double columWidth = (minWith - itemMargin) / 4.5;
		double dummy = (minWith - itemMargin) % 4.5;// 加入剩余空间
		columWidth += dummy;
		return (int) columWidth;
	}

}
