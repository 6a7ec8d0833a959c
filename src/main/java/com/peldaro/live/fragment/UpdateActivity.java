/*
 * Shows an app-update prompt built from a VersionInfo passed in the launching intent. If the user
 * confirms, it downloads the package file to external storage and opens the system installer. init
 * reads the intent, fills the version and change text, and takes the file name from the last
 * segment of the URL. onClick deletes any earlier copy, starts download1 and closes the activity
 * at once, so the download listener keeps running after the screen is gone. Progress goes to a
 * notification that is built in createNoti and re-posted by showNotification. The static isdowning
 * flag is shared by all instances, so tapping update again during a download only shows a toast.
 */
package com.peldaro.live.fragment;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.peldaro.app.entity.VersionInfo;
import com.peldaro.app.utils.Helpers;
import com.peldaro.download.DownloadListener;
import com.peldaro.download.DownloadManager;
import com.peldaro.download.DownloadRequest;
import com.peldaro.live.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

public class UpdateActivity extends Activity implements View.OnClickListener{
    /**
     * Static, so it lives beyond any single activity instance. It is set when a normal update
     * starts and cleared in onError, in onComplete, or at once when there is no URL.
     */
    public static boolean isdowning = false;
    public SharedPreferences sp;
    /**
     * Total size from the latest progress callback, cast to int and used as the maximum of the
     * notification's progress bar.
     */
    public int contentLength;
    private TextView iv_cancel,iv_update,update_content,update_version;
    private ImageView ivCancelForce,ivUpdateForce;
    private DownloadManager downloadManager;
    String downloadUrl;
    /**
     * Set in init from the URL's last path segment, and null whenever the intent carried no info
     * or no URL.
     */
    String downloadName;
    private VersionInfo versionInfo;
    private LinearLayout linLayoutDef,linLayoutForce;
    private static final int MSG_UPDATE_VERSION = 10012;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //竖屏
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //进度条
        getWindow().requestFeature( Window.FEATURE_PROGRESS);   
        //无标题模式
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);  

        setContentView(R.layout.update);
        init();
    }
    
    /**
     * Only rewrites the version label; it does not store the argument in the versionInfo field.
     */
    public void setVersionInfo(VersionInfo versionInfo) {
        update_version.setText("升级到 " + versionInfo.getVersionName() + "版本");
    }

    public void init(){
        // An empty instance; the values actually shown and downloaded come from the intent extra
        // read below.
        versionInfo = new VersionInfo();
        iv_cancel=(TextView) findViewById(R.id.iv_cancel);
        iv_update=(TextView) findViewById(R.id.iv_update);
        update_content=(TextView) findViewById(R.id.update_content);
        update_version=(TextView) findViewById(R.id.update_version);
        
        ivCancelForce = (ImageView) findViewById(R.id.iv_cancel_force);
        ivUpdateForce = (ImageView) findViewById(R.id.iv_update_force);
        linLayoutDef = (LinearLayout) findViewById(R.id.linear_def);
        linLayoutForce = (LinearLayout) findViewById(R.id.linear_force);
        ivCancelForce.setOnClickListener(this);
        ivUpdateForce.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);
        iv_update.setOnClickListener(this);
        // The caller is expected to put a Serializable VersionInfo under "info". Without it the
        // labels keep their layout text and downloadUrl stays null, so a later download1 call only
        // resets isdowning.
        VersionInfo info = (VersionInfo) getIntent().getSerializableExtra(
                "info");
        if (info != null) {
            update_content.setText(info.getOptimization());
            update_version.setText("升级到 " + info.getVersionName() + "版本");
            downloadUrl = info.getDownloadUrl();
            if(downloadUrl != null){
            	int index = downloadUrl.lastIndexOf("/");
            	downloadName = downloadUrl.substring(index + 1);
            }
        }
        
        sp=getSharedPreferences("receiverID", MODE_PRIVATE);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_cancel:
            finish();
            break;
        case R.id.iv_update:
        	// The network check comes before the flag, so this failure leaves isdowning unchanged.
        	if (!Helpers.isNetworkAvailable(this)) {
        		Toast.makeText(this, "当前网络不可用，请检查网络", Toast.LENGTH_SHORT).show();
        		finish();
        		break;
        	}
            if(isdowning){
                Toast.makeText(this, "正在下载中", Toast.LENGTH_SHORT).show();
                finish();
            }else{
                // The flag is set before download1 so that a second tap is turned away; download1
                // clears it again if there is no URL.
                isdowning=true;
	            deleteDownlaodFile1();
	            download1();
	            Toast.makeText(this, "下载开始", Toast.LENGTH_LONG).show();
	            finish();
            }
            break;
        case R.id.iv_cancel_force:
        	// The forced cancel reports RESULT_OK to the caller, while the plain cancel finishes
        	// with the default RESULT_CANCELED.
        	setResult(RESULT_OK);
        	finish();
        	break;
        case R.id.iv_update_force:
        	// The forced update skips both the network check and the isdowning guard and leaves
        	// the flag as it is.
        	deleteDownlaodFile1();
            download1();
            Toast.makeText(this, "下载开始", Toast.LENGTH_LONG).show();
            finish();
        	break;
        default:
            break;
        }

    }

    private void deleteDownlaodFile(){
        String dbDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        dbDir += "/Android/data/" + getPackageName() + "/update/";
        File file = new File(dbDir);
        if(file.exists()){
        	File[] files=file.listFiles();
            for (File inFile : files) {
                if (inFile.exists()) {
                    inFile.delete();
                }
            }
        }else{
            return ;
        }
    }
    
    
    /**
     * The same id is used for notify and cancel, so every progress update replaces one
     * notification instead of adding more.
     */
    int notification_id = 19172439;
    NotificationManager nm;
    Notification notification;
    /**
     * A path relative to the external storage root; the final file and its ".tmp" sibling are both
     * placed here.
     */
    private String DOWNLOAD_PATH = "/Android/data/com.privilin.fm/updatfiles/";
    /**
     * Deletes only the finished file with this name; the leftover ".tmp" file is removed in
     * download1.
     */
    private void deleteDownlaodFile1(){
    	if(downloadName == null){
    		return;
    	}
    	File file = new File(Environment.getExternalStorageDirectory() + DOWNLOAD_PATH, downloadName);
    	if(file.exists()){
            file.delete();
        }
    }
    /**
     * nm and notification are only assigned here, during onStart, so onProgress and onComplete
     * depend on onStart having run first. The bar starts at 0 of 100 until the first progress
     * update replaces the maximum with the real size.
     */
    private void createNoti(){
        CharSequence tickerText = "开始下载";
        nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notification = new Notification(R.drawable.icon, tickerText,System.currentTimeMillis());

        RemoteViews remoteView = new RemoteViews(getPackageName(), R.layout.notify);
        notification.contentView = remoteView;
        notification.contentView.setProgressBar(R.id.progress_horizontal, 100, 0, false); 
    	
        // The PendingIntent wraps an empty Intent, so the notification has a content intent but
        // names no target.
        Intent notificationIntent = new Intent();      
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);
        notification.contentIntent = contentIntent;  
    }

    private void download1() {
    	
        if(downloadUrl != null){
        	File file = new File(Environment.getExternalStorageDirectory() + DOWNLOAD_PATH, downloadName);
        	
        	 // Removes any leftover "<downloadName>.tmp" in the same folder before the request is
        	 // queued.
        	 String path = Environment.getExternalStorageDirectory() + DOWNLOAD_PATH + "/" + downloadName + ".tmp";
        	 File filetodel = new File(path);
        	 if(filetodel.exists()){
        		 filetodel.delete();
        	 }
        	 
	        DownloadRequest req = new DownloadRequest(downloadUrl, file.getAbsolutePath(), 1);
	        // A new single-thread manager is built on every call, and its listener holds on to
	        // this activity.
	        DownloadManager mDownloadManager = new DownloadManager.Builder().setContext(this).setMaxThread(1).build();
	        mDownloadManager.addDownloadListener(new DownloadListener(){
	
	            @Override
	            public void onIdie(DownloadRequest request) {
	            }
	
	            @Override
	            public void onStart(DownloadRequest request) {
	                createNoti();
	            }
	
	            @Override
	            public void onProgress(DownloadRequest request) {
	                // For example, a total of 5000000 and a downloaded size of 1250000 give a bar
	                // at 1250000 of 5000000, one quarter full. The int casts assume the sizes fit
	                // in an int.
	                long downloadedSize = request.getDownloadSize();
	                long totalSize = request.getTotalSize();
	                contentLength = (int)totalSize;
	                position = (int)downloadedSize;
	                notification.contentView.setProgressBar(R.id.progress_horizontal, contentLength, position, false);
	            	showNotification();
	            }
	
	            @Override
	            public void onError(DownloadRequest request) {
	            	// Only clears the flag, so a later tap can start a new download.
	            	isdowning = false;
	            }
	
	            @Override
	            public void onComplete(DownloadRequest request) {
	            	// Removes the progress notification before the installer is launched.
	            	nm.cancel(notification_id);
	            	isdowning = false;
	            	
	            	File file = new File(Environment.getExternalStorageDirectory() + DOWNLOAD_PATH, downloadName);
		           	try {  
		       			// chmod 644 lets the installer, which runs in another process, read the
		       			// file. A failed exec is only logged, and the install intent is sent
		       			// anyway.
		       			Runtime.getRuntime().exec(new String[]{"chmod", "644", file.getAbsolutePath()});  
		       		} catch (IOException e) {  
		       			e.printStackTrace();  
		       		}	
		           	
		            Intent installIntent=new Intent(Intent.ACTION_VIEW);  
		            installIntent.setDataAndType(Uri.fromFile(file),  
		                    "application/vnd.android.package-archive");  
		            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            
		            startActivity(installIntent);	
	            }
	            
	        });
	        mDownloadManager.enqueue(req);
        }else{
        	// Without a URL there is nothing to queue, so the flag set in onClick is cleared right
        	// away.
        	isdowning = false;
        }
    }
    
    /**
     * Downloaded byte count from the latest progress callback, used as the bar's current value.
     */
    public int position;
    public void showNotification(){
    	nm.notify(notification_id, notification);
    }
    
    
    @Override
    public void onResume() {
        super.onResume();
        // Analytics session tracking, paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
