/*
 * Binds radio channels from the infos list into rows with a square logo, channel and program
 * names, and a favourite toggle. A tap flips the channel's collect flag at once and posts an add
 * or cancel request through DataProvider under code 1020 or 1021. Replies with data go to mHandler
 * as messages of that code. A reply with no data calls restoreCollect, which reverses the flag
 * through mHandler and rebinds. Rows read isCollect on every bind, so after any rebind the icon
 * follows the flag.
 */
package com.peldaro.live.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.app.dataloader.DataHolder;
import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.app.utils.SystemUtils;
import com.peldaro.live.CnrfmApplication;
import com.peldaro.live.Font;
import com.peldaro.live.R;
import com.peldaro.live.fragment.CategoryChannelListActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("CutPasteId")
public class CategoryChannelListAdapter<Button> extends BaseAdapter {
	
	/**
	 * Public, and changed in place by the click listeners and restoreCollect; null or empty gives
	 * a count of 0.
	 */
	public ArrayList<RadioInfo> infos;

	/**
	 * Holds only the holder of the row bound last, since each getView overwrites it; each row
	 * keeps its own holder in its tag.
	 */
	public ViewHolder viewHolder;

	private CategoryChannelListActivity mContext;
	
	

	public CategoryChannelListAdapter(
			CategoryChannelListActivity mContext,
			ArrayList<RadioInfo> infos) {
		super();
		this.mContext = mContext;
		this.infos = infos;
	}

	@Override
	public int getCount() {
		if(infos!=null && infos.size()>0){
			return infos.size();
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if(infos!=null && infos.size()>0){
			return infos.get(position);
		}else{
			return null;
		}
		
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (infos == null||infos.size()<=0) {
			return null;
		}
		RadioInfo info = (RadioInfo) getItem(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.category_channel_list_item, null);
			viewHolder.flImg = (FrameLayout) convertView.findViewById(R.id.fl_logo);
			viewHolder.channelName = (TextView) convertView.findViewById(R.id.txt_channel_name);
			viewHolder.programName = (TextView) convertView.findViewById(R.id.txt_program_name);
			viewHolder.imgLOGO = (ImageView) convertView.findViewById(R.id.img_channel_logo);
			viewHolder.imgFav = (ImageView) convertView.findViewById(R.id.img_fav);
			viewHolder.txtIsPlaying = (TextView) convertView.findViewById(R.id.txt_playing);
			viewHolder.ll_fav=(LinearLayout) convertView.findViewById(R.id.ll_img_fav);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The logo frame is forced square on every bind; with a 1080-pixel short side and a
		// 10-pixel margin it becomes 232 by 232, and FIT_XY stretches the logo to fill it.
		int imgWidth=createTopicWidth();
		viewHolder.flImg.getLayoutParams().height = imgWidth;
		viewHolder.flImg.getLayoutParams().width = imgWidth;
		viewHolder.imgLOGO.setScaleType(ImageView.ScaleType.FIT_XY);
		
		viewHolder.channelName.setText(info.getName());
		viewHolder.channelName.setTypeface(Font.getFont());
		viewHolder.txtIsPlaying.setTypeface(Font.getFont());
		
		viewHolder.programName.setText(info.getCurrentPlay());
		viewHolder.programName.setTypeface(Font.getFont());
		
		// Set on every bind because a recycled row may still show another channel's state.
		if(info.isCollect()){
			//该电台已经收藏
			viewHolder.imgFav.setImageResource(R.drawable.common_fav);
		}else{
			//该电台还没收藏
			viewHolder.imgFav.setImageResource(R.drawable.common_nor_fav);
		}
		// A new listener replaces the one a recycled row held, so a tap acts on this row's
		// RadioInfo and icon.
		viewHolder.ll_fav.setOnClickListener(new FavbtnOnClickListener(info, viewHolder.imgFav));
		loadImage(info.getImgUrl(),viewHolder.imgLOGO);
		viewHolder.imgLOGO.setTag(info);

		return convertView;
	}
	
	/**
	 * Square logo size: the shorter screen side less five margins, divided by 4.5, plus that value
	 * modulo 4.5; 1030 gives 228.89 + 4.0 = 232.89, cut to 232.
	 */
	private int createTopicWidth() {
		int screenWidth = Math.min(CnrfmApplication.mScreenWidth, CnrfmApplication.mScreenHeight);
		//得到的实际控件之间的间距
		int verticalSpacing = 5*mContext.getResources().getDimensionPixelSize(R.dimen.category_topic_item_margin);
		//算上控件之间的间距实际每个item期望宽度
		int itemWidth  = (int)((screenWidth-verticalSpacing)/(4.5)+(screenWidth-verticalSpacing)%(4.5));
		return itemWidth;
	}
	
	/**
	 * Uses one background drawable while loading, for an empty url and on failure; images are
	 * cached in memory and on disc and decoded as RGB_565, two bytes per pixel instead of four.
	 */
	private void loadImage(String url,ImageView imageView){
		DisplayImageOptions options = null;
		ImageLoadingListener imageLoadListener = new AnimateFirstDisplayListener();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.home_recommend_album_bg)
				.showImageForEmptyUri(R.drawable.home_recommend_album_bg)
				.showImageOnFail(R.drawable.home_recommend_album_bg)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoaderConfiguration config = ImageLoaderConfiguration
				.createDefault(mContext);
		ImageLoader.getInstance().init(config);
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
	public class ViewHolder {
		public FrameLayout flImg;
		public TextView channelName;
		public TextView programName;
		public TextView txtIsPlaying;
		public LinearLayout ll_fav;
		public ImageView imgLOGO;
		public ImageView imgFav;
	}
	
	
	/**
	 * Each tap flips the collect flag on its item, sets the icon at once and sends the request,
	 * without waiting for the reply.
	 */
	class FavbtnOnClickListener implements View.OnClickListener{
		RadioInfo FavItem=null;
		ImageView favImage=null;
		
		public FavbtnOnClickListener(RadioInfo item,ImageView fav){
			FavItem=item;
			favImage=fav;
		}
		
		@Override
		public void onClick(View v) {
			//请求服务器提交选择的选项
			if(!FavItem.isCollect()){
				//说明没有收藏，可以收藏
				favImage.setImageResource(R.drawable.common_fav);
				FavItem.setCollect(true);
				
				// FavItem comes from getItem, so it is a list entry; the first entry with its id
				// is marked as well, and the loop stops after one notifyDataSetChanged.
				for(int i=0;i<infos.size();i++){
					if(infos.get(i).getId()==FavItem.getId()){
						infos.get(i).setCollect(true);
						notifyDataSetChanged();
						break;
					}
				}
				//请求服务器 给指定电台 收藏一下
				addFavReques(FavItem);
			}else{
				//说明已经收藏，需要取消
				favImage.setImageResource(R.drawable.common_nor_fav);
				
				FavItem.setCollect(false);
				
				for(int i=0;i<infos.size();i++){
					if(infos.get(i).getId()==FavItem.getId()){
						infos.get(i).setCollect(false);
						notifyDataSetChanged();
						break;
					}
				}
				
				cancelFavReques(FavItem);
			}
		}
		
		 
	}
	
	/**
	 * Posts type_id, value_id (the channel id as text) and sn under request code 1020; the reply
	 * goes to a FavAddRequestListener holding the same item.
	 */
	private void addFavReques(RadioInfo FavItem){
		DataProvider.DataListener dataListener = new FavAddRequestListener(mHandler, FavItem);
		HashMap<String, String> dataMap = null;
		dataMap = new HashMap<String, String>();
		dataMap.put("type_id", FavItem.getType());
		dataMap.put("value_id", Integer.toString(FavItem.getId()));
		dataMap.put("sn", SystemUtils.getMd5UniqueID(mContext));
		DataProvider.getInstance().postDataWithContext(mContext,
				"http://api.radio.example/favorite/collect", dataListener,
				1020, dataMap);
	}
 
	/**
	 * Same form as addFavReques, under code 1021, answered by a FavCancelRequestListener.
	 */
	private void cancelFavReques(RadioInfo FavItem){
		DataProvider.DataListener dataListener = new FavCancelRequestListener(mHandler, FavItem);
		HashMap<String, String> dataMap = null;
		dataMap = new HashMap<String, String>();
		dataMap.put("type_id", FavItem.getType());
		dataMap.put("value_id", Integer.toString(FavItem.getId()));
		dataMap.put("sn", SystemUtils.getMd5UniqueID(mContext));
		DataProvider.getInstance().postDataWithContext(mContext,
				"http://api.radio.example/favorite/cancel", dataListener,
				1021, dataMap);
	}
	
	/**
	 * On success favRespond goes to mHandler as what 1020 and the flag set by the tap stays.
	 */
	public class FavAddRequestListener implements DataProvider.DataListener{

		Handler mHandler;
		RadioInfo FavItem;
		
		public FavAddRequestListener(Handler mHandler, RadioInfo FavItem){
			this.mHandler=mHandler;
			this.FavItem=FavItem;
		}
		
		@Override
		public void onDataReady(DataHolder holder) {
			Message message=Message.obtain();
			message.what=1020;
			message.obj=holder.favRespond;
			mHandler.sendMessage(message);
		}

		@Override
		public void onNoData(int errorCode) {
			// The server did not collect it: the mark set before the request goes back.
			restoreCollect(FavItem, false);
		}

		
	}
	
	/**
	 * Mirror of FavAddRequestListener for cancel, using what 1021.
	 */
	public class FavCancelRequestListener implements DataProvider.DataListener{

		Handler mHandler;
		RadioInfo FavItem;
		
		public FavCancelRequestListener(Handler mHandler, RadioInfo FavItem){
			this.mHandler=mHandler;
			this.FavItem=FavItem;
		}
		
		@Override
		public void onDataReady(DataHolder holder) {
			Message message=Message.obtain();
			message.what=1021;
			message.obj=holder.favRespond;
			mHandler.sendMessage(message);
		}

		@Override
		public void onNoData(int errorCode) {
			// The server did not cancel it: the mark taken off before the request goes back.
			restoreCollect(FavItem, true);
		}

		
	}
	
	/**
	 * Puts back the collect mark of a request that failed, on the adapter's thread, as the click
	 * set it: on the item and the first entry with its id.
	 */
	private void restoreCollect(final RadioInfo FavItem, final boolean collect) {
		// Posting runs the change on mHandler's looper, whatever thread delivers onNoData.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				FavItem.setCollect(collect);
				for (int i = 0; i < infos.size(); i++) {
					if (infos.get(i).getId() == FavItem.getId()) {
						infos.get(i).setCollect(collect);
						break;
					}
				}
				// Every row re-reads isCollect, so the tapped icon is replaced: a failed add shows
				// common_nor_fav again, a failed cancel shows common_fav.
				notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Built with no arguments during construction, so it runs on the looper of the thread that
	 * created the adapter; messages 1020 and 1021 reach only the default branch.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			default:
				break;
			}
		}
	};
	
	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading; the static
	 * synchronized list keeps every such URI across all instances, so later loads of it show
	 * without a fade.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
