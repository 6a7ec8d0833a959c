/*
 * Forwards the splash string from a loaded DataHolder to the given Handler as message 1041. The
 * string is carried in a Bundle under the key "feedback", and the no-data callback sends nothing.
 */
package com.peldaro.live.datalistener;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.peldaro.app.dataloader.DataHolder;
import com.peldaro.app.dataloader.DataProvider;

//获取广告图片之后的回调函数
public class GeneralizeImageViewListener implements DataProvider.DataListener {
    Handler mHandler=null;

    public GeneralizeImageViewListener(Handler mHandler) {
        this.mHandler = mHandler;
    }

    @Override
    public void onDataReady(DataHolder result) {
        // There is no null check, so a null splashInfo is still sent and reads back as null from
        // the "feedback" key. The handler must be non-null.
        String infoList = result.splashInfo;
        Message msg = Message.obtain();
        msg.what = 1041;
        Bundle bundle = new Bundle();
        bundle.putString("feedback", infoList);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    @Override
    public void onNoData(int what) {

    }

}
