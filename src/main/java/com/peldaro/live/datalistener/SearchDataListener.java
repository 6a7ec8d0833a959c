/*
 * Fans a search result map out to a SearchFragment's handler with one message per entry, using
 * each Integer key as the message code and its value as msg.obj. The handler is read from the
 * fragment at delivery time, so the fragment's mHandler must be set before data arrives.
 * Non-HashMap or empty results send nothing.
 */
package com.peldaro.live.datalistener;

import android.os.Message;

import com.peldaro.app.dataloader.DataHolder;
import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.live.fragment.SearchFragment;

import java.util.HashMap;
import java.util.Set;

/**
 * 搜索listener
 *
 */
public class SearchDataListener implements DataProvider.DataListener {

    private SearchFragment searchFragment;

    public SearchDataListener(SearchFragment searchFragment) {
        this.searchFragment = searchFragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onDataReady(DataHolder result) {

        if (result.SearchDataList instanceof HashMap<?, ?>) {
            HashMap<Integer, Object> hashMap = (HashMap<Integer, Object>) result.SearchDataList;
            // An empty map returns before any Message is obtained.
            if (hashMap.size() <= 0) return;
            Set<Integer> codes = hashMap.keySet();
            for (Integer status : codes) {
                Message message = Message.obtain();
                // The Integer key auto-unboxes here, so a null key would throw
                // NullPointerException before that entry is sent.
                message.what = status;    //设置handlerCallback
                //设置数据
                message.obj = hashMap.get(status);
                //将数据发到handler中记得在handler的handlerMessage回调方法接收数据，并做相关操作
                searchFragment.mHandler.sendMessage(message);
            }
        }
    }


    @Override
    public void onNoData(int what) {
    }
}
