/*
 * Builds the common favourites page, a list of RadioInfo entries plus an empty-state text view.
 * The constructor stores the activity and calls init. init inflates the layout, binds a
 * FavResultCommonAdapter to the list and makes the inflated view fill this layout. Unlike the
 * album page, the adapter is given this layout itself rather than the activity.
 */
package com.peldaro.live.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.app.entity.RadioInfo;
import com.peldaro.live.R;
import com.peldaro.live.adapter.FavResultCommonAdapter;
import com.peldaro.live.fragment.FavActivity;

import java.util.ArrayList;

public class FavResultCommonPageLayout extends BaseLayout {

    public ListView mListView;
    public FavResultCommonAdapter favAdapter;
    public ArrayList<RadioInfo> infos = new ArrayList<RadioInfo>();
    public FavActivity favActivity;
    public ImageView btnUnSel;
    public TextView favIsnull;
    public CheckBox checkBox;
    private Context context;

    public FavResultCommonPageLayout(FavActivity favActivity) {
        super(favActivity);
        // Set before init, which inflates through favActivity.
        this.favActivity = favActivity;

        init();
    }

    public void init() {
        LayoutInflater mInflater = LayoutInflater.from(favActivity);
        View mFavView = mInflater.inflate(R.layout.fav_result_common_layout, null);

        mListView = (ListView) mFavView.findViewById(R.id.fav_result_list);
        favIsnull = (TextView) mFavView.findViewById(R.id.fav_result_null);
        // The adapter receives this layout and the infos list, which the field initializer created
        // before init ran.
        favAdapter = new FavResultCommonAdapter(this, infos);
        mListView.setAdapter(favAdapter);

        // Removing existing children keeps a single page view if init runs again.
        this.removeAllViews();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.addView(mFavView, params);
    }

}
