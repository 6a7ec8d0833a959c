/*
 * Fetches one page of recommended apps from a remote endpoint and gives the list to a registered
 * listener. startLoading turns the caller's 1-based "page" into the 0-based value it sends. It
 * adds fixed project and platform fields and a device id, then posts through the DataProvider
 * singleton. onDataReady copies the returned apps into a new list and calls onCompletedSucceed.
 * setOnCompletedListerner must be called before a result arrives, because the listener is called
 * without a null check.
 */
package com.peldaro.live.fragment.moreapp;

import android.content.Context;

import com.peldaro.app.dataloader.DataHolder;
import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.app.entity.MoreAppBean;
import com.peldaro.app.utils.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataLoader {
	private OnCompletedListener listener;
	private Context context;
	
    /**
     * 异步加载数据完成回调接口
     */
    public interface OnCompletedListener {
        /**
         * This is the only callback this loader calls; onCompletedFailed and getCount are never
         * called from startLoading.
         */
        public void onCompletedSucceed(List<MoreAppBean> list);
        public void onCompletedFailed(String msg);
        public void getCount(int count);
    }
	
    /**
     * 设置数据加载完成监听器
     */
    public void setOnCompletedListerner(OnCompletedListener listener) {
        this.listener = listener;
    }
    
	public DataLoader(Context context) {
		this.context = context;
	}
	
    /**
     * 抓取数据（异步）
     * 
     * @param params 请求参数 
     */
    public void startLoading(HashMap<String, String> params) {
    	// A new list for each call, declared final so the anonymous listener can fill it when the
    	// data arrives.
    	final List<MoreAppBean> ret = new ArrayList<MoreAppBean>();
    	
        try {

        	// A missing or non-numeric "page" or "page_size" makes parseInt throw. The catch below
        	// swallows the exception, so no request is sent and no callback fires.
        	int page=Integer.parseInt(params.get("page"));
        	int page_size=Integer.parseInt(params.get("page_size"));
        	
            HashMap<String, String> dataMap = new HashMap<String, String>();
            // For example, a caller page of "3" is sent as "2".
            dataMap.put("page", String.valueOf(page - 1));
            dataMap.put("pagenumber", String.valueOf(page_size));
    	    dataMap.put("project_id", "17");
    	    dataMap.put("platform", "0");
    	    dataMap.put("sn", SystemUtils.getMd5UniqueID(context));
        	
    	    DataProvider.getInstance().postDataWithContext(context, 
                    "http://api.radio-app.example/recommend/applist", 
                    new DataProvider.DataListener() {
                        
                        @Override
                        public void onNoData(int errorCode) {
                        }
                        
                        @Override
                        public void onDataReady(DataHolder dataHolder) {
                            // If moreAppListInfo is null, no callback is made. If only its app
                            // list is null, onCompletedSucceed gets an empty list.
                            if (dataHolder.moreAppListInfo != null) {
                                if (dataHolder.moreAppListInfo.getAppList()!=null) {
                                	for (int i = 0; i < dataHolder.moreAppListInfo.getAppList().size(); i++) {
                                		ret.add(dataHolder.moreAppListInfo.getAppList().get(i));
                                	}
                                }
                                listener.onCompletedSucceed(ret);
                            }
                        }
                    },1040,dataMap);
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
	
}
