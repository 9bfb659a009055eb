// Stand-in for Baidu's game SDK (a sign-in and billing service): its result callback.
package com.baidu.gamesdk;

public interface IResponse<T> {
	void onResponse(int resultCode, String resultDesc, T extraData);
}
