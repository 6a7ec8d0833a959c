/*
 * Activity that shows a web page in a WebView, taken from the "downloadUrl" extra, and keeps every
 * followed link inside that view so the back button and back key can walk its history. The share
 * case of onClick opens a grid dialog of platforms. Picking one stores the platform and asks
 * DataProvider for share data, and the reply comes back through handler, which builds and sends a
 * ShareAction. The player icon rotates while the player is started: playerHandler is registered
 * with FmPlayerManager in onCreate and removed in onDestroy, and onResume/onStop restart or clear
 * the rotation. Two static helpers decode image files scaled down toward 480x800.
 */
package com.peldaro.live.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.app.entity.App;
import com.peldaro.app.entity.ShareInfo;
import com.peldaro.live.MainFragmentActivity;
import com.peldaro.live.R;
import com.peldaro.live.adapter.SimpleAdapter;
import com.peldaro.live.datalistener.CeremonyShareListener;
import com.peldaro.live.player.FmPlayerManager;
import com.peldaro.live.player.PlayServer;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.GridHolder;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.OnCancelListener;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;

import java.util.ArrayList;

/**
 * 音乐节页面
 */
public class CeremonyActivity extends Activity implements View.OnClickListener{
	/**
	 * Hosts the page; configured and loaded in init and torn down by destroyWebView in onDestroy.
	 */
	private WebView wv_html;
	/**
	 * 是否正在播放动画 
	 */
	private boolean isPlayAnimation;
	/**
	 * 播放动画 
	 */
	private Animation operatingAnim;
	/**
	 * 播放界面 图标
	 */
	private ImageView openPlayer;
	/**
	 * Rebuilt from the share image of each ShareInfo every time setShareContent runs.
	 */
	UMImage image;
	Animation rotateAnimation;
	/**
	 * Filled in onCreate in the order SINA, QZONE, QQ, WEIXIN_CIRCLE, WEIXIN. The same list backs
	 * the dialog grid and the position lookup, so grid position 0 maps to SINA.
	 */
	public ArrayList<SnsPlatform> platforms=new ArrayList<SnsPlatform>();   //平台集合
	/**
	 * Read from the "aid" extra in init; when it is null, setShareContext asks for share data with
	 * id 1.
	 */
	private String aid;  //音乐节id
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().requestFeature(Window.FEATURE_PROGRESS);     // 导入进度条动画
		//去掉系统自带标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Both feature requests come before setContentView, because Android only accepts window
		// features before content is set.
		setContentView(R.layout.ceremony_activtiy);
		// Paired with the removal in onDestroy.
		App.activityList.add(this);
		platforms.add(SHARE_MEDIA.SINA.toSnsPlatform());
		platforms.add(SHARE_MEDIA.QZONE.toSnsPlatform());
		platforms.add(SHARE_MEDIA.QQ.toSnsPlatform());
		platforms.add(SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform());
		platforms.add(SHARE_MEDIA.WEIXIN.toSnsPlatform());
		// From here on, player state messages start or stop the icon rotation; onDestroy removes
		// this handler again.
		FmPlayerManager.getInstance().addUiHandler(playerHandler);
		// Runs after setContentView because init looks up views from the inflated layout.
		init();
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		// When this extra is missing, nothing is loaded and the WebView stays empty.
		String downloadUrl=getIntent().getStringExtra("downloadUrl");
		aid=getIntent().getStringExtra("aid");
		SetOnClickListener listener = new SetOnClickListener();
		operatingAnim = AnimationUtils.loadAnimation(CeremonyActivity.this,
				R.anim.anim_play);
		openPlayer = (ImageView) findViewById(R.id.common_playing_player); 
		openPlayer.setOnClickListener(listener);
		LinearLayout ll_common_tit_back_img= (LinearLayout) findViewById(R.id.ll_common_tit_back_img);  //返回按钮
		ll_common_tit_back_img.setOnClickListener(this);
		wv_html = (WebView) findViewById(R.id.wv_html);
		wv_html.setDownloadListener(new MyDownload());
		WebSettings webSettings = wv_html.getSettings();
		// JavaScript is on and file access is off. The two settings below lay the page out at its
		// own viewport width, then scale it to fit the screen.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setUseWideViewPort(true);//设置webview推荐使用的窗口。
		webSettings.setLoadWithOverviewMode(true);//设置webview加载的页面的模式。
		if (downloadUrl!=null) {
			wv_html.loadUrl(downloadUrl);
		}
		setLisntener();
	}
	@Override
	public void onDestroy() {
		stopPlayAnimation();
		// The order is animation first, then the handler, then the WebView and the app-wide list,
		// and super.onDestroy runs last.
		FmPlayerManager.getInstance().removeHandler(playerHandler);
		destroyWebView(wv_html);
		App.activityList.remove(this);
		super.onDestroy();
	}
	/**
	 * 清除历史记录
	 */
	void clearHistory(){
		// Posts to the UI thread so it can be called from any thread; does nothing while wv_html
		// is null.
		if(wv_html!=null){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
						wv_html.clearHistory();
				    }
				});
				    
		}
	}
	
	 /**
	  * Removing all children of the parent detaches the WebView. Stopping, clearing the cache
	  * including disk files, and destroying are then posted to the UI thread. If there is no
	  * parent, the view is left as is; a null webView throws at getParent and the exception is
	  * printed and swallowed.
	  */
	 private void destroyWebView(final WebView webView) {  
	        try {  
	            ViewGroup view = (ViewGroup) webView.getParent();  
	            if (view != null) {  
	                view.removeAllViews();  
	                if (webView != null) {  
	                    runOnUiThread(new Runnable() {  
	  
	                        @SuppressWarnings("deprecation")  
	                        @Override  
	                        public void run() {  
	                            webView.stopLoading();  
	                            webView.removeAllViews();  
	                            webView.clearCache(true);  
	                            webView.destroyDrawingCache();  
	                            webView.destroy();  
	                        }  
	                    });  
	                }  
	            }  
	        } catch (Exception e) {  
	            e.printStackTrace();  
	        }  
	    }  
	/**
	 * Called from handler once share data arrives. Text, image URL, title and target URL come from
	 * the ShareInfo, the platform is the one picked in the dialog, and the outcome is reported by
	 * umShareListener.
	 */
	private void setShareContent(ShareInfo share){
		final ShareAction shareAction=new ShareAction(this);
		shareAction.withText(share.getAct_share_word());
		image = new UMImage(getApplicationContext(), share.getAct_share_img());
		shareAction.withMedia(image);
		shareAction.withTitle(share.getAct_share_title());
		shareAction.withTargetUrl(share.getIdact_share_url());
		shareAction.setPlatform(share_media).setCallback(umShareListener).share();
	}
	/**
	 * Every clicked link loads in the same WebView and returns true, so navigation stays in this
	 * screen and builds the history that back navigation uses.
	 */
	private void setLisntener() {
		wv_html.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				wv_html.loadUrl(url);
				return true;
			}
		});
	}

	/**
	 * 设置分享平台
	 */
	private SHARE_MEDIA share_media=SHARE_MEDIA.ALIPAY;
	/**
	 * Given to CeremonyShareListener in setShareContext. Case 1042 matches the code passed with
	 * that request, a ShareInfo stored under "feedback" triggers the share, a null one is skipped,
	 * and other codes are ignored.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1042:
				Bundle bundle1042=msg.getData();
				ShareInfo share = (ShareInfo) bundle1042.getSerializable("feedback");
				if (share!=null) {
					setShareContent(share);
				}
				break;
			}
		}

	};


	@Override
	protected void onResume() {
		super.onResume();
		// onStop clears the rotation, so it is restarted here when the player is currently
		// started.
		if (PlayServer.state == PlayServer.START) {
			startPlayAnimation();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Steps back through web history first and only finishes the activity when there is none.
		case R.id.ll_common_tit_back_img:
			if (wv_html.canGoBack()) {
				wv_html.goBack();
			}else {
				this.finish();	
			}
			break;

		case R.id.iv_ceremony_title_share:
			// Three-column grid of the platforms list, shown at the bottom of the screen.
			Holder holder = new GridHolder(3);
			SimpleAdapter adapter = new SimpleAdapter(this, true,platforms);
			showNoFooterDialog(holder, Gravity.BOTTOM, adapter,
					clickListener, itemClickListener, dismissListener, cancelListener,  false);
			break;
		}
	}
	@SuppressWarnings("rawtypes")
	private void showNoFooterDialog(Holder holder, int gravity, BaseAdapter adapter,
			OnClickListener clickListener, OnItemClickListener itemClickListener,
			OnDismissListener dismissListener, OnCancelListener cancelListener,
			boolean expanded) {
		DialogPlus dialog = DialogPlus.newDialog(this).setContentHolder(holder)
				.setHeader(R.layout.header)	
				.setCancelable(true).setGravity(gravity).setAdapter(adapter)
				.setOnClickListener(clickListener)
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
						// The position indexes platforms in the same order the adapter shows them.
						// The share itself happens only later, when handler receives the fetched
						// data.
						share_media=platforms.get(position).mPlatform;
						setShareContext();
					}
				})
				.setOnDismissListener(dismissListener)
				.setOnCancelListener(cancelListener)
				.setExpanded(expanded).create();
		dialog.show();
	}
	OnItemClickListener itemClickListener=new OnItemClickListener() {
		@Override
		public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
			TextView textView= (TextView) view.findViewById(R.id.text_view);
			textView.getText().toString();
		}
	};
	OnClickListener clickListener=new com.orhanobut.dialogplus.OnClickListener() {
		@Override
		public void onClick(DialogPlus dialog, View view) {
		}
	};
	OnDismissListener dismissListener=new com.orhanobut.dialogplus.OnDismissListener() {
		@Override
		public void onDismiss(DialogPlus dialog) {
		}
	};
	OnCancelListener cancelListener=new com.orhanobut.dialogplus.OnCancelListener() {
		@Override
		public void onCancel(DialogPlus dialog) {
		}
	};



	/**
	 * Requests the share data for aid, or for id 1 when aid is null; the listener and code 1042
	 * route the reply back into handler.
	 */
	private void setShareContext(){
		CeremonyShareListener setShareListener = new CeremonyShareListener(handler);
		if (aid!=null) {
			DataProvider.getInstance().getDataWithContext(CeremonyActivity.this,"http://api.music.example/activity/activityShare?id="+aid,setShareListener,1042);
		}else {
			DataProvider.getInstance().getDataWithContext(CeremonyActivity.this,"http://api.music.example/activity/activityShare?id=1",setShareListener,1042);
		}
	}

	/**
	 * Success and failure show a toast, the failure toast includes the exception message, and a
	 * cancel is silent.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {

			Toast.makeText(CeremonyActivity.this, " 分享成功", Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(CeremonyActivity.this, " 分享失败" + t.getMessage(), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {

		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarded so the share SDK can finish callbacks from the platform apps it launched.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		super.onActivityResult( requestCode, resultCode, data);
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopPlayAnimation();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With history, the key is consumed after going back; without it, the activity finishes
		// and the event still passes to super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (wv_html.canGoBack()) {
				wv_html.goBack();			
				return true;
			}else {
				this.finish();	
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Keeps isPlayAnimation in step with the icon, so playerHandler can tell whether a change is
	 * needed.
	 */
	private void startPlayAnimation() {

		openPlayer.startAnimation(operatingAnim);
		isPlayAnimation = true;
		isPlayAnimation = true;
	}

	private void stopPlayAnimation() {
		isPlayAnimation = false;
		openPlayer.clearAnimation();
		isPlayAnimation = false;
	}

	/**
	 * Both player ids open the player detail screen; openPlayer in init is the only view given
	 * this listener.
	 */
	class SetOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.common_playing_player:
			case R.id.ll_common_playing_player:
				MainFragmentActivity.openDetailActivity(CeremonyActivity.this);
				break;
			}
		}

	}

	/** 
	 * webview下载监听
	 */
	class MyDownload implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype,long contentLength) {
			// Only URLs ending in .apk go to an ACTION_VIEW intent for another app to handle.
			// Other downloads are ignored, and a failure to start the intent is printed.
			if (url.endsWith(".apk")) {
				try {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					CeremonyActivity.this.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	Handler playerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// START begins the rotation unless it is already running; any other state stops it if
			// running. The flag checks keep a repeated message from restarting the animation.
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
	 * 获取按比例缩放的图片
	 * 
	 */

	public static Bitmap getBitmap(String bitMapImage) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// First pass decodes bounds only, filling outWidth/outHeight without loading pixels. The
		// second pass decodes with the computed sample size.
		options.inJustDecodeBounds = true;
		Bitmap bitMap = BitmapFactory.decodeFile(bitMapImage, options);
		options.inSampleSize = calculateInSampleSize(options, 480, 800);
		options.inJustDecodeBounds = false;
		bitMap = BitmapFactory.decodeFile(bitMapImage, options);
		return bitMap;
	}

	/** 
	 * 计算缩放比例
	 * 
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {

		int heightRatio = 1;
		int widthRatio = 1;
		int inSampleSize = 1;
		final int height = options.outHeight;
		final int width = options.outWidth;
		// Example with reqWidth 480 and reqHeight 800: a 1080x2400 image gives heightRatio 3 and
		// widthRatio round(2.25)=2. The smaller value, 2, is used, so the image decodes at about
		// 540x1200. An image within both limits keeps 1.
		if (height > reqHeight || width > reqWidth) {
			heightRatio = Math.round((float) height / (float) reqHeight);
			widthRatio = Math.round((float) width / (float) reqWidth);
			if (heightRatio < widthRatio) {
				inSampleSize = heightRatio;
			} else {
				inSampleSize = widthRatio;
			}
		}

		return inSampleSize;
	}


}
