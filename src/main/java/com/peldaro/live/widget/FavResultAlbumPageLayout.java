/*
 * Builds a favourites page that shows a list of RadioInfo entries. The constructor stores the
 * activity and then calls init. init inflates the album layout and binds a FavResultAlbumAdapter
 * to its list, handing the adapter this layout's infos list. It then swaps this layout's children
 * for the inflated page. The list and the empty-state text view are public, so the owning code
 * reaches them through the fields.
 */
package com.peldaro.live.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.app.entity.RadioInfo;
import com.peldaro.live.R;
import com.peldaro.live.adapter.FavResultAlbumAdapter;
import com.peldaro.live.fragment.FavActivity;

import java.util.ArrayList;

public class FavResultAlbumPageLayout extends BaseLayout {

    public ListView mListView;
    public FavResultAlbumAdapter favAdapter;
    /**
     * Created by the field initializer, which runs after super and before the constructor calls
     * init, so the adapter never receives null.
     */
    public ArrayList<RadioInfo> infos = new ArrayList<RadioInfo>();
    public FavActivity favActivity;  
    public TextView favIsnull;
    public ImageView btnUnSel;
    public CheckBox checkBox;
    
    public FavResultAlbumPageLayout(FavActivity favActivity) {
        super(favActivity);
        // Must be assigned before init, because init inflates the layout through favActivity.
        this.favActivity  = favActivity;
        
        init();
    }

    public void init() {
        LayoutInflater mInflater = LayoutInflater.from(favActivity);
        View mAlbumView = mInflater.inflate(R.layout.fav_result_album_layout, null);
        
        mListView = (ListView)mAlbumView.findViewById(R.id.fav_album_listview);
        // The adapter is built with the activity and the same infos instance this layout exposes.
        favAdapter = new FavResultAlbumAdapter(favActivity, infos);
        mListView.setAdapter(favAdapter);
        favIsnull = (TextView) mAlbumView.findViewById(R.id.fav_album_null);
        
        // Clearing first means a repeated init leaves one page here, not a stack of them.
        this.removeAllViews();
        // The page fills this layout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.addView(mAlbumView, params);        
    }

}
