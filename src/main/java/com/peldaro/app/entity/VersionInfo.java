/*
 * Gson fills it from one update object; absent strings stay null and version stays 0.
 */
package com.peldaro.app.entity;

import java.io.Serializable;

/**
 * The latest app version (recommend/upgrade); travels to UpdateActivity as extra "info".
 * downloadUrl's last path segment is the apk file name.
 */
public class VersionInfo implements Serializable {

	private int version;
	private String versionName;
	private String optimization;
	/**
	 * When this is null there is no last path segment to use as the file name.
	 */
	private String downloadUrl;

	public int getVersion() {
		return version;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getOptimization() {
		return optimization;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
}
