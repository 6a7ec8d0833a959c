/*
 * Shows a portrait, title-less about screen that registers itself in App.activityList and fills
 * its version, statement and contact texts from string resources. Tapping the back row closes it.
 * onResume and onPause report when the page is shown and hidden to MobclickAgent, so the two calls
 * stay paired.
 */
package com.peldaro.live.fragment;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.app.entity.App;
import com.peldaro.app.utils.SystemUtils;
import com.peldaro.live.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于页面
 * 
 */
public class AboutActivity extends Activity implements OnClickListener {
	LinearLayout ll_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Window features have to be requested before setContentView, which Android rejects after
		// content is set.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);
		// 添加到Activity容器中
		App.activityList.add(this);

		TextView versionView = (TextView) findViewById(R.id.version);
		// The installed version name is shown after a fixed label, so the text always matches the
		// running build.
		String version = SystemUtils.getAppVersionName(this);
		versionView.setText("音乐之声：" + version);
		ll_back = (LinearLayout) findViewById(R.id.ll_about_back);
		ll_back.setOnClickListener(this);

		TextView tv_statement = (TextView) findViewById(R.id.tv_statement1);
		TextView tv_contact = (TextView) findViewById(R.id.about_contact);
		TextView tv_contact_comm = (TextView) findViewById(R.id.about_contact_comm);
		TextView tv_contact_web = (TextView) findViewById(R.id.about_contact_web);
		TextView tv_contact_weibo = (TextView) findViewById(R.id.about_contact_weibo);
		tv_statement.setText(getResources().getText(R.string.statement_about)
				+ "\n" + getResources().getText(R.string.statement_about1));
		tv_contact.setText(getResources().getText(R.string.tel) + "\n"
				+ getResources().getText(R.string.qq));
		// The leading newline puts a blank line above the name.
		tv_contact_comm.setText(
				"\n"
						+ getResources().getText(R.string.comm_name));
		// LinkMovementMethod makes links inside these two texts respond to taps; without it they
		// render but do nothing.
		tv_contact_web
				.setMovementMethod(LinkMovementMethod.getInstance());
		tv_contact_weibo
				.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back row registers this listener, so every other id falls to default.
		case R.id.ll_about_back:
			this.finish();
			break;

		default:
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// The resume call has a matching pause call in onPause.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
