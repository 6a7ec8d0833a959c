/*
 * Part of the stand-in for the operator music SDK (com.cmsc.cmmusic, not served): what its
 * calls share. The catalogue calls ask the stub server; ordering is billing and answers
 * "not ordered" until a test calls setPaidForTest(true).
 *
 * Server routes (GET, any host: the URLs use http://cmmusic.sdk.example; the JVM proxy settings
 * carry them to the stub server). Replies are JSON whose keys are the data classes' field names:
 *   /cmmusic/chartlist?page=&perPage=                 -> ChartListRsp
 *       {"resCode":"000000","resMsg":"","chartInfos":[{"chartCode":"","chartName":""}]}
 *   /cmmusic/musiclist?chartCode=&page=&perPage=      -> MusicListRsp
 *   /cmmusic/search?key=&type=&page=&perPage=         -> MusicListRsp
 *       {"resCode":"000000","resMsg":"","resCounter":"45","musics":[{"musicId":"","count":"",
 *        "crbtValidity":"","price":"","songName":"","singerId":"","singerName":"",
 *        "ringValidity":"","songValidity":"","albumPicDir":"","singerPicDir":"",
 *        "crbtListenDir":"","ringListenDir":"","songListenDir":"","lrcDir":"","hasDolby":""}]}
 *   /cmmusic/downloadurl?kind=&musicId=[&serviceId=&codeRate=]   -> OrderResult
 *       kind: fullsong | vibratering | cpvibratering (the CP one also sends serviceId, codeRate)
 *       {"resCode":"000000","resMsg":"","downUrl":"","orderId":""}
 *       asked only once paid; unpaid calls answer NOT_ORDERED without asking.
 * page counts from 1. search's key goes out as the caller hands it over: the SDK takes it
 * URL-encoded (the app encodes it), so it is not encoded a second time.
 */
package com.cmsc.cmmusic.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import android.os.Handler;
import android.os.Looper;

import com.cmsc.cmmusic.common.data.OrderResult;
import com.google.gson.Gson;

public final class CMMusicStandIn {

	static final String BASE_URL = "http://cmmusic.sdk.example/cmmusic/";

	/** resCode of an order that was not paid for. */
	static final String NOT_ORDERED = "100100";

	private static volatile boolean paid;

	private CMMusicStandIn() {
	}

	/** For tests only: whether the user has paid (monthly subscription and item orders). */
	public static void setPaidForTest(boolean isPaid) {
		paid = isPaid;
	}

	static boolean isPaid() {
		return paid;
	}

	static OrderResult notOrdered() {
		return new OrderResult(NOT_ORDERED, "未订购");
	}

	/** "&name=value" with the value URL-encoded. */
	static String param(String name, Object value) {
		try {
			return "&" + name + "=" + URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** GETs path?query from the server and parses the JSON reply; null when the call fails. */
	static <T> T get(String path, String query, Class<T> type) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(BASE_URL + path + "?" + query.substring(1))
					.openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			in.close();
			return new Gson().fromJson(body.toString("UTF-8"), type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** Hands result to callback on the main thread. */
	static <T> void answer(final CMMusicCallback<T> callback, final T result) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.operationResult(result);
			}
		});
	}

	/** Download URL of an ordered item: asked off the main thread, answered on it. */
	static void downloadUrl(final String query, final CMMusicCallback<OrderResult> callback) {
		if (!paid) {
			answer(callback, notOrdered());
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				answer(callback, get("downloadurl", query, OrderResult.class));
			}
		}).start();
	}
}
