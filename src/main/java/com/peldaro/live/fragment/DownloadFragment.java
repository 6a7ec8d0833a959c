/*
 * Hosts the download page. After inflating download_activity, it takes the one DownloadManager
 * from CnrfmApplication once the activity is created, then adds a DownloadPageLayout to the
 * custom_layout container. The page layout is given this fragment and holds two fragment pages,
 * downloadedPageLayout and downloadPageLayout. onDestroyView takes both pages out of the fragment
 * manager when this fragment itself is being removed.
 */
package com.peldaro.live.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.download.DownloadManager;
import com.peldaro.live.CnrfmApplication;
import com.peldaro.live.MainFragmentActivity;
import com.peldaro.live.R;
import com.peldaro.live.widget.DownloadPageLayout;

public class DownloadFragment extends Fragment implements View.OnClickListener{

	private CnrfmApplication application;//展示全局application中的全局下载管理器，并调用它的方法
	public DownloadManager mDownloadManager;//即为全局的下载管理器
	DownloadPageLayout custom_pagelayout;
	RelativeLayout custom_relative_layout;//自定义控件所需要依附的布局
	LayoutInflater mInflater;
	boolean isDownloaded = true;
	public int current_page = 0;
	private TextView NoItemHint;//没有缓存数据时的信息提示
	LinearLayout container;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container , Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout_* attributes are not resolved against
		// the container.
		View view=LayoutInflater.from(getActivity()).inflate(R.layout.download_activity,null);
		mInflater = LayoutInflater.from(getActivity());
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getView();
		// This runs after onCreateView has returned the view, which init needs because it finds
		// children through getView().
		application = (CnrfmApplication) getActivity().getApplication();
		mDownloadManager = application.getDownloadManager();//获取全局唯一的下载管理器
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		NoItemHint = (TextView) getView().findViewById(R.id.no_item);
		custom_relative_layout = (RelativeLayout) getView().findViewById(R.id.custom_layout);
		custom_pagelayout = new DownloadPageLayout(getActivity(), this);
		custom_relative_layout.addView(custom_pagelayout);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.common_playing_player:
				MainFragmentActivity.openDetailActivity(getActivity());
				break;
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The pages sit in the activity's FragmentManager: they leave when this tab is removed.
		if (isRemoving()) {
			// commitAllowingStateLoss lets the removal go through even after the activity has
			// saved its state; if it has, the removal is left out of that saved state.
			getFragmentManager().beginTransaction().remove(custom_pagelayout.downloadedPageLayout)
					.remove(custom_pagelayout.downloadPageLayout).commitAllowingStateLoss();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
