/*
 * Shows albums as grid cells, each with a square rounded image, a recommendation line and the
 * album's anchors joined by "&". The infos list is public and starts empty, so callers fill or
 * replace it and then notify the adapter. getView reuses cells through a ViewHolder and sizes the
 * image frame and text width from createTopicWidth on each bind. It then builds the anchor text
 * and loads the image through Glide.
 */
package com.peldaro.live.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.peldaro.app.entity.AlbumanChorInfo;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.app.utils.GlideRoundTransform;
import com.peldaro.live.CnrfmApplication;
import com.peldaro.live.R;
import com.peldaro.live.utils.StringTool;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * @comment 栏目专辑列表适配器 
 */
public class CategoryMoreAlbumsListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts as an empty list rather than null. getCount and getItem still guard against null in
     * case a caller assigns it.
     */
    public ArrayList<RadioInfo> infos=new ArrayList<RadioInfo>();

    public CategoryMoreAlbumsListAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
	public int getCount() {
		return infos == null ? 0 : infos.size();
	}

    @Override
    public Object getItem(int position) {
	    return infos == null ? null : infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	if(infos == null || infos.size() < 1) {
    		return null;
    	}
    	RadioInfo data = infos.get(position);
    	ViewHolder holder;
    	if(convertView == null) {
    		holder = new ViewHolder();
    		convertView = View.inflate(context, R.layout.category_radio, null);
    		holder.radioDes = (TextView) convertView.findViewById(R.id.gv_radio_des);
    		holder.liveGridView = (GridView) convertView.findViewById(R.id.live);
    		holder.radioImage = (ImageView) convertView.findViewById(R.id.gv_radio_img);
    		holder.cover = (ImageView) convertView.findViewById(R.id.cover);
    		holder.rLayout=(RelativeLayout) convertView.findViewById(R.id.rl_img);
    		holder.anchorText = (TextView) convertView.findViewById(R.id.tv_anchor);
    		convertView.setTag(holder);
    	}else {
    		holder = (ViewHolder) convertView.getTag();
    	}
        // The image frame is kept square, and the description gets the same width, so its text
        // wraps within the cell.
        int width = createTopicWidth();
    	holder.rLayout.getLayoutParams().width = width;
		holder.rLayout.getLayoutParams().height = width;
		holder.radioDes.getLayoutParams().width = width;
		
    	holder.radioDes.setText(data.getRecommed());
    	
    	/**
    	 * 多主播
    	 */
    	ArrayList<AlbumanChorInfo> anchor=data.getAlbum_anchor();
    	int anchorSize=anchor == null ? 0 : anchor.size();
    	String anchorStr="";
    	// Several anchors are joined with "&" between names and none after the last, so names A, B
    	// and C give "A&B&C". A single anchor is shown as it is. A list that fails
    	// StringTool.isListValidate clears the text, so a recycled cell drops the previous album's
    	// anchors.
    	if(StringTool.isListValidate(anchor)){ 
    		if(anchorSize!=1){
	    		for (int i = 0; i < anchorSize; i++) {
	    				AlbumanChorInfo album_anchor=anchor.get(i);
	    				if (i==anchorSize-1) {
	    					anchorStr=anchorStr+album_anchor.getName();
						}else{
							anchorStr=anchorStr+album_anchor.getName()+"&";
						}
	    				
				}
	    		holder.anchorText.setText(anchorStr);
    		}else{
    			holder.anchorText.setText(anchor.get(0).getName());
    		}
    		
    	} else {
    		holder.anchorText.setText("");
    	}
    	loadImage(data.getImgUrl(), holder.radioImage);
        return convertView;
    }

    class ViewHolder{
        ImageView radioImage;
        TextView radioDes;
        TextView anchorText;
        ImageView cover;
        RelativeLayout rLayout;
        GridView liveGridView;
    }
    
    
    /**
     * 加载图片
     */
    private void loadImage(String url, ImageView imageView) {
		// A null URL starts no load: the previous album's load is dropped and the placeholder shown.
		// Otherwise Glide rounds the image, shows the placeholder while loading and cross-fades in
		// the result.
		if(url != null) {
			Glide.with(context).load(url)
			.transform(new GlideRoundTransform(context)).placeholder(R.drawable.common_round_bg_img).crossFade().into(imageView);
		} else {
			Glide.clear(imageView);
			imageView.setImageResource(R.drawable.common_round_bg_img);
		}
    }

	/**
	 * Takes half of the shorter screen edge minus five item margins, adds that total modulo two,
	 * and truncates. For example, with a 1080 px edge and a 10 px margin: 1030 / 2 = 515 and 1030
	 * % 2 = 0, giving 515. With a 1081 px edge: 1031 / 2 = 515.5 plus 1 gives 516.
	 */
	private int createTopicWidth() {
		int screenWidth = Math.min(CnrfmApplication.mScreenWidth, CnrfmApplication.mScreenHeight);
		int itemMargin = context.getResources().getDimensionPixelSize(R.dimen.topic_item_margin);
		int marginAll = (int) (5.0 * itemMargin);
		int itemWidth = (int) ((screenWidth - marginAll) / 2.0 + (screenWidth - marginAll) % 2.0);
		return itemWidth;
	}
	
	
	/**
	 * 专场列表图片动画
	 * 
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Records URIs whose image has been shown, in a static synchronized list shared across
		 * instances. An image fades in over 500 ms only on the first completed load of its URI;
		 * later loads of a recorded URI skip the animation.
		 */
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
