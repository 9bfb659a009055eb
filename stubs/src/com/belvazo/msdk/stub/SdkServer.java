// Stand-in for the SDK's account and order server (a sign-in and billing service): a plain HTTP
// server on com.sun.net.httpserver at a loopback port, which the tests start in-process and
// point MRequestManager.SERVER_URL at. It answers {"state":1,"data":{…}} or {"state":0,"msg":"…"}.
package com.belvazo.msdk.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkServer {
	/** the last role info received */
	public volatile Map<String, String> roleInfo;
	private final HttpServer server;
	private final AtomicInteger orders = new AtomicInteger();

	public SdkServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> fields = new HashMap<String, String>();
				for (String pair : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
					String[] kv = pair.split("=", 2);
					fields.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
				}
				byte[] body;
				try {
					body = answer(exchange.getRequestURI().getPath(), fields).toString().getBytes("UTF-8");
				} catch (JSONException | RuntimeException e) {
					body = refuse(e.toString()).toString().getBytes("UTF-8");
				}
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
	}

	public String url() {
		return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private JSONObject answer(String path, Map<String, String> fields) throws JSONException {
		JSONObject data = new JSONObject();
		switch (path) {
		case "/verify":
			if (fields.get("ptoken").isEmpty()) {
				return refuse("token is empty");
			}
			data.put("userid", "sq" + new JSONObject(fields.get("pdata")).getString("puid"));
			data.put("token", fields.get("ptoken"));
			break;
		case "/order":
			if (!(Float.parseFloat(fields.get("dmoney")) > 0)) {
				return refuse("amount must be above zero");
			}
			data.put("moid", fields.get("doid") + "-" + orders.incrementAndGet());
			data.put("data", new JSONObject().put("gamebiname", fields.get("dpt"))
					.put("exchangeratio", Integer.parseInt(fields.get("dradio"))).toString());
			break;
		case "/role":
			roleInfo = fields;
			break;
		default:
			return refuse("unknown request " + path);
		}
		return new JSONObject().put("state", 1).put("data", data);
	}

	private static JSONObject refuse(String msg) {
		try {
			return new JSONObject().put("state", 0).put("msg", msg);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
