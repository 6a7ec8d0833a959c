/*
 * Shows the anchors (hosts) of one album. It reads a RadioInfo from the launching Intent and posts
 * a form request for that album through the app's Volley queue. On success it fills the title, the
 * program-count text and a grid of anchors. Tapping a grid cell opens CompereMessageActivity with
 * that anchor's id, and the album row opens CategoryRequestMoreDetailActivity with the same
 * RadioInfo. The player button's rotation follows playback: onResume starts it when PlayServer
 * reports START, onPause stops it, and in between it follows the messages sent to playerHandler,
 * which initView registers and onDestroy removes.
 */
package com.peldaro.live.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.privilin.fm.uuid.UUID;
import com.google.gson.Gson;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.app.utils.SystemUtils;
import com.peldaro.live.CnrfmApplication;
import com.peldaro.live.MainFragmentActivity;
import com.peldaro.live.R;
import com.peldaro.live.adapter.AnchorMobleAdapter;
import com.peldaro.live.player.FmPlayerManager;
import com.peldaro.live.player.PlayServer;
import com.peldaro.live.response.AlbumInfoName;
import com.peldaro.live.response.AnchorMobleInfo;
import com.peldaro.live.utils.StringTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AnchorActivity extends Activity implements View.OnClickListener {
	private TextView mAnchorView;
	private TextView mAnchorInfo;
	private GridView mAnchorList;
	/**
	 * Set from the album response; the grid click listener indexes into it, and the grid adapter
	 * is built from the same list, so positions line up.
	 */
	private ArrayList<AnchorMobleInfo> anchorInfo;
	private LinearLayout album_id;
	/**
	 * Read from the "ablumId" extra; its album id goes into the request, and the whole object is
	 * forwarded when the album row is tapped.
	 */
	private RadioInfo albumInfo;
	private ImageView openPlayer;
	private Animation operatingAnim;
	/**
	 * True while operatingAnim runs on openPlayer; only startPlayAnimation and stopPlayAnimation
	 * change it.
	 */
	private boolean isPlayAnimation;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anchor);
		initView();
	}
	  
	private void initView(){
		Intent intent = getIntent();
		// getExtras() must be non-null and hold a RadioInfo under this key, otherwise setup fails
		// before any view is wired.
		albumInfo = (RadioInfo) intent.getExtras().get("ablumId");
		album_id = (LinearLayout) findViewById(R.id.album_id);
		operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.anim_play);
		mAnchorView = (TextView) findViewById(R.id.anchor_view);
		mAnchorInfo = (TextView) findViewById(R.id.anchor_info);
		mAnchorList = (GridView) findViewById(R.id.anchor_list);
		LinearLayout back = (LinearLayout) findViewById(R.id.ll_common_tit_back_img);
		back.setOnClickListener(this);
		album_id.setOnClickListener(this);
		openPlayer = (ImageView) findViewById(R.id.common_playing_player);
		mAnchorList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				AnchorMobleInfo anchorMobleInfo = anchorInfo.get(position);
				Intent intent = new Intent(AnchorActivity.this,CompereMessageActivity.class);
				intent.putExtra("anchor_id", anchorMobleInfo.getId());
				startActivity(intent);
			}
		});
		// Only queues the request; the response comes back later through the Volley listeners
		// below.
		LoadAlbum();
		// Lets the player manager deliver state messages to playerHandler; onDestroy removes it
		// again.
		FmPlayerManager.getInstance().addUiHandler(playerHandler);
		
	}
	private void LoadAlbum() {
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://api.music.example/music/getAlbumInfo",
				new com.android.volley.Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						try {
							// Volley's StringRequest decodes with the charset from the response
							// headers and falls back to ISO-8859-1. Turning the text back into
							// those bytes and decoding them as UTF-8 recovers UTF-8 content.
							String body = new String(response.toString()
									.getBytes("ISO-8859-1"), "UTF-8");
							Log.d("TAG", "onResponse: " + body);
							AlbumInfoName info = gson.fromJson(body,
									AlbumInfoName.class);
							anchorInfo = info.getAlbumInfo().getAnchorInfo();
							// Views are filled only when StringTool accepts the anchor list. A
							// parse failure or a null getAlbumInfo() throws into the catch and
							// leaves the screen at its layout defaults.
							if(StringTool.isListValidate(anchorInfo)){
							mAnchorList.setAdapter(new AnchorMobleAdapter(
									AnchorActivity.this, info.getAlbumInfo()
											.getAnchorInfo()));
							mAnchorView.setText(info.getAlbumInfo().getName());
							mAnchorInfo.setText(info.getAlbumInfo()
									.getProgram_count());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Errors are only logged, so the grid stays empty.
						Log.e("TAG", error.getMessage(), error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				String guid = SystemUtils.getGuid();
				String project_id = SystemUtils.getMetaProjectId(AnchorActivity.this);
				String app_id = SystemUtils.getMetaAppId(AnchorActivity.this);
				// Example: guid "g", app id "a" and project id "p" give "g_a_p". It is trimmed,
				// Base64-encoded without line breaks and passed to nativeGuidCal, whose result is
				// sent as "hash".
				String tokens = guid + "_" + app_id + "_" + project_id;
				String base64Token = Base64.encodeToString(tokens.trim()
						.getBytes(), Base64.NO_WRAP);
				UUID uid = new UUID();
				uid.setGuid(base64Token);
				String hash = uid.nativeGuidCal(AnchorActivity.this, uid);
				if (params == null) {
					params = new HashMap<String, String>();
				}
				
				params.put("project_id", project_id);
				params.put("app_id", app_id);
				params.put("GUID", guid);
				params.put("hash", hash);
				params.put("sn",
						SystemUtils.getMd5UniqueID(AnchorActivity.this));
				params.put("platform", "0");
				// Relies on initView having set albumInfo before the request was queued.
				params.put("album_id", albumInfo.getAlbum_id());
				return params;
			}

		};

		// Add the request to the RequestQueue.
		CnrfmApplication.getInstance()
				.addToRequestQueue(request, "volley2");

	}

	
	@Override
	public void onClick(View v) {
		// Only views that were given this listener reach the switch.
		switch (v.getId()) {
		case R.id.ll_common_tit_back_img:
			this.finish();
			break;
		case R.id.common_playing_player:
			MainFragmentActivity.openDetailActivity(AnchorActivity.this);
			break;
		case R.id.album_id:
			Intent intent = new Intent();
			// Forwards the same RadioInfo this screen received, under the "raidoinfo" key.
			intent.putExtra("raidoinfo", albumInfo);
			intent.setClass(AnchorActivity.this, CategoryRequestMoreDetailActivity.class);
			startActivity(intent);
			break;
		}
		
	}
	Animation rotateAnimation;
	@Override
	protected void onResume() {
		super.onResume();
		// Playback may have changed while the screen was hidden; without this check the button
		// would stay still after returning.
		if (PlayServer.state == PlayServer.START) {

			startPlayAnimation();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		// Stops whenever the screen leaves the foreground; onResume restarts it if playback is
		// still running.
		stopPlayAnimation();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FmPlayerManager.getInstance().removeHandler(playerHandler);
	}
    /**
     * Created during construction on the main thread, so it handles messages there. START starts
     * the rotation and any other code stops it; the flag skips calls that would not change the
     * state.
     */
    Handler playerHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == PlayServer.START) {
				if (!isPlayAnimation) {
					startPlayAnimation();
				}

			} else {
				if (isPlayAnimation) {
					stopPlayAnimation();
				}
			}
		}
	};
    /**
     * startAnimation restarts operatingAnim from its beginning.
     */
    private void startPlayAnimation() {
		openPlayer.startAnimation(operatingAnim);
		isPlayAnimation = true;
	}
    private void stopPlayAnimation() {
		openPlayer.clearAnimation();
		isPlayAnimation = false;
	}
}
