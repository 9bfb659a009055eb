// Stand-in for Baidu's game SDK (a sign-in and billing service): its init settings.
package com.baidu.gamesdk;

public class BDGameSDKSetting {
	public enum Domain { RELEASE }

	public enum Orientation { PORTRAIT, LANDSCAPE }

	/**
	 * Setters here drop their argument, unlike Baidu's, which keep it for init.
	 */
	public void setAppID(int appID) {
	}

	public void setAppKey(String appKey) {
	}

	public void setDomain(Domain domain) {
	}

	public void setOrientation(Orientation orientation) {
	}
}
