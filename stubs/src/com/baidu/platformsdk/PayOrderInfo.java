// Stand-in for Baidu's game SDK (a sign-in and billing service): the order handed to pay.
package com.baidu.platformsdk;

public class PayOrderInfo {
	public String cooperatorOrderSerial, productName, extInfo, cpUid;
	public long totalPriceCent;
	public int ratio;

	public void setCooperatorOrderSerial(String serial) {
		cooperatorOrderSerial = serial;
	}

	public void setProductName(String name) {
		productName = name;
	}

	public void setTotalPriceCent(long cent) {
		totalPriceCent = cent;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
	}

	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}

	public void setCpUid(String uid) {
		cpUid = uid;
	}
}
