/*
 * Sends a form POST through the app's shared Volley queue and routes the outcome to one
 * HttpDataListener. getInstance binds a context and a listener. sendPostRequest optionally shows a
 * loading dialog, builds a CnrRequest and enqueues it. The success and error callbacks each
 * dismiss that dialog before handing the listener either the BaseResponse or an ErrorStatus.
 */
package com.peldaro.live.request;

import android.app.Dialog;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.peldaro.live.CnrfmApplication;
import com.peldaro.live.utils.DialogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a CnrRequest on the app's Volley queue and reports to the listener given with it.
 * Each getInstance call gets its own manager, so a listener never receives another caller's
 * reply.
 */
public class HttpManger {

	private final Context context;
	private final HttpDataListener listener;

	private HttpManger(Context context, HttpDataListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public static HttpManger getInstance(Context context, HttpDataListener listener) {
		return new HttpManger(context, listener);
	}

	/**
	 * Form POST of params (null sends an empty body). With showLoading a loading dialog is shown
	 * until the reply or the error arrives; callers that show their own pass false.
	 */
	public void sendPostRequest(String url, Map<String, String> params, boolean showLoading) {
		// Both callbacks capture the dialog, so whichever one runs dismisses it, whether the
		// request succeeds or fails.
		final Dialog loading = showLoading ? DialogUtil.createLoadingDialog(context, "正在加载...") : null;
		if (loading != null) {
			loading.show();
		}
		// Null params become an empty map, so the request always has a body map.
		Map<String, String> body = params != null ? params : new HashMap<String, String>();
		CnrRequest<Object> request = new CnrRequest<Object>(Request.Method.POST, url, body,
				new Response.Listener<BaseResponse<Object>>() {
					@Override
					public void onResponse(BaseResponse<Object> response) {
						if (loading != null) {
							loading.dismiss();
						}
						listener.onDataReady(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (loading != null) {
							loading.dismiss();
						}
						listener.onError(new ErrorStatus(error));
					}
				});
		CnrfmApplication.getInstance().addToRequestQueue(request);
	}
}
