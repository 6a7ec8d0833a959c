/*
 * Compares a fetched VersionInfo with the installed app's version code. When the fetched version
 * is higher, it starts UpdateActivity for a result, with the info attached under the "info" extra.
 * Otherwise it shows an up-to-date toast, but only when constructed with showToast true.
 */
package com.peldaro.live.datalistener;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.peldaro.app.dataloader.DataHolder;
import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.app.entity.VersionInfo;
import com.peldaro.app.utils.SystemUtils;
import com.peldaro.live.fragment.UpdateActivity;

/**
 * 版本更新
 * 
 */
public class VersionUpdateDataListener implements DataProvider.DataListener {
	Activity activity;
	VersionInfo info;
	private boolean showToast;

	public VersionUpdateDataListener(Activity activity, boolean showToast) {
		this.activity = activity;
		this.showToast = showToast;
	}

	@Override
	public void onNoData(int what) {
		
	}

	@Override
	public void onDataReady(DataHolder result) {
		info = result.versionInfo;
		
		// A null versionInfo does nothing, with no toast even when showToast is true.
		if (info != null) {
			int old_version = SystemUtils.getAppVersionCode(activity);
			// The comparison is strict less-than, so equal codes count as current. For example,
			// installed 12 and fetched 12 takes the toast branch, while 12 against 13 opens the
			// update screen.
			if (old_version < info.getVersion()) {
				Intent updateIntent = new Intent(activity, UpdateActivity.class);
				updateIntent.putExtra("info", info);
				// Request code 0 is the value the activity's onActivityResult receives for this
				// launch.
				activity.startActivityForResult(updateIntent, 0);
			} else {
				// 程序已经是最新版本
				if(showToast){
					Toast.makeText(activity, "已经是最新版本!",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

}
