/*
 * One scrolling list page. The constructor keeps the parent's infos list; init then inflates the
 * list layout, builds the adapter over that same list and opens the detail screen for a tapped
 * row. Because the list is shared, the parent only has to addAll and call notifyDataSetChanged for
 * new rows to appear.
 */
package com.peldaro.live.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.peldaro.app.entity.RadioInfo;
import com.peldaro.live.R;
import com.peldaro.live.adapter.CategoryRequestMoreResultCommonAdapter;
import com.peldaro.live.fragment.CategoryRequestMoreActivity;
import com.peldaro.live.fragment.CategoryRequestMoreDetailActivity;

import java.util.ArrayList;

/**
 * One page (hot or classic) of CategoryRequestPageLayout. That class appends results to infos and
 * listens to scrolling on mListView. A row opens the album detail for result 80.
 */
public class CategoryRequestMoreCommonPageLayout extends BaseLayout {

	public CategoryRequestMoreActivity dActivity;
	public ListView mListView;
	public CategoryRequestMoreResultCommonAdapter categoryReqMoreListAdapter;
	public ArrayList<RadioInfo> infos;

	/**
	 * infos is the parent's list for this page (infos_hot or infos_classic), shared with the
	 * adapter. page 0 is the hot page.
	 */
	public CategoryRequestMoreCommonPageLayout(Context context, CategoryRequestMoreActivity dActivity,
			CategoryRequestPageLayout pageLayout, ArrayList<RadioInfo> infos, int page) {
		super(context);
		this.dActivity = dActivity;
		this.infos = infos;
		// init reads the context field that BaseLayout's constructor sets, so it must run after
		// super.
		init(pageLayout, page);
	}

	private void init(CategoryRequestPageLayout pageLayout, int page) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.category_request_more_common_layout, null);
		mListView = (ListView) view.findViewById(R.id.category_request_more_result_list);
		categoryReqMoreListAdapter = new CategoryRequestMoreResultCommonAdapter(this, pageLayout,
				infos, page);
		mListView.setAdapter(categoryReqMoreListAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(dActivity, CategoryRequestMoreDetailActivity.class);
				// position indexes infos directly, which works because no header is added to the
				// list. The detail screen must read the key "raidoinfo" exactly as spelled.
				intent.putExtra("raidoinfo", infos.get(position));
				// CategoryRequestMoreActivity.onActivityResult takes 80 with result 81.
				dActivity.startActivityForResult(intent, 80);
			}
		});

		// Clearing first leaves the inflated page as the only child, filling the whole layout.
		this.removeAllViews();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		this.addView(view, params);
	}
}
