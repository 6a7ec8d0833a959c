/*
 * Performs one HTTP GET or POST on a pool thread and hands the UTF-8 response body, or null, to a
 * DataLoaderFinish. Callers set the URL with setUrl, the listener with setOnfinish and, for a
 * POST, the form body with setParamArrayOfByte, then call execute; the inherited machinery runs
 * doInBackground and later onPostExecute on the handler's thread.
 */
package com.peldaro.app.dataloader.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.util.Log;

import com.peldaro.app.dataloader.net.DataLoaderFinish;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * StringHttpTask 获取String类型的联网请求.
 */
public class StringHttpTask extends HttpTask
{
	DataLoaderFinish dataFinish;

	/**
	 * Hides HttpTask.url: setUrl and doInBackground use this field, while HttpTask.execute writes
	 * the inherited one with the same value.
	 */
	String url;

	Context context;

	/**
	 * StringHttpTask 默认的构造函数.
	 * 
	 * @param tag
	 * @param context
	 */
	public StringHttpTask(String tag, Context context)
	{
		super(tag);
		this.context = context;
	}

	/**
	 * bytes2HexString 将参数bytes转化成HexString
	 * 
	 * @param bytes
	 * @return
	 */
	public static String bytes2HexString(byte[] bytes)
	{
		String ret = "";
		// Each byte becomes two uppercase hex digits, padded with 0: {10, -1} gives "0A" then
		// "FF", so "0AFF".
		for (int i = 0; i < bytes.length; i++)
		{
			String hex = Integer.toHexString(bytes[i] & 0xFF);
			if (hex.length() == 1)
			{
				hex = '0' + hex;
			}
			ret += hex.toUpperCase();
		}
		return ret;
	}

	/**
	 * doInBackground 在后台线程中执行GET或POST请求,返回String结果.
	 */
	@Override
	@SuppressLint("NewApi")
	protected Object doInBackground(byte[] body)
	{
		Object result = null;
		if (this.url == null)
		{
			result = null;
		}
		else
		{
			boolean isGet = false;
			HttpGet httpGet = null;
			HttpPost httpPost = null;
			// A non-empty body selects POST; otherwise a GET is sent.
			if ((body != null) && (body.length > 0))
			{
				isGet = false;
				String param = new String(body);
				String params[] = param.split("&");
				//POST
				httpPost = new HttpPost(this.url);
				try
				{
					List<NameValuePair> pairs = new ArrayList<NameValuePair>(params.length);
					for (String pair : params)
					{
						// Name is the text before the first =, value the text after it; a pair is
						// kept only if split gives two or more parts, so "a=1&b=&c=x=y" yields a=1
						// and c=x=y and drops b.
						String[] twoPair = pair.split("=");
						String value = StringUtils.substringAfter(pair, "=");
						String name = StringUtils.substringBefore(pair, "=");
						if (twoPair.length > 1)
						{
							pairs.add(new BasicNameValuePair(name, value));
						}
					}
					// If building the entity fails, the POST is still sent, without a body.
					httpPost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				isGet = true;
				httpGet = new HttpGet(this.url);
			}
			AndroidHttpClient httpClient = AndroidHttpClient.newInstance("cnr");
			try
			{
				HttpResponse response = null;
				if (isGet)
				{
					response = httpClient.execute(httpGet);
				}
				else
				{
					response = httpClient.execute(httpPost);
				}
				int statusCode = response.getStatusLine().getStatusCode();
				// Any status other than 200, or an IOException, leaves result null; the client is
				// closed in every case.
				if (statusCode == 200)
				{
					result = EntityUtils.toString(response.getEntity(), "UTF-8");
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				httpClient.close();
			}

		}

		return result;
	}

	/**
	 * setUrl 设置请求Url.
	 * 
	 * @param url
	 */
	public final void setUrl(String url)
	{
		// Null or the text "null" leaves the previous URL in place; with none set, doInBackground
		// returns null without sending a request.
		if ((url != null) && (url.equals("null") == false))
		{
			this.url = url.trim();
		}
	}

	/**
	 * execute 以当前url调用父类HttpTask的execute方法.
	 */
	public final void execute()
	{
		Object[] params = { this.url };
		super.execute(params);
	}

	/**
	 * onPostExecute 重写父类的HttpTask的onPostExecute方法.
	 */
	@Override
	protected void onPostExecute(Object result)
	{
		super.onPostExecute(result);
		Log.d("TAG", "onPostExecute: url--"+result);
		// dataFinish is used without a null check, so setOnfinish must be called before the task
		// finishes.
		dataFinish.downloadEnd(this, result);
	}

	/**
	 * setOnfinish 设置DataLoaderFinish对象.
	 * 
	 * @param onfinish
	 */
	public final void setOnfinish(DataLoaderFinish onfinish)
	{
		this.dataFinish = onfinish;
	}

}
