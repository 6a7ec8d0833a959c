/*
 * Stand-in for the operator music SDK's InitCmmInterface (com.cmsc.cmmusic, not served): SDK
 * set-up and the SMS sign-in. There is no operator network here to recognise the phone, so a
 * phone is signed in once it confirmed a code (any code, as no SMS is sent) for the number that
 * asked for one; the signed-in number is kept in the SDK's preferences. initCheck is "0" once
 * signed in; initCmmEnv's code is "0" when signed in, else "11" (sign in by SMS).
 */
package com.cmsc.cmmusic.init;

import java.util.Hashtable;
import java.util.Map;

import android.content.Context;
import android.content.SharedPreferences;

import com.cmsc.cmmusic.common.data.Result;

public class InitCmmInterface {

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("cmmusic_sdk", Context.MODE_PRIVATE);
	}

	public static void initSDK(Context context) {
	}

	public static void exitApp(Context context) {
	}

	/** "0" when the SDK is set up and the phone signed in. */
	public static String initCheck(Context context) {
		return preferences(context).contains("phone") ? "0" : "1";
	}

	/** Sets the SDK up; the map's "code" is "0" when signed in, "11" when an SMS sign-in is needed. */
	public static Map<String, String> initCmmEnv(Context context) {
		Hashtable<String, String> result = new Hashtable<String, String>();
		result.put("code", preferences(context).contains("phone") ? "0" : "11");
		return result;
	}

	public static Result getValidateCode(Context context, String phone) {
		preferences(context).edit().putString("codePhone", phone).commit();
		return new Result("000000", "验证码已发送");
	}

	public static Result smsLoginAuth(Context context, String phone, String code) {
		if (!phone.equals(preferences(context).getString("codePhone", null))) {
			return new Result("100002", "请先获取验证码");
		}
		preferences(context).edit().putString("phone", phone).commit();
		return new Result("000000", "登录成功");
	}
}
