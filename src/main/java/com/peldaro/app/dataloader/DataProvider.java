package com.peldaro.app.dataloader;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.privilin.fm.uuid.UUID;
import com.peldaro.app.dataloader.net.HttpRequestionFactory;
import com.peldaro.app.utils.SystemUtils;
import com.peldaro.live.common.CnrLog;

import java.util.HashMap;
import java.util.Iterator;

/**
 * DataProvider 需要通过DataListener来回传数据，网络数据是从网络端获取String。
 */
public class DataProvider
{
	private static DataProvider instance;
	private StringBuffer stringBuffer;//参数拼接


	private DataProvider()
	{
	}

	/**
	 * Created lazily on first call. Every caller shares this one instance and its stringBuffer
	 * field.
	 */
	public static DataProvider getInstance()
	{
		if (instance == null)
		{
			instance = new DataProvider();
		}
		return instance;
	}

	/**
	 * 联网异步方式获取url连接的返回数据.
	 * 
	 * @param context
	 * @param url
	 * @param listener the listener to get data
	 * @param requestId the id to distinguish the request
	 */
	public void getDataWithContext(Context context, String url, DataListener listener,
			int requestId)
	{
		getDataWithContext(context, url, listener, requestId, true);
	}

	/**
	 * 异步方式获取url连接的返回数据.
	 * 
	 * @param context
	 * @param url
	 * @param listener the listener to get data
	 * @param requestId the id to distinguish the request
	 * @param isNetwork
	 */
	public void getDataWithContext(Context context, String url, DataListener listener,
			int requestId,
			boolean isNetwork)
	{
		getDataWithContext(context, url, listener, requestId, isNetwork, 0L);
	}

	/**
	 * 异步方式(GET)获取url连接的返回数据.
	 * 
	 * @param context
	 * @param url
	 * @param listener the listener to get data
	 * @param requestId the id to distinguish the request
	 * @param isNetwork
	 * @param cache
	 */
	public void getDataWithContext(Context context, String url, DataListener listener,
			int requestId,
			boolean isNetwork, long cache)
	{
		// Each request gets its own DataHolder holding requestId, so one listener can tell
		// responses apart. GET passes no body, so StringHttpTask takes its GET branch.
		DataHolder holder = new DataHolder(this, listener, requestId);
		HttpRequestionFactory.getString(url, holder, "GET", null, context);
	}
	
	
	/**
	 * post方式联网
	 * @param context 上下文
	 * @param url	地址
	 * @param listener	监听器
	 * @param requestId	请求id
	 * @param params	请求参数
	 */
	 public void postDataWithContext(Context context, String url, DataListener listener,
			 												int requestId, HashMap<String, String> params){
		 // A fresh buffer for every post. getHashMapValue appends into this field rather than into
		 // a local.
		 stringBuffer = new StringBuffer();
		
		 //通用参数
		 HashMap<String, String> hashMap = new HashMap<String, String>();
		 
		 String uniqueId = SystemUtils.getGuid(); //唯一标识;
		 String project_id = SystemUtils.getMetaProjectId(context); //读取project_id
		 String app_id = SystemUtils.getMetaAppId(context);	//读取app_id
		 //拼接唯一标识属性：guid_appid_projectid
		 String tokenValue = uniqueId + "_" + app_id + "_" + project_id;
		 // The token is Base64 of "guid_appid_projectid" after trimming; for example "g", "a" and
		 // "p" give "g_a_p". NO_WRAP keeps it on one line with no line breaks.
		 String token = Base64.encodeToString(tokenValue.trim().getBytes(), Base64.NO_WRAP);
		 UUID uuid = new UUID();
		 uuid.setGuid(token);
		 String hash = uuid.nativeGuidCal(context, uuid); //hash属性值
		 
		 hashMap.put("project_id", project_id);
		 Log.d("TAG", "project_id: "+project_id);
		 hashMap.put("app_id", app_id);
		 hashMap.put("GUID", uniqueId);
		 hashMap.put("hash", hash);
		 hashMap.put("sn", SystemUtils.getMd5UniqueID(context));
		 Log.d("TAG", "sn: "+SystemUtils.getMd5UniqueID(context));
		 stringBuffer = getHashMapValue(hashMap); //存放通用参数
		 // Both calls return the same buffer, so the request params are appended after the common
		 // ones. A key present in both maps is sent twice.
		 stringBuffer = getHashMapValue(params);
		 
		 CnrLog.d("params", stringBuffer +"");
		 CnrLog.d("params", url +"");
		 
		 //截取掉最后一个&符号
		 byte[] paramsBytes = (stringBuffer.substring(0, stringBuffer.length()-1)).getBytes();
		 DataHolder holder = new DataHolder(this, listener, requestId);
		 HttpRequestionFactory.getString(url, holder, "POST", paramsBytes, context);
		 Log.d("DataProvider",url +","+ params);
	 }
	 
	 /**
	  * 将参数集合以key=value&的形式追加到参数串中
	  * @param hashMap : 参数集合
	  * @return 
	  */
	 private StringBuffer getHashMapValue(HashMap<String, String> hashMap){
		 // A null or empty map appends nothing and returns the buffer unchanged.
		 if (hashMap != null && hashMap.size() > 0) {
			 // HashMap iteration order is unspecified, so the order of the pairs can differ
			 // between runs.
			 for (Iterator<?> iterator = hashMap.keySet().iterator(); iterator.hasNext();) {
				 String key = (String)iterator.next();
				 stringBuffer.append(key);
				 stringBuffer.append("=");
				 stringBuffer.append(hashMap.get(key));
				 stringBuffer.append("&");
			 }
		 }
		 return stringBuffer;
	 }

	/**
	 * 这是获取数据完毕之后进行回调的接口
	 */
	public interface DataListener
	{

		/**
		 * 获取 Data 完成之后调用此方法,holder是数据的载体
		 * 
		 * @param holder
		 */
		public void onDataReady(DataHolder holder);

		/**
		 * 没有获取到数据
		 * 
		 * @param state
		 */
		public void onNoData(int state);
	}
}
