/*
 * Watches connectivity broadcasts and sends an empty message 0 to a Handler when neither Wi-Fi nor
 * mobile data reports CONNECTED. The constructor only builds the filter and receiver. Callers must
 * call registerReceiver to start listening and unregisterReceiver on the same instance to stop.
 * Calling unregister without a prior register makes Context.unregisterReceiver throw
 * IllegalArgumentException. A Wi-Fi connection also shows a short toast. showNetDialog builds a
 * centered DialogPlus whose choice buttons record a preference flag.
 */
package com.peldaro.live.datalistener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.peldaro.app.utils.Helpers;
import com.peldaro.live.R;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

public class MonitorWIFI {
	private Context context = null;
	private Handler handler = null;
	private IntentFilter mIntenFilter = null;
	private BroadcastReceiver mReceiver = null;

	public MonitorWIFI(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		broadcastReceiver();
	}

	public void registerReceiver() {
		this.context.registerReceiver(mReceiver, mIntenFilter);
	}

	public void unregisterReceiver() {
		this.context.unregisterReceiver(mReceiver);
	}

	/**
	 * The filter and receiver are created once per instance, so register and unregister always
	 * pass the same receiver object to the Context.
	 */
	private void broadcastReceiver() {
		mIntenFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// connectState becomes true if either network is connected, and only when both
				// checks fail does the handler get message 0. For example, Wi-Fi DISCONNECTED with
				// mobile CONNECTED leaves it true, so nothing is sent.
				boolean connectState = false;
				ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				// 没有对应网络类型的设备上返回null
				NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(
						ConnectivityManager.TYPE_WIFI);
				// A null info maps to a null state, which fails the CONNECTED comparison just like
				// a disconnected network.
				NetworkInfo.State wifi_state = wifiInfo != null ? wifiInfo.getState() : null;
				if (NetworkInfo.State.CONNECTED == wifi_state) {
					connectState = true;
					Toast.makeText(context, "连接到wifi网络", Toast.LENGTH_SHORT)
							.show();
				}
				NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(
						ConnectivityManager.TYPE_MOBILE);
				NetworkInfo.State mobile_state = mobileInfo != null ? mobileInfo.getState() : null;
				if (NetworkInfo.State.CONNECTED == mobile_state) {
					Helpers.isWifiPlayingOnly();
					connectState = true;
				}
				// The handler gets only the bare code 0, with no data about which network was
				// lost.
				if (connectState == false) {
					handler.sendEmptyMessage(0);
				}
			}
		};
	}

	/**
	 * The dialog is held in a field so the button listeners created below can dismiss the same
	 * dialog they belong to.
	 */
	DialogPlus dialogPlus;

	private void showNetDialog(final Context context) {
		dialogPlus = DialogPlus
				.newDialog(context)
				.setContentHolder(new ViewHolder(R.layout.dialog_plus))
				.setGravity(Gravity.CENTER)
				.setContentBackgroundResource(R.drawable.wifi)
				.setExpanded(false).create();
		dialogPlus.show();
		View positiveBtn = dialogPlus.getHolderView().findViewById(
				R.id.settingdialog_negative_btn);
		// This button stores operatorChange=true in the private "network" preferences via
		// commit(), which writes synchronously on the calling thread, and then shows the
		// mobile-network toast.
		positiveBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialogPlus.dismiss();
				SharedPreferences sp = context.getSharedPreferences("network",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = sp.edit();
				edit.putBoolean("operatorChange", true);
				edit.commit();
				Toast.makeText(context, "连接到移动网络", Toast.LENGTH_SHORT).show();
			}
		});
		View negativeBtn = dialogPlus.getHolderView().findViewById(
				R.id.settingdialog_positive_btn);
		// This button repeats the same steps, so either choice ends with the same stored flag and
		// toast.
		negativeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialogPlus.dismiss();
				SharedPreferences sp = context.getSharedPreferences("network",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = sp.edit();
				edit.putBoolean("operatorChange", true);
				edit.commit();
				Toast.makeText(context, "连接到移动网络", Toast.LENGTH_SHORT).show();
			}
		});
		View close_view = dialogPlus.getHolderView().findViewById(
				R.id.settingdialog_cancel);
		// The close view only dismisses, leaving the operatorChange preference untouched.
		close_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogPlus.dismiss();
			}
		});
	}
}
