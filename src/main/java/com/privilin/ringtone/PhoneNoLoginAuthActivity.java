/*
 * Signs the user in with a phone number and an SMS code. getValidate asks the SDK to send the code
 * and sureClick submits number and code; both first check the number with validatePhoneNumber and
 * then call the blocking SDK on a worker thread. Workers never touch views directly: progress
 * dialog, toasts and the final result are all posted through the main-thread handler. Either
 * result message closes the activity, and the back key is ignored, so the screen ends only by a
 * result or the cancel button.
 */
package com.privilin.ringtone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cmsc.cmmusic.common.data.Result;
import com.cmsc.cmmusic.init.InitCmmInterface;
import com.peldaro.live.R;
import com.peldaro.live.utils.CNTrace;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机号短信验证码鉴权
 */
public class PhoneNoLoginAuthActivity extends Activity {
    public static final String TAG = "PhoneNoLoginAuthActivity";
    private EditText login_et_phonenum;
    private EditText login_et_signcode;
    /**
     * Message codes for the handler; both lead to finish, so they differ only in the path that
     * sends them.
     */
    public static final int SUCCESS = 11;
    public static final int FAIL = 12;
    /**
     * At most one dialog at a time; null whenever none is showing.
     */
    private ProgressDialog mProgress = null;

    /**
     * Built during field initialisation on the main thread, so every Runnable and message it gets
     * runs there and may touch views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    // 登录成功之后，结束当前activity;
                    finish();
                    break;
                // A failed sign-in also closes the screen, so trying again means opening it anew.
                case FAIL:
                    finish();
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_red);

        login_et_phonenum = (EditText) findViewById(R.id.login_et_phonenum);// 获取输入的手机号
        login_et_signcode = (EditText) findViewById(R.id.login_et_signcode);// 获取鉴权密码
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_cmmusic_demo, menu);
        return true;
    }

    /**
     * 获取验证码
     * @param view
     */
    public void getValidate(View view) {
        final String phoneNo = login_et_phonenum.getText().toString();
        // An invalid number only marks the field with an error; no dialog or request is started.
        if (phoneNo != null && validatePhoneNumber(phoneNo)) { // 验证手机号码是否合法;
            showProgressBar("请稍候...");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Result res;
                    try {
                        // 获取鉴权短信
                        res = InitCmmInterface.getValidateCode(PhoneNoLoginAuthActivity.this, phoneNo);
                        CNTrace.d("InitCmmInterface.getValidateCode");
                        if (res != null && "000000".equals(res.getResCode())) {
                            showToast("验证码短信已发出，请注意查收");
                        } else {
                            showToast("获取短信验证码失败，请重试");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("获取短信验证码失败，请重试");
                    } finally {
                        // Runs after success, failure or an exception, so the dialog posted before
                        // the thread started is always taken down.
                        hideProgressBar();
                    }
                }
            }).start();
        } else {
            login_et_phonenum.setError("请正确输入手机号码");
        }
    }

    /**
     * 确定点击事件
     * @param view
     */
    public void sureClick(View view) {
        final String phoneNo = login_et_phonenum.getText().toString();
        final String signCode = login_et_signcode.getText().toString();//获取输入的鉴权密码
        if (phoneNo != null && validatePhoneNumber(phoneNo)) {
            // An empty code is rejected before any dialog or network call.
            if (signCode == null || signCode.length() == 0) {
                login_et_signcode.setError("请输入短信验证码");
                return;
            }
            showProgressBar("请稍候...");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Result res;
                    try {
                        // 执行鉴权操作
                        res = InitCmmInterface.smsLoginAuth(PhoneNoLoginAuthActivity.this, phoneNo, signCode);
                        CNTrace.d("InitCmmInterface.smsLoginAuth");
                        if (res != null && "000000".equals(res.getResCode())) {
                            showToast("登录成功");
                            // The Result rides along in the message, but the handler only looks at
                            // what and finishes.
                            handler.obtainMessage(SUCCESS, res).sendToTarget();
                        } else if (res != null) {
                            // A non-success response closes the screen without a toast, unlike a
                            // null response or an exception.
                            handler.obtainMessage(FAIL, res).sendToTarget();
                        } else {
                            showToast("登录失败，请重试");
                            handler.sendEmptyMessage(FAIL);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("登录失败，请重试");
                        handler.sendEmptyMessage(FAIL);
                    } finally {
                        hideProgressBar();
                    }
                }
            }).start();
        } else {
            login_et_phonenum.setError("请正确输入手机号码");
        }
    }

    /**
     * 鉴权取消！
     * @param view
     */
    public void cancelClick(View view) {
        Log.i(TAG,"cancelClick");
        //鉴权被取消，直接finish当前activity
        finish();
    }


    /**
     * Only delegates to the superclass.
     */
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // do nothing
    }

    /**
     * 手机号码验证
     */
    private boolean validatePhoneNumber(String tn) {
        // Accepts an optional single leading 0, then a 1 and exactly ten more digits: 11 digits,
        // or 12 with the 0.
        Pattern pat = Pattern.compile("^0{0,1}(1)[0-9]{10}$");
        Matcher matcher = pat.matcher(tn);
        return matcher.matches();
    }

    void showProgressBar(final String msg) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                // The null check stops a second call from stacking another dialog while one is
                // showing.
                if (mProgress == null) {
                    mProgress = new ProgressDialog(PhoneNoLoginAuthActivity.this);
                    mProgress.setMessage(msg);
                    mProgress.setIndeterminate(false);
                    mProgress.setCancelable(false);
                    mProgress.show();
                }
            }
        });

    }

    void hideProgressBar() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (mProgress != null) {
                    mProgress.dismiss();
                    // Reset so that the next showProgressBar creates a fresh dialog.
                    mProgress = null;
                }
            }
        });
    }

    void showToast(final String msg) {
        // Posted to the main thread because the workers call this directly.
        handler.post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(PhoneNoLoginAuthActivity.this, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

}
