/*
 * Shows the title and description of one radio program. onCreate sets the title from the RadioInfo
 * extra, shows a network dialog and posts the intro request with id 1057. mHandler later puts the
 * intro from the reply into introText; an empty intro falls back to the fixed "no intro" text.
 * introText is bound in onCreate before the request goes out, so it is already set by the time the
 * reply reaches the handler.
 */
package com.peldaro.live.fragment;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.app.entity.App;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.app.entity.RadioIntroInfo;
import com.peldaro.app.utils.Helpers;
import com.peldaro.app.utils.SystemUtils;
import com.peldaro.live.R;
import com.peldaro.live.datalistener.RadioIntroDataListener;

import java.util.HashMap;

/**
 * 节目介绍: the intro that DetailPlayerActivity shows on its second page for auto_model 1, for
 * the RadioInfo passed as extra "RadioInfo".
 */
public class RadioIntroActivity extends Activity implements View.OnClickListener {

	private TextView introText;

	/**
	 * Only a message with what 1057 and a non-null RadioIntroInfo changes the text. Any other
	 * message, or a 1057 without a payload, leaves introText as the layout set it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1057 && msg.obj != null) {
				String intro = ((RadioIntroInfo) msg.obj).getIntro();
				if (!TextUtils.isEmpty(intro)) {
					introText.setText(intro);
				} else {
					introText.setText("暂无介绍");
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Window features must be requested before setContentView, so both feature calls stay
		// above it.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.album_introduction);
		App.activityList.add(this);

		RadioInfo info = (RadioInfo) getIntent().getSerializableExtra("RadioInfo");
		TextView title = (TextView) findViewById(R.id.common_title_name);
		title.setText(info.getName());
		LinearLayout back = (LinearLayout) findViewById(R.id.ll_common_tit_back_img);
		back.setOnClickListener(this);
		introText = (TextView) findViewById(R.id.introduction_content);

		// Same request as DetailPlayerActivity.loadRadioIntroData: the album id when there is
		// one, else the id; type "6" (live) sends showType "1", every other type "2".
		int id = info.getAlbumId() != 0 ? info.getAlbumId() : info.getId();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sn", SystemUtils.getMd5UniqueID(this));
		map.put("id", id + "");
		// The literal is on the left of equals, so a null type also sends "2". For example, type
		// "6" sends "1" and type "3" sends "2".
		map.put("type", "6".equals(info.getType()) ? "1" : "2");
		Helpers.showNetWorkDialog(this);
		DataProvider.getInstance().postDataWithContext(this,
				"http://api.radio.example/found/showtype",
				new RadioIntroDataListener(this, mHandler), 1057, map);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_common_tit_back_img) {
			finish();
		}
	}
}
