/*
 * Lets the user pick a sleep-timer length of none, 10, 20, 30, 45, 60 or 90 minutes. A check image
 * is shown beside the chosen row. The starting choice comes from the "time" value, in
 * milliseconds, in the "setting" preferences. The chosen minutes go back to the caller as the
 * "minute" extra with RESULT_OK, whether the user leaves through back(View) or the hardware back
 * key.
 */
package com.peldaro.live.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.peldaro.app.entity.App;
import com.peldaro.live.R;

import java.util.ArrayList;

/**
 * 时间定时器设置界面
 */
public class TimeSettingActivity extends Activity {
	private ImageView minute_no, minute_10, minute_20, minute_30, minute_45,
			minute_60,minute_90;
	private ArrayList<ImageView> minute_check_ok_iv;
	/**
	 * Minutes currently chosen; this is the value returned to the caller.
	 */
	private int set_time = 0;
	SharedPreferences settingSp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		App.activityList.add(this);
		setContentView(R.layout.time_setting);
		minute_no = (ImageView) findViewById(R.id.minute_no_iv);
		minute_10 = (ImageView) findViewById(R.id.minute_10_iv);
		minute_20 = (ImageView) findViewById(R.id.minute_20_iv);
		minute_30 = (ImageView) findViewById(R.id.minute_30_iv);
		minute_45 = (ImageView) findViewById(R.id.minute_45_iv);
		minute_60 = (ImageView) findViewById(R.id.minute_60_iv);
		minute_90 = (ImageView) findViewById(R.id.minute_90_iv);
		settingSp = this.getSharedPreferences("setting", MODE_PRIVATE);
		long time = settingSp.getLong("time", 0);
		// Converts milliseconds to whole minutes: 1,800,000 / 60 / 1000 = 30 checks the 30-minute
		// row. A stored value that matches no row, such as 25 minutes, checks nothing yet still
		// leaves set_time at 25.
		setCheck((int) (time / 60 / 1000));
	}

	/**
	 * unCheckAll resets set_time to 0, so the assignment has to come after it.
	 */
	private void setCheck(int minute) {
		unCheckAll();
		set_time = minute;
		switch (minute) {
		case 0:
			minute_no.setVisibility(View.VISIBLE);
			break;
		case 10:
			minute_10.setVisibility(View.VISIBLE);
			break;
		case 20:
			minute_20.setVisibility(View.VISIBLE);
			break;
		case 30:
			minute_30.setVisibility(View.VISIBLE);
			break;
		case 45:
			minute_45.setVisibility(View.VISIBLE);
			break;
		case 60:
			minute_60.setVisibility(View.VISIBLE);
			break;
		case 90:
			minute_90.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void unCheckAll() {
		set_time = 0;
		minute_no.setVisibility(View.INVISIBLE);
		minute_10.setVisibility(View.INVISIBLE);
		minute_20.setVisibility(View.INVISIBLE);
		minute_30.setVisibility(View.INVISIBLE);
		minute_45.setVisibility(View.INVISIBLE);
		minute_60.setVisibility(View.INVISIBLE);
		minute_90.setVisibility(View.INVISIBLE);
	}

	/**
	 * Click ids here are the row ids (minute_no and so on), not the check image ids used in
	 * setCheck. The public View-taking signature fits an android:onClick attribute.
	 */
	public void onCheck(View view) {
		unCheckAll();
		switch (view.getId()) {
		case R.id.minute_no:
			setCheck(0);
			break;
		case R.id.minute_10:
			setCheck(10);
			break;
		case R.id.minute_20:
			setCheck(20);
			break;
		case R.id.minute_30:
			setCheck(30);
			break;
		case R.id.minute_45:
			setCheck(45);
			break;
		case R.id.minute_60:
			setCheck(60);
			break;
		case R.id.minute_90:
			setCheck(90);
			break;
		}
	}

	public void back(View view) {
		Intent intent = new Intent(this, MineSettingActivity.class);
		intent.putExtra("minute", set_time);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * Back returns the same result as back(View). Other keys get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			{
				Intent intent = new Intent(this, MineSettingActivity.class);
				intent.putExtra("minute", set_time);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
