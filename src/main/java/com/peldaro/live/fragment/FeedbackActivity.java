/*
 * Collects feedback text and an optional contact, refuses empty content, and posts both with app
 * version and device details to the server under request code 1012. The reply reaches mHandler,
 * which on a result of "0" shows a success toast and clears both input fields. Tapping the content
 * field or submitting empty content switches the submit button's background to setting_btn_fk_usl.
 */
package com.peldaro.live.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.app.entity.App;
import com.peldaro.app.utils.Helpers;
import com.peldaro.app.utils.SystemUtils;
import com.peldaro.live.R;
import com.peldaro.live.datalistener.FeedbackPostDataListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackActivity extends Activity implements View.OnClickListener {

	Button submit;
	EditText contentInput; // 内容
	/**
	 * Holds the contact entered by the user, sent as the "contact" field.
	 */
	EditText content_number; // 联系方式
	LinearLayout ll_back;
	ImageView iv_back;
	FeedbackAgent fb;
	private Conversation defaultConversation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback);
		App.activityList.add(this);

		// 实例化
		submit = (Button) findViewById(R.id.feedback_submit);
		contentInput = (EditText) findViewById(R.id.content_input);
		content_number = (EditText) findViewById(R.id.content1);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);

		ll_back.setOnClickListener(this);
		submit.setOnClickListener(this);
		// Listening on the input itself lets a tap reset the submit button's background.
		contentInput.setOnClickListener(this);

	}

	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				// msg.obj must be a String; only "0" clears the fields, so on failure the typed
				// text is kept for another try.
				String result = (String) msg.obj;

				if (result.equals("0")) {// 发送成功
					Log.d("TAG", "handleMessage: " + result);

					Toast.makeText(FeedbackActivity.this, "反馈成功", Toast.LENGTH_LONG)
							.show();
					contentInput.setText(null);
					content_number.setText(null);
				}

				break;

			default:

				break;
			}
		}
	};

	private void postData(String content, String contact) {
		Helpers.showNetWorkDialog(this);
		String v_name = SystemUtils.getAppVersionName(this);
		int v_code = SystemUtils.getAppVersionCode(this);

		// Version name and code are joined as name(code); for example "2.1" and 15 give "2.1(15)".
		String softVersion = "" + v_name + "(" + v_code + ")";
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("content", content);
		data.put("softVersion", softVersion);
		data.put("imei", SystemUtils.getdeviceInfo());
		data.put("platform", "0");
		// Appending "" makes a String even from null, which would become "null".
		data.put("contact", contact + "");
		data.put("mobileType", Build.MODEL + "");
		data.put("sysVersion", Build.VERSION.RELEASE + "");
		data.put("sn", SystemUtils.getMd5UniqueID(this));

		FeedbackPostDataListener dataListener = new FeedbackPostDataListener(
				this, mHandler);
		// The listener gets both this activity and mHandler; mHandler acts only on what 1.
		DataProvider.getInstance().postDataWithContext(this,
				"http://api.station.example/comment/addcomment",
				dataListener, 1012, data);
	}

	/**
	 * "0".equals(result) is null-safe: null or any value other than "0" shows the failure toast.
	 */
	public void feedbackAlert(String result) {

		if ("0".equals(result)) {
			Toast.makeText(FeedbackActivity.this, "提交成功，谢谢", Toast.LENGTH_LONG)
					.show();
		} else {
			Toast.makeText(FeedbackActivity.this, "提交失败", Toast.LENGTH_LONG)
					.show();
		}
	}

	public void netStatusCheck() {
		// The dialog appears only when no network is available; otherwise nothing is shown.
		if (!Helpers.isNetworkAvailable(this)) {
			new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.tips))
					.setMessage(
							getResources().getString(R.string.check_network))
					.setPositiveButton("确定", null).show();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.ll_back:
			finish();
			break;
		case R.id.feedback_submit:
			String content = contentInput.getEditableText().toString();
			String contact = content_number.getEditableText().toString();
			// getEditableText().toString() does not return null, so only the empty string is
			// refused here; content of only spaces still passes and is posted.
			if (content == null || "".equals(content)) {
				submit.setBackgroundResource(R.drawable.setting_btn_fk_usl);
				Toast.makeText(FeedbackActivity.this, "请输入内容",
						Toast.LENGTH_LONG).show();
				// Returning here leaves the fields untouched so the user can type content and
				// resubmit.
				return;

			} else {
				postData(content, contact);

			}

			break;
		case R.id.content_input:
			submit.setBackgroundResource(R.drawable.setting_btn_fk_usl);
			break;
		}
	}

	/**
	 * 设置内容
	 */
	private void postUpUmengFeedback(String content) {
		UserInfo info = fb.getUserInfo();
		if (info == null) {
			info = new UserInfo();
		}
		Map<String, String> contact = info.getContact();
		if (contact == null) {
			contact = new HashMap<String, String>();
		} else {
			contact.clear();
		}
		contact.put("plain", "FMApp");
		fb.setUserInfo(info);
		fb.updateUserInfo();
		defaultConversation = fb.getDefaultConversation();
		defaultConversation.addUserReply(content);
		defaultConversation.sync(new SyncListener() {
			public void onSendUserReply(List<Reply> replyList) {
				if (replyList == null || replyList.size() < 1) {
					feedbackAlert("1");
				} else {
					contentInput.getEditableText().clear();
					feedbackAlert("0");
				}
			}

			public void onReceiveDevReply(List<Reply> replyList) {

			}
		});
	}

	/**
	 * 设置初始化
	 */
	private void setUpUmengFeedback() {
		com.umeng.fb.util.Log.LOG = true;
		this.fb = new FeedbackAgent(this);
		this.fb.sync();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the session to MobclickAgent; it pairs with onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
