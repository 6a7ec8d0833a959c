/*
 * Runs the settings screen. onCreate fixes portrait, inflates the layout and routes every row
 * click to onClick, which either opens another screen or acts in place. Acting in place covers the
 * operator-network switch written to shared preferences, the upgrade request, and the monthly-plan
 * cancel, whose reply comes back through cpHandler. The timer row is the one screen opened for a
 * result: onActivityResult stores the chosen length and restarts the timer service.
 */
package com.peldaro.live.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.app.entity.App;
import com.peldaro.app.utils.Helpers;
import com.peldaro.app.utils.SharedPreferencesHelp;
import com.peldaro.app.utils.SystemUtils;
import com.peldaro.app.utils.ToastUtil;
import com.peldaro.live.CnrfmApplication;
import com.peldaro.live.R;
import com.peldaro.live.datalistener.VersionUpdateDataListener;
import com.peldaro.live.fragment.moreapp.MoreAppActivity;
import com.peldaro.live.utils.CNRSdk;

import java.util.HashMap;

/**
 * 设置界面
 */
public class MineSettingActivity extends Activity implements View.OnClickListener {

	// The update screen is opened for a result too (request 0); only the timer's result counts.
	private static final int REQUEST_TIME = 1;

	/**
	 * Shows the operator-play switch; showOperatorState is the only place that changes its image.
	 */
	private ImageView operatorImg;
	/**
	 * The "setting" preferences, where onActivityResult keeps the timer length in ms under "time".
	 */
	private SharedPreferences settingSp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Window features must be requested before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_activity);
		App.activityList.add(this);

		settingSp = getSharedPreferences("setting", MODE_PRIVATE);

		TextView title = (TextView) findViewById(R.id.common_title_name);
		title.setText("设置");
		LinearLayout back = (LinearLayout) findViewById(R.id.ll_common_tit_back_img);
		back.setOnClickListener(this);

		operatorImg = (ImageView) findViewById(R.id.operator_img);
		operatorImg.setOnClickListener(this);
		// Drawn once at start so the switch shows the stored state before any click.
		showOperatorState();

		findViewById(R.id.rl_fav).setOnClickListener(this);
		findViewById(R.id.rl_order).setOnClickListener(this);
		findViewById(R.id.rl_time).setOnClickListener(this);
		findViewById(R.id.rl_play_history).setOnClickListener(this);
		findViewById(R.id.rl_feedback).setOnClickListener(this);
		findViewById(R.id.rl_update).setOnClickListener(this);
		findViewById(R.id.rl_about).setOnClickListener(this);
		findViewById(R.id.rl_moreapp).setOnClickListener(this);
		findViewById(R.id.rl_cancel).setOnClickListener(this);
	}

	// 运营商网络播放开关, read by Helpers.isWifiPlayingOnly
	private void showOperatorState() {
		if (Helpers.isWifiPlayingOnly()) {
			operatorImg.setImageResource(R.drawable.images_on);
		} else {
			operatorImg.setImageResource(R.drawable.images_off);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_common_tit_back_img:
			finish();
			break;
		case R.id.operator_img:
			// The switch is a setting, so it is kept ("storage") past the next exit.
			boolean allowed = !Helpers.isWifiPlayingOnly();
			SharedPreferences sp = getSharedPreferences("network", MODE_PRIVATE);
			// Both keys get the same value: the negation of what isWifiPlayingOnly reports before
			// the click.
			sp.edit().putBoolean("operatorChange", allowed)
					.putBoolean("storage", allowed).commit();
			// commit has already written synchronously, so this re-read sees the new value.
			showOperatorState();
			break;
		case R.id.rl_fav:
			startActivity(new Intent(this, FavActivity.class));
			break;
		case R.id.rl_order:
			startActivity(new Intent(this, OrderActivity.class));
			break;
		case R.id.rl_time:
			startActivityForResult(new Intent(this, TimeSettingActivity.class), REQUEST_TIME);
			break;
		case R.id.rl_play_history:
			startActivity(new Intent(this, PlayHistoryActivity.class));
			break;
		case R.id.rl_feedback:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.rl_update:
			versionUpdate();
			break;
		case R.id.rl_about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.rl_moreapp:
			startActivity(new Intent(this, MoreAppActivity.class));
			break;
		// The cancel reply is handled later in cpHandler, not here.
		case R.id.rl_cancel:
			// 取消包月
			CNRSdk.cpCancel(this, cpHandler);
			break;
		default:
			break;
		}
	}

	/**
	 * 版本更新; the same request as MainFragmentActivity's, but the listener toasts when there is
	 * nothing newer.
	 */
	private void versionUpdate() {
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("package", getPackageName());
		// The numeric version values are sent as decimal text.
		dataMap.put("versionCode", SystemUtils.getAppVersionCode(this) + "");
		dataMap.put("versionName", SystemUtils.getAppVersionName(this));
		dataMap.put("sdkVersion", SystemUtils.getAndroidOSVersion() + "");
		DataProvider.getInstance().postDataWithContext(getApplicationContext(),
				"http://api.music.radiohost.example/recommend/upgrade",
				new VersionUpdateDataListener(this, true), 1013, dataMap);
	}

	// The cancel reply comes as what 400 with resCode/resMsg, as CNRSdk sends it.
	private Handler cpHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 400) {
				String resCode = msg.getData().getString("resCode");
				String resMsg = msg.getData().getString("resMsg");
				// Only resCode "0" counts as cancelled, and then the message is toasted and the
				// stored plan state is cleared. Any other code is ignored without feedback.
				if ("0".equals(resCode)) {
					ToastUtil.showToast(MineSettingActivity.this, resMsg);
					SharedPreferencesHelp.clearCpOpenState(MineSettingActivity.this);
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// As DetailPlayerActivity does: minutes become ms in "setting"/"time", then the timer
		// service is started or stopped.
		if (requestCode != REQUEST_TIME) {
			return;
		}
		// The stored time is rewritten on every timer result, so a cancelled pick resets it to 0.
		SharedPreferences.Editor editor = settingSp.edit();
		long time = 0;
		if (resultCode == RESULT_OK) {
			// Minutes become ms in int arithmetic, so 30 becomes 30 * 60 * 1000 = 1,800,000. A
			// result other than RESULT_OK keeps time at 0.
			time = data.getIntExtra("minute", 0) * 60 * 1000;
		}
		editor.putLong("time", time);
		editor.commit();
		Context context = CnrfmApplication.getContext();
		Intent tmIntent = new Intent(context, TimerService.class);
		// The service is always stopped first. A new length restarts it from scratch, and a zero
		// length just leaves it stopped.
		context.stopService(tmIntent);
		if (time > 0) {
			context.startService(tmIntent);
		}
	}
}
