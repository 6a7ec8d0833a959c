/*
 * Fills a grid of categories, each showing a name in the typeface from Font.getFont() and a square
 * image. Each call to getView looks the row's views up again with findViewById. It sizes the image
 * to a side that createTopicWidth derives from the shorter screen edge and a margin dimension,
 * then starts an image load through Universal Image Loader. The bound CategoryInfo is stored as
 * the row view's tag.
 */
package com.peldaro.live.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldaro.app.entity.CategoryInfo;
import com.peldaro.live.CnrfmApplication;
import com.peldaro.live.Font;
import com.peldaro.live.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CategoryIndexAdapter extends BaseAdapter {

    Context context;
    /**
     * Assigned by the caller. A null list yields zero items, so getView is never asked for a row
     * while it is null.
     */
    public ArrayList<CategoryInfo> categoryInfos;

    public CategoryIndexAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getCount() {
        return categoryInfos == null ? 0 : categoryInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return categoryInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryInfo info = categoryInfos.get(position);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.category_index, null);
        }
        TextView textTv = (TextView) convertView.findViewById(R.id.category_index_name);
        textTv.setText(info.getName());
        textTv.setTypeface(Font.getFont());

        ImageView imgView = (ImageView) convertView.findViewById(R.id.category_index_img);
        int itemImeageWidth = createTopicWidth();
        // Width and height get the same value, which keeps the image square on new and recycled
        // rows alike.
        imgView.getLayoutParams().width = itemImeageWidth;
        imgView.getLayoutParams().height = itemImeageWidth;

        loadImage(info.getImgUrl(), imgView);
        convertView.setTag(info);
        return convertView;
    }

    static class ViewHolder {
        TextView itemTextview;
        ImageView liveTvImg;
        ProgressBar playerRunTimeProgressBar;

    }

    /**
     * Takes the shorter screen edge minus five item margins, divides it by six, adds that same
     * total modulo three, and truncates the result. For example, with a 1080 px edge and a 10 px
     * margin: 1080 − 50 = 1030, 1030 / 6 ≈ 171.67, 1030 % 3 = 1, the sum is 172.67 and the result
     * is 172.
     */
    private int createTopicWidth() {
        int screenWidth = Math.min(CnrfmApplication.mScreenWidth, CnrfmApplication.mScreenHeight);
        int itemMargin = context.getResources().getDimensionPixelSize(R.dimen.category_topic_item_margin);
        int marginAll = (int) (5.0 * itemMargin);
        int itemWidth = (int) ((screenWidth - marginAll) / 6.0
                + (screenWidth - marginAll) % 3.0);
        return itemWidth;
    }

    /**
     * Fades an image in over 500 ms only on the first completed load of each URI. The URIs are
     * tracked in a static synchronized list shared across instances.
     */
    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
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

    private void loadImage(String url, ImageView imageView) {
        DisplayImageOptions options;
        ImageLoader imageLoader;
        BitmapDisplayer bitmapDisplayer;
        ImageLoadingListener animateFirstDiplayListener = new AnimateFirstDisplayListener();
        imageLoader = ImageLoader.getInstance();
        bitmapDisplayer = new SimpleBitmapDisplayer();
        // One placeholder drawable is shown while loading, for a null or empty URI and after a
        // failure, so a recycled cell shows it instead of the previous category's image until the
        // new one arrives. Results are cached in memory and on disc, decoded at a power-of-two
        // subsample and stored as RGB_565.
        options = new DisplayImageOptions.Builder().
                showImageOnLoading(R.drawable.home_recommed_index_live_bg).showImageForEmptyUri(R.drawable.home_recommed_index_live_bg)
                .showImageOnFail(R.drawable.home_recommed_index_live_bg).
                cacheInMemory(true).
                cacheOnDisc(true).considerExifParams(true).displayer(bitmapDisplayer).
                imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).
                 build();


        // The ImageLoader singleton must be initialised with a configuration before this call. The
        // load itself runs asynchronously.
        imageLoader.displayImage(url, imageView, options);
    }

}
