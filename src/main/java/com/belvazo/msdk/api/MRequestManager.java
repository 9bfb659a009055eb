/*
 * Posts form-encoded requests to SERVER_URL plus a path for the login check, orders and role info;
 * SERVER_URL is a mutable static, read at each request. Each call runs on its own new thread, and
 * its outcome is posted to the main looper, where the optional dialog is closed before exactly one
 * callback method runs.
 */
package com.belvazo.msdk.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * SDK服务器请求：表单POST，在子线程执行，结果在主线程回调
 */
public class MRequestManager {
	/** SDK服务器地址，默认指向本机 */
	public static String SERVER_URL = "http://127.0.0.1:8080";
	private Context context;

	public MRequestManager(Context context) {
		this.context = context;
	}

	/** 登录验证 */
	public void verifyTokenRequst(String pdata, String ptoken,
			MRequestCallBack callBack, boolean showDialog) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pdata", pdata);
		params.put("ptoken", ptoken);
		request("/verify", params, callBack, showDialog);
	}

	/** 下单 */
	public void orderRequest(HashMap<String, String> params,
			MRequestCallBack callBack, boolean showDialog) {
		request("/order", params, callBack, showDialog);
	}

	/** 提交角色信息 */
	public void roleInfoRequest(HashMap<String, String> params,
			MRequestCallBack callBack, boolean showDialog) {
		request("/role", params, callBack, showDialog);
	}

	private void request(final String path, final HashMap<String, String> params,
			final MRequestCallBack callBack, boolean showDialog) {
		// Created on the calling thread, so callers asking for the dialog must call from the main
		// thread with a context that can show one.
		final ProgressDialog dialog = showDialog ? ProgressDialog.show(context,
				null, "请稍候...") : null;
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				String content = null;
				String error = null;
				try {
					StringBuilder body = new StringBuilder();
					for (Map.Entry<String, String> entry : params.entrySet()) {
						// Pairs follow HashMap order, which is not fixed; a null value goes as the
						// text "null", e.g. pdata=null.
						body.append(body.length() == 0 ? "" : "&")
								.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
								.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(SERVER_URL + path)
							.openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					conn.getOutputStream().write(body.toString().getBytes("UTF-8"));
					// Any failure, such as a refused connection, a timeout or an error status that
					// makes getInputStream throw, becomes the error text.
					content = new String(conn.getInputStream().readAllBytes(), "UTF-8");
				} catch (Exception e) {
					error = e.toString();
				}
				// A null errorMsg is what marks success, so the success callback runs even for an
				// empty body.
				final String result = content;
				final String errorMsg = error;
				handler.post(new Runnable() {
					public void run() {
						if (dialog != null) {
							dialog.dismiss();
						}
						if (errorMsg == null) {
							callBack.onRequestSuccess(result);
						} else {
							callBack.onRequestError(errorMsg);
						}
					}
				});
			}
		}).start();
	}
}
