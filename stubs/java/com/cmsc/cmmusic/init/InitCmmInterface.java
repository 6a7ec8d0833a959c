/*
 * Stand-in for the operator music SDK's InitCmmInterface (com.cmsc.cmmusic, not served): SDK
 * set-up and the SMS sign-in. There is no operator here, so set-up and sign-in succeed: initCheck
 * "0" once set up, initCmmEnv code "0", sign-in results "000000".
 */
package com.cmsc.cmmusic.init;

import java.util.Hashtable;
import java.util.Map;

import android.content.Context;

import com.cmsc.cmmusic.common.data.Result;

public class InitCmmInterface {

	private static volatile boolean initialised;

	public static void initSDK(Context context) {
		initialised = true;
	}

	public static void exitApp(Context context) {
		initialised = false;
	}

	/** "0" when the SDK is set up. */
	public static String initCheck(Context context) {
		return initialised ? "0" : "1";
	}

	/** Sets the SDK up; the map's "code" is "0" on success. */
	public static Map<String, String> initCmmEnv(Context context) {
		initialised = true;
		Hashtable<String, String> result = new Hashtable<String, String>();
		result.put("code", "0");
		return result;
	}

	public static Result getValidateCode(Context context, String phone) {
		return new Result("000000", "验证码已发送");
	}

	public static Result smsLoginAuth(Context context, String phone, String code) {
		return new Result("000000", "登录成功");
	}
}
