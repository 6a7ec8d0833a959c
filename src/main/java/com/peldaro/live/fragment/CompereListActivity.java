/*
 * Shows a portrait list of anchors fetched by one POST request, and opens the detail screen for a
 * tapped row with its id in the "anchor_id" extra. initView wires the views and queues the
 * request. The response callback parses the JSON into AnchorList and only then builds the adapter,
 * so the list is empty until the reply arrives. A Handler registered with FmPlayerManager,
 * together with onResume and onPause, keeps a spinning animation on the player button in step with
 * playback. isPlayAnimation stops the animation from being started or cleared twice.
 */
package com.peldaro.live.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.peldaro.live.adapter.CompereListAdapter;
import com.peldaro.live.player.FmPlayerManager;
import com.peldaro.live.player.PlayServer;
import com.peldaro.live.response.AnchorInfo;
import com.peldaro.live.response.AnchorResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CompereListActivity extends Activity implements View.OnClickListener {
	private ListView mCompereList;
	/**
	 * Set only by a successful response and null before then; the row click handler indexes into
	 * it.
	 */
	private ArrayList<AnchorInfo> AnchorList;
	private CompereListAdapter compereListAdapter;
    private ImageView openPlayer;
    Animation rotateAnimation;
    private Animation operatingAnim;
    /**
     * True while operatingAnim runs on openPlayer, so the handler can skip redundant start or stop
     * calls.
     */
    private boolean isPlayAnimation;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Window features must be requested before setContentView, or the platform throws.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_compere);
		// Added to a shared list of open activities; onDestroy removes it again.
		App.activityList.add(this);
		initView();
	}

	private void initView() {
        openPlayer = (ImageView) findViewById(R.id.common_playing_player);
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.anim_play);
		openPlayer.setOnClickListener(this);

		// From here on, player state messages reach playerHandler; onDestroy unregisters it so the
		// manager stops posting to a finished screen.
		FmPlayerManager.getInstance().addUiHandler(playerHandler);

		TextView title = (TextView) findViewById(R.id.common_title_name);
		title.setText("主持人列表");
		LinearLayout back = (LinearLayout) findViewById(R.id.ll_common_tit_back_img);
		back.setOnClickListener(this);
		mCompereList = (ListView) findViewById(R.id.compere_list);
		mCompereList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				Intent intent = new Intent(CompereListActivity.this, CompereMessageActivity.class);
				// The position indexes AnchorList directly. This holds because the adapter is built
				// from that same list and no header views are added. Rows exist only after a
				// response sets AnchorList.
				intent.putExtra("anchor_id", AnchorList.get(position).getId());
				startActivity(intent);
			}
		});
		// Queued last, after mCompereList exists, because the response callback sets that list's
		// adapter.
		loadHomeAnchor();
	}
    /**
     * A message whose what equals PlayServer.START starts the spin and any other code stops it.
     * The flag check stops a repeated START from restarting the animation from its first frame.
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
	 * Builds a POST whose form fields come from getParams and queues it on the application's
	 * shared Volley queue. Volley runs the listeners on the main thread, so the callback can touch
	 * views directly.
	 */
	private void loadHomeAnchor(){
		StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
				"http://api.radio.example/music/getAnchorList", new Response.Listener<String>(){
			
			@Override
			public void onResponse(String json) {
				Gson gson = new Gson();
				try {
					// Under ISO-8859-1 each char below 256 maps back to one byte, so this recovers
					// the raw response bytes and decodes them again as UTF-8.
					String body = new String(json.toString().getBytes("ISO-8859-1"), "UTF-8");
					AnchorResponse response = gson.fromJson(body, AnchorResponse.class);
					AnchorList = response.getAnchorList();
					compereListAdapter = new CompereListAdapter(CompereListActivity.this, AnchorList);
					mCompereList.setAdapter(compereListAdapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			}) {
			@Override
			protected Map<String, String> getParams() {
				
				Map<String, String> params = new HashMap<String, String>();
				String guid = SystemUtils.getGuid();
				String project_id = SystemUtils.getMetaProjectId(CompereListActivity.this);
				String app_id = SystemUtils.getMetaAppId(CompereListActivity.this);
				// The ids are joined with underscores in the order guid, app id, project id, so
				// "g", "a" and "p" give "g_a_p". The result is trimmed and Base64-encoded without
				// line breaks, and nativeGuidCal turns it into hash.
				String tokens = guid + "_" + app_id + "_" + project_id;
				String token = Base64.encodeToString(tokens.trim().getBytes(), Base64.NO_WRAP);
				UUID uuid = new UUID();
				uuid.setGuid(token);
				String hash = uuid.nativeGuidCal(CompereListActivity.this, uuid);
				
				if (params == null) {
					params = new HashMap<String, String>();
				}
				
				// The server gets the raw guid next to the hash derived from it, plus both ids, an
				// sn from getMd5UniqueID and platform "0".
				params.put("project_id", project_id);
				params.put("app_id", app_id);
				params.put("GUID", guid);
				params.put("hash", hash);
				params.put("sn", SystemUtils.getMd5UniqueID(CompereListActivity.this));
				params.put("platform", "0");
				
				return params;
			}
		};
		
		CnrfmApplication.getInstance().addToRequestQueue(jsonObjReq, "volley");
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

    @Override
    protected void onResume() {
        super.onResume();
        // onPause always clears the animation, so it is restarted here only when the static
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
    /**
     * startAnimation restarts operatingAnim from the beginning, so callers check isPlayAnimation
     * where a restart is unwanted.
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
