/*
 * Builds the home screen as a pull-to-refresh list whose content lives entirely in header views: a
 * banner pager with a hot-show strip, a container of recommended sections, and a container for
 * anchors. init sets these up and fires four requests, and each reply fills only its own part.
 * Banner and section replies come through onDataReady, hot shows through mHandler with code 1022,
 * and anchors through a Volley callback. A pull refresh repeats only the banner and section
 * requests. The refresh ends on the section reply or on an error.
 */
package com.peldaro.live.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.app.entity.CategoryRadioInfo;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.app.utils.Helpers;
import com.peldaro.app.utils.SystemUtils;
import com.peldaro.live.CnrfmApplication;
import com.peldaro.live.Font;
import com.peldaro.live.R;
import com.peldaro.live.adapter.HitShowViewAdapter;
import com.peldaro.live.adapter.HomeAdapter;
import com.peldaro.live.adapter.HomeMoreHeaderPagerAdapter;
import com.peldaro.live.adapter.HomePageGVAdapter;
import com.peldaro.live.datalistener.HitShowDataListener;
import com.peldaro.live.request.BaseResponse;
import com.peldaro.live.request.ErrorStatus;
import com.peldaro.live.request.HttpDataListener;
import com.peldaro.live.request.HttpManger;
import com.peldaro.live.response.AnchorInfo;
import com.peldaro.live.response.AnchorResponse;
import com.peldaro.live.response.HomeBottomResponse;
import com.peldaro.live.response.HomeTopResponse;
import com.peldaro.live.widget.HeaderPullListView;
import com.peldaro.live.widget.HorizontalListView;
import com.peldaro.live.widget.MyGridView;
import com.privilin.fm.uuid.UUID;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页: banner (found/top), hot shows (1022), the recommended sections (recommend/index2) and
 * the anchors.
 */
public class HomeFragment extends Fragment implements HttpDataListener {

	private LayoutInflater mInflater;
	private HeaderPullListView listView;
	private HomeMoreHeaderPagerAdapter headerPagerAdapter;
	private HitShowViewAdapter hitShowAdapter;
	// index2 sections and the anchor section, each a home_category_top plus a grid
	private LinearLayout mContainer;
	private LinearLayout anchorContainer;
	/**
	 * Set by the anchor reply. The grid click looks entries up here by position, so it must stay
	 * the same list the grid adapter was given.
	 */
	private ArrayList<AnchorInfo> AnchorList;

	/**
	 * Created on the thread that builds the fragment, so handleMessage runs there and can touch
	 * the adapter.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (msg.what == 1022) {
				// The adapter's list is replaced whole, not merged, so each reply shows exactly
				// the shows it carries.
				hitShowAdapter.radioInfos = (ArrayList<RadioInfo>) msg.obj;
				hitShowAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// No parent is passed, so the root layout params from home_fragment are not applied.
		return LayoutInflater.from(getActivity()).inflate(R.layout.home_fragment, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init runs here rather than in onCreateView because it reads views through getView, which
		// is set only after onCreateView returns.
		init();
	}

	private void init() {
		mInflater = LayoutInflater.from(getActivity());
		listView = (HeaderPullListView) getView().findViewById(R.id.homepagev_listview);

		View topView = mInflater.inflate(R.layout.home_top_part, null);
		ViewPager headerViewPager = (ViewPager) topView.findViewById(R.id.home_header_pager);
		headerPagerAdapter = new HomeMoreHeaderPagerAdapter(getActivity());
		headerViewPager.setAdapter(headerPagerAdapter);

		HorizontalListView hitShowView = (HorizontalListView) topView.findViewById(R.id.hor_view);
		hitShowAdapter = new HitShowViewAdapter(getActivity());
		hitShowView.setAdapter(hitShowAdapter);
		hitShowView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RadioInfo info = (RadioInfo) hitShowAdapter.getItem(position);
				Intent intent = new Intent(getActivity(), HitShowDetailActivity.class);
				intent.putExtra("detail_url", info.getAlbumListUrl());
				startActivity(intent);
			}
		});

		mContainer = new LinearLayout(getActivity());
		mContainer.setOrientation(LinearLayout.VERTICAL);
		anchorContainer = new LinearLayout(getActivity());
		anchorContainer.setOrientation(LinearLayout.VERTICAL);
		// Header order fixes screen order. Sections always sit above anchors, even when the anchor
		// reply comes first, because both containers are placed here empty and filled later.
		listView.addHeaderView(topView);
		listView.addHeaderView(mContainer);
		listView.addHeaderView(anchorContainer);
		// The page is all headers; the list itself has no rows.
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), 0));

		listView.setOnRefreshListener(new HeaderPullListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh skips the loading indicator and does not request hot shows or anchors
				// again.
				loadData(false);
			}
		});

		Helpers.showNetWorkDialog(getActivity());
		loadData(true);
		DataProvider.getInstance().postDataWithContext(getActivity(),
				"http://api.music.station.example/recommend/hitshow",
				new HitShowDataListener(mHandler), 1022, null);
		loadHomeAnchor();
	}

	private void loadData(boolean showLoading) {
		// The banner request never shows loading. Only index2 uses showLoading, and its reply is
		// the one that ends a refresh.
		HttpManger.getInstance(getActivity(), this).sendPostRequest(
				"http://api.music.station.example/found/top", new HashMap<String, String>(), false);
		HttpManger.getInstance(getActivity(), this).sendPostRequest(
				"http://api.music.station.example/recommend/index2", new HashMap<String, String>(), showLoading);
	}

	@Override
	public void onDataReady(BaseResponse response) {
		if (response instanceof HomeTopResponse) {
			List<RadioInfo> list = ((HomeTopResponse) response).getRadioInfos();
			if (list != null) {
				// Copied into a new ArrayList, the type the adapter field takes. A null list keeps
				// the previous banner.
				headerPagerAdapter.radioInfos = new ArrayList<RadioInfo>(list);
				headerPagerAdapter.notifyDataSetChanged();
			}
		} else if (response instanceof HomeBottomResponse) {
			List<CategoryRadioInfo> sections = ((HomeBottomResponse) response).getCategoryRadioInfos();
			if (sections != null) {
				// Cleared before rebuilding so a refresh replaces the sections instead of
				// appending a second copy. A null reply keeps the old ones.
				mContainer.removeAllViews();
				for (CategoryRadioInfo section : sections) {
					addSection(section);
				}
			}
			// Called whether or not sections came back, so the pull header always resets once
			// index2 answers.
			listView.stopRefresh();
		}
	}

	@Override
	public void onError(ErrorStatus error) {
		// An error only ends the refresh; content already on screen stays.
		listView.stopRefresh();
	}

	/**
	 * A title row (with "more" when the section has a more URL) and a grid of its entries, as
	 * CommonHomeMoreAndFirCategoryActivity builds its sections.
	 */
	private void addSection(final CategoryRadioInfo section) {
		RelativeLayout homelin = (RelativeLayout) mInflater.inflate(R.layout.home_category_top, null);
		TextView title = (TextView) homelin.findViewById(R.id.home_category_title);
		title.setTypeface(Font.getFont());
		title.getPaint().setFakeBoldText(true);
		title.setText(section.getTitle());
		// The more row is made visible only for a section with a non-empty more URL. That URL is
		// then passed on together with the title.
		if (!TextUtils.isEmpty(section.getMore_contents_url())) {
			LinearLayout more = (LinearLayout) homelin.findViewById(R.id.home_ll_more);
			more.setVisibility(View.VISIBLE);
			more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), HomeBottomMoreActivity.class);
					intent.putExtra("title", section.getTitle());
					intent.putExtra("more_url", section.getMore_contents_url());
					startActivity(intent);
				}
			});
		}
		MyGridView grid = (MyGridView) mInflater.inflate(R.layout.home_category_bottom_gv, null);
		grid.setAdapter(new HomePageGVAdapter(section.getRadioInfos(), getActivity()));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each cell's tag is cast to RadioInfo, so HomePageGVAdapter must tag its cells
				// with their entry.
				HomeMoreHeaderPagerAdapter.open(getActivity(), (RadioInfo) view.getTag());
			}
		});
		mContainer.addView(homelin);
		mContainer.addView(grid);
	}

	/**
	 * 主持人: three anchor cells (HomeAdapter always shows three) and "more" to the full list.
	 */
	private void showAnchors() {
		RelativeLayout homelin = (RelativeLayout) mInflater.inflate(R.layout.home_category_top, null);
		TextView title = (TextView) homelin.findViewById(R.id.home_category_title);
		title.setTypeface(Font.getFont());
		title.getPaint().setFakeBoldText(true);
		title.setText("主持人");
		LinearLayout more = (LinearLayout) homelin.findViewById(R.id.home_ll_more);
		more.setVisibility(View.VISIBLE);
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), CompereListActivity.class));
			}
		});
		MyGridView grid = (MyGridView) mInflater.inflate(R.layout.home_category_bottom_gv, null);
		grid.setNumColumns(3);
		grid.setAdapter(new HomeAdapter(getActivity(), AnchorList));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), CompereMessageActivity.class);
				intent.putExtra("anchor_id", AnchorList.get(position).getId());
				startActivity(intent);
			}
		});
		// Cleared first so a second anchor reply replaces the section instead of adding another.
		anchorContainer.removeAllViews();
		anchorContainer.addView(homelin);
		anchorContainer.addView(grid);
	}

	// The same request as CompereListActivity.loadHomeAnchor.
	private void loadHomeAnchor() {
		// getParams runs on Volley's thread, so the context is taken here.
		final Context context = getActivity();
		// Posts to getAnchorList with the device params from getParams. Volley delivers the reply
		// to onResponse on the main thread, where views can be changed.
		StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
				"http://api.radio.example/music/getAnchorList", new Response.Listener<String>() {
			@Override
			public void onResponse(String json) {
				try {
					// No charset in the reply: Volley read it as ISO-8859-1, the body is UTF-8.
					String body = new String(json.getBytes("ISO-8859-1"), "UTF-8");
					AnchorResponse response = new Gson().fromJson(body, AnchorResponse.class);
					AnchorList = response.getAnchorList();
					// With fewer than three anchors, or none, the anchor section stays empty, as
					// it does when the request fails.
					if (AnchorList != null && AnchorList.size() >= 3) {
						showAnchors();
					}
				} catch (Exception e) {
					// A parse failure is only printed, and the section stays as it was.
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				String guid = SystemUtils.getGuid();
				String project_id = SystemUtils.getMetaProjectId(context);
				String app_id = SystemUtils.getMetaAppId(context);
				// For example, guid "g", app_id "a" and project_id "p" give "g_a_p". getBytes then
				// uses the platform charset, and Base64 with NO_WRAP yields "Z19hX3A=" with no
				// line break.
				String tokens = guid + "_" + app_id + "_" + project_id;
				String token = Base64.encodeToString(tokens.trim().getBytes(), Base64.NO_WRAP);
				UUID uuid = new UUID();
				// The UUID object carries the token, and nativeGuidCal takes that same object to
				// produce the hash parameter.
				uuid.setGuid(token);
				params.put("project_id", project_id);
				params.put("app_id", app_id);
				params.put("GUID", guid);
				params.put("hash", uuid.nativeGuidCal(context, uuid));
				params.put("sn", SystemUtils.getMd5UniqueID(context));
				params.put("platform", "0");
				return params;
			}
		};
		// Nothing is sent until the request joins the application's shared queue under the
		// "volley" tag.
		CnrfmApplication.getInstance().addToRequestQueue(jsonObjReq, "volley");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Start and end use the same page name so the two MobclickAgent calls pair up.
		MobclickAgent.onPageStart("HomeScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HomeScreen");
	}
}
