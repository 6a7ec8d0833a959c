/*
 * Sends a non-empty search keyword list from a loaded DataHolder to a Handler as message 1100,
 * with the list as msg.obj. The no-data callback sends nothing.
 */
package com.peldaro.live.datalistener;

import android.os.Handler;
import android.os.Message;

import com.peldaro.app.dataloader.DataHolder;
import com.peldaro.app.dataloader.DataProvider;

public class SearchKeywordListener implements DataProvider.DataListener {
    private Handler handler;

    public SearchKeywordListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onDataReady(DataHolder result) {

        if (null != result.SearchKeywordList && result.SearchKeywordList.size() > 0) {
            Message msg = Message.obtain();
            msg.what = 1100;
            msg.obj = result.SearchKeywordList;
            // Unlike the sibling listeners, this one tolerates a null handler and simply drops the
            // result.
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onNoData(int what) {

    }

}
