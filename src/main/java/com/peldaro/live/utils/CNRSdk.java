/*
 * Wraps the month-subscription open and cancel calls of CPManagerInterface with a shared progress
 * dialog and result forwarding. cpOpen and cpCancel show the dialog and call the library. On a
 * non-null result they send what=400, with resCode and resMsg in the Bundle, to the caller's
 * Handler, and a message to mUIHandler dismisses the dialog. openOrderAlert asks the user first
 * and, on confirm, runs cpOpen with an SDKHandler that records the open state for accepted codes.
 * Because mProgress is static, every caller shares one dialog.
 */
package com.peldaro.live.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.CPManagerInterface;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.peldaro.app.utils.SharedPreferencesHelp;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class CNRSdk {

	/**
	 * Created when the class loads, so its no-argument Handler constructor binds it to the Looper
	 * of the thread that first uses CNRSdk. All dialog work runs there.
	 */
	static UIHandler mUIHandler = new UIHandler();
	/**
	 * Touched only inside the posted runnables; null means no dialog is showing.
	 */
	private static ProgressDialog mProgress = null;
	
	static void hideProgressBar() {
		Log.d("FM", "hideProgressBar invoked!");
		// Posting rather than dismissing directly keeps dialog work on mUIHandler's thread even
		// when a library callback triggers it.
		mUIHandler.post(new Runnable() {
			public void run() {
				if (mProgress != null) {
					mProgress.dismiss();
					mProgress = null;
				}
			}
		});
	}
	static void showProgressBar(final Context context, final String msg) {
		CNTrace.d("showProgressBar invoked!");
		mUIHandler.post(new Runnable() {
			public void run() {
				// A second call while a dialog is up keeps the first dialog and its message.
				if (mProgress == null) {
					mProgress = new ProgressDialog(context);
					mProgress.setMessage(msg);
					mProgress.setIndeterminate(false);
					mProgress.setCancelable(true);
					mProgress.show();
				}
			}
		});
	}

	static class UIHandler extends Handler {
		private UIHandler() {
		}

		/**
		 * Every message, whatever its what value, ends by hiding the progress dialog; cpOpen and
		 * cpCancel send what=0 for this.
		 */
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			hideProgressBar();
		}

	}

	public static void cpOpen(final Context context,final Handler openHandler) {
		showProgressBar(context, "数据加载中...");
		new Handler().post(new Runnable() {
			public void run() {
			}
		});
		CNTrace.d("CPManagerInterface.openCPMonth");
		CPManagerInterface.openCPMonth(context, "YOUR_SERVICE_ID", "1024",
				new CMMusicCallback<OrderResult>() {

					@Override
					public void operationResult(
							OrderResult result) {
						if (result != null) {
							// The dialog hide is queued first, then the codes go to the caller as
							// what=400, the case SDKHandler acts on.
							mUIHandler.obtainMessage(0).sendToTarget();
							Message msg=openHandler.obtainMessage();
							msg.what=400;
							Bundle data=new Bundle();
							data.putString("resCode", result.getResCode());
							data.putString("resMsg", result.getResMsg());
							msg.setData(data);
							openHandler.sendMessage(msg);
							CNTrace.d("ret is " + result);
							if (result.getResMsg() != null&& result.getResMsg().length() > 0) {
								Toast.makeText(context, result.getResMsg(), Toast.LENGTH_SHORT).show();
							}
						} else {
							// With no result the caller's handler gets no message; only the dialog
							// is closed.
							mUIHandler.obtainMessage(0).sendToTarget();
							CNTrace.d("cp open result is null!");
						}
					}
				});
	}
	
	public static void cpCancel(final Context context,final Handler openHandler) {
		showProgressBar(context, "数据加载中...");
		// The library call is made from a new worker thread rather than from the caller's thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				CNTrace.d("CPManagerInterface.cancelCPMonth");
				CPManagerInterface.cancelCPMonth(context, "YOUR_SERVICE_ID",
						"1024", new CMMusicCallback<OrderResult>() {

							@Override
							public void operationResult(
									OrderResult result) {
								if (result != null) {
									Message msg=openHandler.obtainMessage();
									msg.what=400;
									Bundle data=new Bundle();
									data.putString("resCode", result.getResCode());
									data.putString("resMsg", result.getResMsg());
									msg.setData(data);
									openHandler.sendMessage(msg);
									mUIHandler.obtainMessage(0).sendToTarget();
									Log.e("FM", "ret is " + result);
								} else {
									// A null result starts the whole cancel again on another new
									// thread. The dialog stays up, because showProgressBar skips
									// when one exists and no hide is sent.
									cpCancel(context, openHandler);
									Log.e("FM", "ret is null!");
								}
							}
						});
			}
		}).start();
		
	}

	/**
	 * 显示未开包月对话框
	 * 
	 * @param context
	 */
	public static void openOrderAlert(final Context context) {
		AlertDialog.Builder adb = new AlertDialog.Builder(context);
		adb.setTitle("资费提示");
		adb.setMessage("10元包月,是否购买?");
		adb.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dia, int whichButton) {
				dia.dismiss();
			}
		});
		adb.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dia, int whichButton) {
				// The SDKHandler is built inside the click callback, so its messages are handled
				// on that callback's thread.
				cpOpen(context,new SDKHandler(context));
			}
		});
		adb.show();
	}
	
	/**
	 * Receives results by the message's what value: 0 carries a Hashtable in obj, while 200 and
	 * 400 carry resCode and resMsg in the data Bundle.
	 */
	private static class SDKHandler extends Handler {
		Context mContext;

		public SDKHandler(Context context) {
			mContext = context;
		}

		public void handleMessage(Message msg) {
			CNTrace.d("msg : " + msg.what);
			switch (msg.what) {
			case 0:
				if (msg.obj == null) {
					Toast.makeText(mContext, "结果 = null", Toast.LENGTH_SHORT)
							.show();
				} else {
					@SuppressWarnings({ "unchecked", "rawtypes" })
					Hashtable<String, String> b = (Hashtable) msg.obj;
					Iterator<Map.Entry<String, String>> iter = b.entrySet()
							.iterator();
					// Each value in the table is shown as its own toast.
					while (iter.hasNext()) {
						@SuppressWarnings("rawtypes")
						Map.Entry entry = (Map.Entry) iter.next();
						entry.getKey();
						Object val = entry.getValue();
						Toast.makeText(mContext, val.toString(),
								Toast.LENGTH_SHORT).show();
					}
					if (b.get("code").toString().equals("11")) {
					} else if (b.get("code").toString().equals("12")) {
					}
				}
				break;
			case 200:
				Bundle datas = msg.getData();
				String resCodes = datas.getString("resCode");
				String resMsgs = datas.getString("resMsg");
				Toast.makeText(mContext, "msg:" + resMsgs + " code:" + resCodes,
						Toast.LENGTH_LONG).show();
				break;
			case 400:
				Bundle data = msg.getData();
				String resCode = data.getString("resCode");
				String resMsg = data.getString("resMsg");
				// Only resCode 0 and Q2000 show a toast and store open state 1; any other code, or
				// a null one, changes nothing.
				if (null != resCode) {
					if (resCode.equals("0")) {
						Toast.makeText(mContext, resMsg, Toast.LENGTH_LONG)
								.show();
						SharedPreferencesHelp.saveCpOpenState(mContext, 1);
					} else if (resCode.equals("Q2000")) {
						Toast.makeText(mContext, resMsg, Toast.LENGTH_LONG)
								.show();
						SharedPreferencesHelp.saveCpOpenState(mContext, 1);
					}
				}
				break;
			}
		}
	}
}
