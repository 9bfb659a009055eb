/*
 * Receives one server request's outcome: the response body, or an error text.
 */
package com.belvazo.msdk.api;

/**
 * SDK服务器请求的回调，在主线程调用
 */
public interface MRequestCallBack {
	void onRequestSuccess(String content);

	void onRequestError(String errorMsg);
}
