/*
 * Shows one anchor's details. The id arrives as the "anchor_id" extra and goes into a POST
 * request, and the reply fills a header image and four text views. onCreate runs initView before
 * loadHomeAnchor because getParams and the response callback read anchor_id, screenWidth and the
 * views that initView sets. The player-button animation works as on the list screen: a Handler
 * registered with FmPlayerManager, the onResume and onPause hooks, and isPlayAnimation guarding
 * against duplicate starts and stops. onDestroy removes the handler and the App.activityList
 * entry.
 */
package com.peldaro.live.fragment;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.privilin.fm.uuid.UUID;
import com.google.gson.Gson;
import com.peldaro.app.entity.App;
import com.peldaro.app.utils.SystemUtils;
import com.peldaro.live.CnrfmApplication;
import com.peldaro.live.MainFragmentActivity;
import com.peldaro.live.R;
import com.peldaro.live.player.FmPlayerManager;
import com.peldaro.live.player.PlayServer;
import com.peldaro.live.response.AnchorDetailsInfo;
import com.peldaro.live.response.AnchorDetailsResponse;
import com.peldaro.live.utils.ImageUtils;

import java.util.HashMap;
import java.util.Map;

public class CompereMessageActivity extends Activity implements View.OnClickListener {
	private ImageView mCompereImage;
	private TextView mCompereText;
	private TextView tv_recommend;
	private TextView tv_job;
	private TextView tv_intro;
	private ImageView openPlayer;

	/**
	 * Read from the intent in initView. It may be null if the caller omitted the extra, and it is
	 * sent unchanged as the "anchor_id" field.
	 */
	private String anchor_id;
	Animation rotateAnimation;
	private Animation operatingAnim;
	private boolean isPlayAnimation;
	private int screenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		// Both window features must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_compere_message);

		// Added to the shared list of open activities; onDestroy removes it.
		App.activityList.add(this);
		initView();
		loadHomeAnchor();
	}

	private void initView() {
		// The screen width in pixels. It is used only to size the header image.
		screenWidth = SystemUtils.getScreenWidth(this);
		TextView title = (TextView) findViewById(R.id.common_title_name);
		title.setText("主持人详情");
		LinearLayout back = (LinearLayout) findViewById(R.id.ll_common_tit_back_img);
		openPlayer = (ImageView) findViewById(R.id.common_playing_player);
		back.setOnClickListener(this);
		mCompereImage = (ImageView) findViewById(R.id.iv_compere_iamge);
		mCompereText = (TextView) findViewById(R.id.tv_compere_view);
		tv_recommend = (TextView) findViewById(R.id.tv_recommend);
		tv_job = (TextView) findViewById(R.id.tv_job);
		tv_intro = (TextView) findViewById(R.id.tv_intro);
		anchor_id = getIntent().getStringExtra("anchor_id");
		Log.d("TAG", "initView: "+anchor_id);
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.anim_play);
		openPlayer.setOnClickListener(this);
		// Player state messages reach playerHandler from here on; onDestroy unregisters it.
		FmPlayerManager.getInstance().addUiHandler(playerHandler);
		
	}


	/**
	 * A START message begins the spin unless it already runs; any other message code clears it if
	 * it is running.
	 */
	Handler playerHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == PlayServer.START){
				if(!isPlayAnimation){
					startPlayAnimation();
				}
			}else{
				if(isPlayAnimation)
					stopPlayAnimation();
			}
		}
	};

	/**
	 * Queued on the shared Volley queue under the "volley1" tag; Volley delivers both listeners on
	 * the main thread.
	 */
	private void loadHomeAnchor() {
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"https://api.radio.example/music/getAnchorDetails", new Response.Listener<String>() {

			@Override
			public void onResponse(String json) {
				Gson gson = new Gson();
				try {
					// Recovers the raw bytes through ISO-8859-1, where each char below 256 is one
					// byte, and decodes them again as UTF-8.
					String body = new String(json.toString().getBytes("ISO-8859-1"), "UTF-8");
					Log.d("TAG", "onResponse: "+body);
					AnchorDetailsResponse response = gson.fromJson(body, AnchorDetailsResponse.class);
					// A null response or details object throws in the lines below and is only
					// printed, so the views keep their layout defaults.
					AnchorDetailsInfo detailsInfo = response.getAnchorDetailsInfo();
					// Gives the image a 16:9 box across the screen width. The integer division
					// runs first, so 1080 / 16 = 67 and 67 * 9 = 603, not the exact 607.5.
					mCompereImage.getLayoutParams().height = screenWidth / 16 * 9;
					ImageUtils.loadImg(CompereMessageActivity.this, detailsInfo.getLogo(), R.drawable.default_name, mCompereImage);
					mCompereText.setText(detailsInfo.getName());
					tv_recommend.setText(detailsInfo.getRecommend_name());
					tv_job.setText(detailsInfo.getJob());
					tv_intro.setText(detailsInfo.getIntro());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("TAG", error.getMessage(), error);
			}
		}) {
			@Override
			protected Map<String, String> getParams() {

				// The same fields as the anchor list request, plus anchor_id. The token is
				// guid_appId_projectId, trimmed and Base64-encoded without wrapping, and
				// nativeGuidCal turns it into hash.
				Map<String, String> params = new HashMap<String, String>();
				String guid = SystemUtils.getGuid();
				String project_id = SystemUtils.getMetaProjectId(CompereMessageActivity.this);
				String app_id = SystemUtils.getMetaAppId(CompereMessageActivity.this);
				String tokens = guid + "_" + app_id + "_" + project_id;
				String token = Base64.encodeToString(tokens.trim().getBytes(), Base64.NO_WRAP);
				UUID uuid = new UUID();
				uuid.setGuid(token);
				String hash = uuid.nativeGuidCal(CompereMessageActivity.this, uuid);

				if (params == null) {
					params = new HashMap<String, String>();
				}

				params.put("project_id", project_id);
				params.put("app_id", app_id);
				params.put("GUID", guid);
				params.put("hash", hash);
				params.put("sn", SystemUtils.getMd5UniqueID(CompereMessageActivity.this));
				params.put("platform", "0");
				params.put("anchor_id", anchor_id);
				return params;
			}
		};

		CnrfmApplication.getInstance().addToRequestQueue(stringRequest, "volley1");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause always clears the animation, so it resumes here only if the static
		// PlayServer.state shows playback running.
		if (PlayServer.state == PlayServer.START) {
			startPlayAnimation();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		stopPlayAnimation();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		App.activityList.remove(this);
		FmPlayerManager.getInstance().removeHandler(playerHandler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_common_tit_back_img:
				finish();
				break;
			case R.id.common_playing_player:
				MainFragmentActivity.openDetailActivity(this);
				break;
			default:
				break;
		}
	}
	/**
	 * startAnimation restarts the animation from its first frame; isPlayAnimation records that it
	 * now runs.
	 */
	private void startPlayAnimation() {
		openPlayer.startAnimation(operatingAnim);
		isPlayAnimation=true;
	}

	private void stopPlayAnimation() {
		openPlayer.clearAnimation();
		isPlayAnimation=false;
	}
}
