/*
 * Maps URL paths to the BaseResponse subclass a reply should be parsed into. The private
 * constructor of the lazily created singleton fills the table once, and getHttpResponseType looks
 * up the path of a full URL in it.
 */
package com.peldaro.live.request;

import android.net.Uri;

import com.peldaro.live.response.CategoryResponse;
import com.peldaro.live.response.HomeBottomResponse;
import com.peldaro.live.response.HomeMoreResponse;
import com.peldaro.live.response.HomeTopResponse;
import com.privilin.ringtone.entity.ShockListResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Which BaseResponse class a CnrRequest reply is parsed into, by URL path (hosts differ from
 * caller to caller, so the host is ignored).
 */
public class HttpMapSingleTon {

	private static HttpMapSingleTon instance;

	private final Map<String, Class<? extends BaseResponse>> types = new HashMap<String, Class<? extends BaseResponse>>();

	private HttpMapSingleTon() {
		types.put("/recommend/bumindex", HomeMoreResponse.class);
		types.put("/found/top", HomeTopResponse.class);
		types.put("/recommend/index2", HomeBottomResponse.class);
		types.put("/recommend/catemain", CategoryResponse.class);
		types.put("/recommend/ydlist", ShockListResponse.class);
	}

	/**
	 * synchronized, so two threads asking at the same time cannot each build an instance.
	 */
	public static synchronized HttpMapSingleTon getInstance() {
		if (instance == null) {
			instance = new HttpMapSingleTon();
		}
		return instance;
	}

	/**
	 * BaseResponse for a path not listed.
	 */
	public Class<? extends BaseResponse> getHttpResponseType(String url) {
		// Only the exact path counts. A URL ending in "/found/top?x=1" maps to HomeTopResponse,
		// while "/found/top/" with a trailing slash falls back to BaseResponse.
		Class<? extends BaseResponse> type = types.get(Uri.parse(url).getPath());
		return type != null ? type : BaseResponse.class;
	}
}
