/*
 * Sends form-encoded Volley requests and turns the body of each reply into a BaseResponse. The
 * reply is decoded as UTF-8, escape sequences are replaced and any BOM is removed, and then
 * getReponse picks a parser by URL. Five fixed URLs get dedicated JsonDataFactory parsers wrapped
 * in specific response types. Any other URL is parsed by Gson into the class that HttpMapSingleTon
 * maps to that URL.
 */
package com.peldaro.live.request;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.privilin.ringtone.entity.ShockListResponse;
import com.privilin.ringtone.entity.ShockRingInfo;
import com.google.gson.Gson;
import com.peldaro.app.entity.CategoryInfoList;
import com.peldaro.app.entity.CategoryRadioInfo;
import com.peldaro.app.entity.CommonHomeMoreAndCategoryInfo;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.app.parser.json.JsonDataFactory;
import com.peldaro.live.common.CnrLog;
import com.peldaro.live.response.CategoryResponse;
import com.peldaro.live.response.HomeBottomResponse;
import com.peldaro.live.response.HomeMoreResponse;
import com.peldaro.live.response.HomeTopResponse;
import com.peldaro.live.utils.CNTrace;
import com.peldaro.live.utils.StringTool;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CnrRequest<T> extends JsonRequest<BaseResponse<T>> {
	private static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded";

	/**
	 * The body is built from params twice: once for the request and once for the log. params must
	 * be non-null because buildRequestBody reads its keySet.
	 */
	public CnrRequest(int Method, String RequestURL, Map<String, String> params, Response.Listener<BaseResponse<T>> listener,
					  Response.ErrorListener errorListener) {
		super(Method, RequestURL, buildRequestBody(params), listener, errorListener);
		CnrLog.d("params", RequestURL);
		CnrLog.d("params", buildRequestBody(params));
	}

	@Override
	protected Response<BaseResponse<T>> parseNetworkResponse(NetworkResponse response) {
		CnrLog.d("Http", "name--->>" + getUrl());
		CnrLog.d("Http", "code--->>" + response.statusCode);
		CnrLog.d("Http", "time--->>" + response.networkTimeMs + "ms");
		Response<BaseResponse<T>> result;

		String json = "";
		try {
			// If decoding throws, json stays empty and the emptiness check below turns the reply
			// into a ParseError.
			json = StringTool.replaceEscapeSeq(new String(response.data, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		json = StringTool.removeBom(json);
		Log.d("TAG", "parseNetworkResponse: "+getUrl()+"--"+json);
		CnrLog.d("params", json);
		if (TextUtils.isEmpty(json)) {
			result = Response.error(new ParseError());
		} else {
			// Any non-empty body counts as success, even when getReponse could not parse it. In
			// that case the result is an empty BaseResponse, or whatever Gson returned.
			BaseResponse<T> tempResult = getReponse(json,getUrl());
			result = Response.success(tempResult, HttpHeaderParser.parseCacheHeaders(response));
		}

		return result;
	}

	@SuppressWarnings("unchecked")
	public static BaseResponse getReponse(String json ,String url) {
		BaseResponse resultBackup;
		Class<? extends BaseResponse> htpcls = HttpMapSingleTon.getInstance().getHttpResponseType(url);
		if(url.startsWith("http://api.music.station.example/recommend/bumindex")) {
			Log.d("TAG", "getReponse: http://api.music.station.example/recommend/bumindex--"+json);
			ArrayList<CommonHomeMoreAndCategoryInfo> list = JsonDataFactory.getHomeCommonList(json);
			HomeMoreResponse commonresponse = new HomeMoreResponse();
			commonresponse.setCommonListInfo(list);
			resultBackup = commonresponse;
		} else if(url.equals("http://api.music.station.example/found/top")) {
			Log.d("TAG", "getReponse: http://api.music.station.example/found/top--"+json);
			List<RadioInfo> list = JsonDataFactory.getRadioInfoList(json);
			HomeTopResponse response = new HomeTopResponse();
			response.setRadioInfos(list);
			resultBackup = response;
		}else if(url.equals("http://api.music.station.example/recommend/index2")) {
			Log.d("TAG", "getReponse: http://api.music.station.example/recommend/index2--"+json);
			List<CategoryRadioInfo> list = JsonDataFactory.getHomeCategoryList(json);
			HomeBottomResponse radiosresponse = new HomeBottomResponse();
			radiosresponse.setCategoryRadioInfos(list);
			resultBackup = radiosresponse;
		}else if(url.equals("http://api.music.station.example/recommend/catemain")) {
			Log.d("TAG", "getReponse: http://api.music.station.example/recommend/catemain--"+json);
			ArrayList<CategoryInfoList> categoryList = JsonDataFactory.parseCategoryIndex(json);
			CategoryResponse categoryResponse = new CategoryResponse();
			categoryResponse.setCategoryList(categoryList);
			resultBackup = categoryResponse;
		}else if(url.equals("http://fmapi.station.example/recommend/ydlist?tid=1")) {
			CNTrace.d("getReponse: http://fmapi.station.example/recommend/ydlist?tid=1--"+json);
			ArrayList<ShockRingInfo> list = JsonDataFactory.parseShockRingInfo(json);
			ShockListResponse response = new ShockListResponse();
			response.setList(list);
			resultBackup = response;
		}else {
			// This default is kept when Gson throws, so callers get an empty response instead of
			// an exception.
			resultBackup = new BaseResponse<>();
			try {
				resultBackup = new Gson().fromJson(json, htpcls);
			} catch (Exception e) {
				e.printStackTrace();
				CnrLog.d("Error", e.toString());
			}
		}
		return resultBackup;
	}

	@Override
	protected VolleyError parseNetworkError(VolleyError volleyError) {
		return super.parseNetworkError(volleyError);
	}

	/**
	 * Joins the non-null String values as key=value pairs, encoding both parts, in keySet order.
	 * Each pair ends with '&'. For example, {"a":"1 2","b":null} gives "a=1+2&": the trailing '&'
	 * is kept and b is dropped.
	 */
	protected static String buildRequestBody(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		ArrayList<String> key_set = new ArrayList<String>(params.keySet());
		int size = key_set.size();
		for (int i = 0; i < size; i++) {
			String key = key_set.get(i);
			Object value = params.get(key);
			if (value == null) {
				continue;
			}
			if (value instanceof String || value instanceof Integer) {
				sb.append(URLEncode(key));
				sb.append("=");
				sb.append(URLEncode(String.valueOf(value)));
				sb.append("&");
			}
		}

		return sb.toString();
	}

	/**
	 * Uses UTF-8 form encoding, so a space becomes '+'. If the charset is not supported, it
	 * returns an empty result.
	 */
	public static String URLEncode(String str) {
		String params = "";
		try {
			params = URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return params;
	}

	@Override
	public String getBodyContentType() {
		return FORM_CONTENT_TYPE;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = new HashMap<String, String>();
		return headers;
	}
}
