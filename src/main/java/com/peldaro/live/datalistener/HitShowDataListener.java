/*
 * Hands the hit-show list from a loaded DataHolder to a Handler as message 1022, with the list
 * object itself as msg.obj. A null list, an empty list and the no-data callback all produce no
 * message.
 */
package com.peldaro.live.datalistener;

import android.os.Handler;
import android.os.Message;

import com.peldaro.app.dataloader.DataHolder;
import com.peldaro.app.dataloader.DataProvider;

/**
 * 热门节目
 */
public class HitShowDataListener implements DataProvider.DataListener {
    private Handler mHandler;

    public HitShowDataListener(Handler mHandler) {
        this.mHandler = mHandler;
    }

    @Override
    public void onDataReady(DataHolder result) {

        if (null != result.hitShowList && result.hitShowList.size() > 0) {
            Message msg = Message.obtain();
            msg.what = 1022;
            msg.obj = result.hitShowList;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onNoData(int what) {

    }

}
