/*
 * Holds the identity pieces set through its setters and derives two MD5 hex values from them.
 * nativeCal fills md5 and type on the UUID passed in, not necessarily on this one; nativeGuidCal
 * returns the hash of the guid. The setters must run first, since both calculations read the
 * passed object's fields.
 */
package com.privilin.fm.uuid;

import android.content.Context;
import android.text.TextUtils;

import com.peldaro.app.utils.SystemUtils;

/**
 * Device identity for activation and request signing. The two "native" calculations are done
 * here in Java (MD5); the mg20pbase library only has to load.
 */
public class UUID {

	private String chn;
	private String deviceid;
	private String sn;
	private String guid;
	private String md5;
	private int type;

	public void setChn(String chn) {
		this.chn = chn;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getMD5() {
		return md5;
	}

	/** 1 when the md5 includes a device id (IMEI), 0 when only channel and serial were there. */
	public int getType() {
		return type;
	}

	/**
	 * Fills uuid's md5 (MD5 hex of "chn_deviceid_sn") and type.
	 */
	public void nativeCal(Context context, UUID uuid) {
		// An empty or null device id gives type 0; any other value gives 1.
		uuid.type = TextUtils.isEmpty(uuid.deviceid) ? 0 : 1;
		// The fields are joined as text, so a null field appears as "null": chn "c1", deviceid
		// null and sn "s9" hash the string "c1_null_s9".
		uuid.md5 = SystemUtils.md5Hex(uuid.chn + "_" + uuid.deviceid + "_" + uuid.sn);
	}

	/**
	 * The request "hash": MD5 hex of uuid's guid token.
	 */
	public String nativeGuidCal(Context context, UUID uuid) {
		return SystemUtils.md5Hex(uuid.guid);
	}
}
