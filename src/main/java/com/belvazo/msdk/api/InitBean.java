/*
 * Carries the app id, key and orientation a game passes at start, with no checks: unset strings
 * stay null and landScape stays 0, portrait.
 */
package com.belvazo.msdk.api;

/**
 * 初始化参数
 */
public class InitBean {
	private String appid;
	private String appkey;
	private int landScape;// 0为竖屏，其他为横屏

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getAppkey() {
		return appkey;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public int getLandScape() {
		return landScape;
	}

	public void setLandScape(int landScape) {
		this.landScape = landScape;
	}
}
