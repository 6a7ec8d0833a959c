/*
 * Lists RadioInfo channels, with each row showing the entry's recommendation text and a favourite
 * icon that toggles collection. Tapping the icon changes both the icon and the item's collect flag
 * at once. It then posts a collect or cancel request through DataProvider carrying the item's type
 * and id, and the reply listener forwards DataHolder.favRespond to the adapter's Handler as
 * message 1020 or 1021. The view holder is kept in a public field shared across getView calls, so
 * it refers to whichever row was bound last.
 */
package com.peldaro.live.adapter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldaro.app.dataloader.DataHolder;
import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.app.utils.SystemUtils;
import com.peldaro.live.R;
import com.peldaro.live.fragment.CategoryCommLiveActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @comment 分类直播二级频道列表适配器
 */

@SuppressLint("CutPasteId")
public class CategoryLiveChannelAdapter<Button> extends BaseAdapter {
    /**
     * Supplied at construction and public, so callers may replace it. A null or empty list yields
     * zero rows, and getView returns null in that case.
     */
    public ArrayList<RadioInfo> infos;
    private CategoryCommLiveActivity mContext;
    public  CategoryLiveChannelAdapter<Button>.ViewHolder viewHolder;

    public   CategoryLiveChannelAdapter(CategoryCommLiveActivity context,
                                        ArrayList<RadioInfo> infoList) {
        mContext = context;
        infos = infoList;
    }

    @Override
    public int getCount() {
    	 return (infos != null && infos.size() > 0) ? infos.size() : 0 ;
    }

    @Override
    public Object getItem(int position) {
    	 return ((infos != null && infos.size() > 0) ? infos.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RadioInfo info = null;
        if (infos != null && infos.size() > 0) {
            info = (RadioInfo) getItem(position);
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View
                        .inflate(
                                mContext,
                                R.layout.category_live_channel_list_item,
                                null);
                viewHolder.channelName= (TextView) convertView
                        .findViewById(R.id.channel_name);
                viewHolder.imgPlay= (ImageView) convertView
                        .findViewById(R.id.img_play);
                viewHolder.imgFav= (ImageView) convertView
                        .findViewById(R.id.img_fav);
                convertView.setTag(viewHolder);
            } else {
                // 得到缓存的view,但这个view有可能是别的item的view
                viewHolder = (ViewHolder) convertView.getTag();

            }

            //设置二级频道值
            viewHolder.channelName.setText(info.getRecommed());
            //设置收藏图标
        		if (!info.isCollect()) {
        			viewHolder.imgFav.setImageResource(R.drawable.common_nor_fav);
        		} else {
        			viewHolder.imgFav.setImageResource(R.drawable.common_fav);
        		}
    			// A new listener is attached on each bind so that it captures this row's RadioInfo
    			// and icon. On a recycled row this replaces the old listener, which would
    			// otherwise act on the item the row showed before.
    			viewHolder.imgFav.setOnClickListener(new FavbtnOnClickListener(info,viewHolder.imgFav));
    			
    			
        return convertView;
        } else {
            return null;
        }
    }


	/**
     * @comment 持有一个对控件学习的引用
     */
    public class ViewHolder {
		public TextView channelName;
		public ImageView imgPlay;
		public ImageView imgFav;
    }

    /**
	 * 网络请求监听实现类：收藏回调的实现类
	 * 
	 */
	public class FavAddRequestListener implements DataProvider.DataListener {
		Handler mHandler;

		/**
		 * @param handler
		 *            the handler
		 */
		public FavAddRequestListener(Handler handler) {
			mHandler = handler;
		}

		/**
		 * An empty reply sends no message, so the icon and collect flag already changed by the
		 * click stay as they are.
		 */
		@Override
		public void onNoData(int type) {
		}

		@Override
		public void onDataReady(DataHolder mDataHolder) {
			// Message.obtain takes a pooled Message instead of allocating a new one. Its what
			// value of 1020 matches the request code passed in addFavReques.
			Message msg = Message.obtain();
			msg.what = 1020;
			msg.obj = mDataHolder.favRespond;
			mHandler.sendMessage(msg);
		}

	}

	/**
	 * 网络请求监听实现类：取消收藏回调的实现类
	 * 
	 */
	public class FavCancelRequestListener implements DataProvider.DataListener {
		Handler mHandler;

		/**
		 * @param handler
		 *            the handler
		 */
		public FavCancelRequestListener(Handler handler) {
			mHandler = handler;
		}

		/**
		 * As with adding, no message is sent on empty data, and the local change made by the click
		 * stands.
		 */
		@Override
		public void onNoData(int type) {
		}

		@Override
		public void onDataReady(DataHolder mDataHolder) {
			Message msg = Message.obtain();
			msg.what = 1021;
			msg.obj = mDataHolder.favRespond;
			mHandler.sendMessage(msg);
		}

	}

	/**
	 * 网络请求发送的 handler
	 * 
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages 1020 and 1021 from the two listeners arrive here and fall through to the
			// default branch.
			switch (msg.what) {
			default:
				break;
			}
		}
	};
	
	/**
	 * 收藏按钮监听事件
	 * 
	 */
	class FavbtnOnClickListener implements View.OnClickListener {

		RadioInfo FavItem;
		ImageView favImage;

		public FavbtnOnClickListener(RadioInfo Item,ImageView imageView) {

			FavItem = Item;
			favImage = imageView;
		}

		@Override
		public void onClick(View v) {
			// The icon and flag change before the request is sent, so the row reflects the tap
			// immediately, whatever the request's outcome.
			if (!FavItem.isCollect()) {
				// 请求网络，收藏
				favImage.setImageResource(R.drawable.common_fav);
				FavItem.setCollect(true);
				addFavReques(FavItem);
	 		} else {
	 			// 请求网络，取消收藏
	 			favImage.setImageResource(R.drawable.common_nor_fav);
	 			FavItem.setCollect(false);
	 			cancelFavReques(FavItem);
	 		}
			
		}
		
	}
	
	/**
	 * 收藏电台，请求网络
	 * 
	 * @param FavItem
	 *            电台
	 */
	private void addFavReques(RadioInfo FavItem) {
		// Builds the form fields: the item's type as type_id, its integer id as a decimal string
		// in value_id, sn from SystemUtils.getMd5UniqueID for the activity, and a fixed
		// project_id.
		FavAddRequestListener categoryLiveChannelNetAddFav = new FavAddRequestListener(
				mHandler);
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("type_id", FavItem.getType());
		dataMap.put("value_id", Integer.toString(FavItem.getId()));
		
		dataMap.put("sn", SystemUtils.getMd5UniqueID(mContext));
		dataMap.put("project_id", "1");
		DataProvider.getInstance().postDataWithContext(
				mContext, "http://api.radio.example/favorite/collect", categoryLiveChannelNetAddFav,
				1020, dataMap);
	}

	/**
	 * 取消收藏电台，请求网络
	 * 
	 * @param FavItem
	 *            电台
	 */
	private void cancelFavReques(RadioInfo FavItem) {
		// Sends the same four fields as addFavReques, to the cancel address, with request code
		// 1021 and a listener that reports back as message 1021.
		FavCancelRequestListener categoryLiveChannelNetcancelFav = new FavCancelRequestListener(
				mHandler);
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("type_id", FavItem.getType());
		dataMap.put("value_id", Integer.toString(FavItem.getId()));
		dataMap.put("sn", SystemUtils.getMd5UniqueID(mContext));
		dataMap.put("project_id", "1");
		DataProvider.getInstance().postDataWithContext(
				mContext, "http://api.radio.example/favorite/cancel",
				categoryLiveChannelNetcancelFav, 1021, dataMap);
	}
}
