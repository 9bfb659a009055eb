// Stand-in for Baidu's game SDK (a sign-in and billing service): its exit callback.
package com.baidu.gamesdk;

public interface OnGameExitListener {
	void onGameExit();
}
