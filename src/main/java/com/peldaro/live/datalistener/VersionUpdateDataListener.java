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
	Activity mainFragment;
	VersionInfo info;
	private boolean showToast;

	public VersionUpdateDataListener(Activity mainFragment, boolean showToast) {
		this.mainFragment = mainFragment;
		this.showToast = showToast;
	}

	@Override
	public void onNoData(int what) {
		
	}

	@Override
	public void onDataReady(DataHolder result) {
		info = result.versionInfo;
		
		// A null versionInfo does nothing, not even the toast.
		if (info != null) {
			int old_version = SystemUtils.getAppVersionCode(mainFragment);
			// The update screen opens only when the server version code is strictly higher; an
			// equal or lower code counts as current.
			if (old_version < info.getVersion()) {
				Intent updateIntent = new Intent(mainFragment, UpdateActivity.class);
				updateIntent.putExtra("info", info);
				mainFragment.startActivityForResult(updateIntent, 0);
			} else {
				// 程序已经是最新版本
				if(showToast){
					Toast.makeText(mainFragment, "已经是最新版本!",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

}
