/*
 * Builds one list page for HitShowPageLayout. The constructor calls init, which inflates the
 * result layout, binds a HitShowResultCommonAdapter to its list and makes the inflated view fill
 * this layout. HitShowPageLayout appends results through hitAdapter.infos and notifies the adapter
 * itself.
 */
package com.peldaro.live.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.peldaro.app.entity.RadioInfo;
import com.peldaro.live.R;
import com.peldaro.live.adapter.HitShowResultCommonAdapter;

import java.util.ArrayList;

public class HitShowResultCommonPageLayout extends BaseLayout {

	public ListView mListView;
	public HitShowResultCommonAdapter hitAdapter;
	public ArrayList<RadioInfo> infos = new ArrayList<RadioInfo>();

	public HitShowResultCommonPageLayout(Context context) {
		super(context);
		init();
	}

	public void init() {
		// context comes from BaseLayout, set through super before init runs.
		LayoutInflater mInflater = LayoutInflater.from(context);
		View mRecommendView = mInflater.inflate(
				R.layout.hitshow_result_common_layout, null);

		mListView = (ListView) mRecommendView
				.findViewById(R.id.hitshow_result_list);
		// The adapter is given this page and the infos list.
		hitAdapter = new HitShowResultCommonAdapter(this, infos);
		mListView.setAdapter(hitAdapter);

		// Clearing first means a repeated init replaces the view.
		this.removeAllViews();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		this.addView(mRecommendView, params);
	}

}
