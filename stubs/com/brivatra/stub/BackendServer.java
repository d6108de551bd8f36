/**
 * Stand-in for the SDK's backend server (loopback only): answers the form posts of Const's paths
 * on 127.0.0.1 at a free port. Users, tokens and orders live in memory; game config, notices,
 * update, pay channels and prices come from the data file stubs/backend.json. shared() sets the
 * system property brivatra.url, which Const.URL reads.
 */
package com.brivatra.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class BackendServer implements HttpHandler {

	/** An answer with a non-zero code: "9999" for an unknown token, "1" for other errors. */
	private static class Refusal extends RuntimeException {
		final String code;

		Refusal(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	private static BackendServer shared;

	private HttpServer server;
	private JSONObject data;
	private final Map<String, JSONObject> byName = new HashMap<String, JSONObject>();
	private final Map<String, JSONObject> byToken = new HashMap<String, JSONObject>();
	private final Map<String, JSONObject> byDevice = new HashMap<String, JSONObject>();
	private final Map<String, JSONObject> byFacebook = new HashMap<String, JSONObject>();
	private final Map<String, JSONObject> orders = new HashMap<String, JSONObject>();
	private int nextUserId = 10001;
	private long nextOrder = 1;

	/** The one server of this class loader, started on the first call. */
	public static synchronized BackendServer shared() {
		if (shared == null) {
			BackendServer backend = new BackendServer();
			backend.load();
			backend.start();
			shared = backend;
			System.setProperty("brivatra.url", backend.url());
		}
		return shared;
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** The loaded data file (game_config, index, channels, prices); changes show in the answers. */
	public synchronized JSONObject data() {
		return data;
	}

	/** Drops all users, tokens and orders and reloads the data file. */
	public synchronized void reset() {
		byName.clear();
		byToken.clear();
		byDevice.clear();
		byFacebook.clear();
		orders.clear();
		load();
	}

	private void load() {
		String file = "stubs/backend.json";
		try {
			data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException("cannot read backend data " + file, e);
		}
	}

	private void start() {
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		} catch (IOException e) {
			throw new UncheckedIOException("cannot start the backend stand-in", e);
		}
		server.createContext("/", this);
		server.start();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			int at = pair.indexOf('=');
			if (at > 0) {
				form.put(decode(pair.substring(0, at)), decode(pair.substring(at + 1)));
			}
		}
		String body;
		try {
			body = answer(path, form);
		} catch (Refusal r) {
			body = reply(r.code, r.getMessage(), null).toJSONString();
		}
		int status = body == null ? 404 : 200;
		byte[] bytes = (body == null ? "no such path: " + path : body).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** The JSON answer of one path, or null for a path it does not serve. */
	private synchronized String answer(String path, Map<String, String> p) {
		JSONObject result;
		if ("user/regist".equals(path)) {
			String name = need(p, "user_name", "Please enter an account name");
			String password = need(p, "password", "Please enter a password");
			if (byName.containsKey(key(name))) {
				throw new Refusal("1", "The account name " + name + " is already taken");
			}
			JSONObject user = newUser(name, "2", password);
			result = reply("0", "Registered", login(user));
		} else if ("user/login".equals(path)) {
			JSONObject user = byName.get(key(value(p, "user_name")));
			if (user == null || !value(p, "password").equals(user.getString("md5"))) {
				throw new Refusal("1", "Wrong account or password");
			}
			result = reply("0", "Logged in", login(user));
		} else if ("user/autologin".equals(path)) {
			result = reply("0", "Logged in", view(user(p)));
		} else if ("user/guestlogin".equals(path)) {
			String device = need(p, "device_id", "The device id is missing");
			JSONObject user = byDevice.get(device);
			if (user == null) {
				user = newGuest("guest_" + nextUserId, "1");
				byDevice.put(device, user);
			}
			result = reply("0", "Logged in", login(user));
		} else if ("user/fblogin".equals(path)) {
			String fbId = need(p, "fb_id", "The Facebook id is missing");
			JSONObject user = byFacebook.get(fbId);
			if (user == null) {
				String name = "fb_" + fbId;
				try {
					JSONObject info = JSON.parseObject(decode(value(p, "fb_info")));
					if (info != null && !info.getString("name").isEmpty()) {
						name = info.getString("name");
					}
				} catch (RuntimeException e) {
					// no readable profile: the name stays fb_<id>
				}
				user = newGuest(name, "3");
				user.put("fb_id", fbId);
				byFacebook.put(fbId, user);
			}
			result = reply("0", "Logged in", login(user));
		} else if ("user/fbbind".equals(path)) {
			JSONObject user = user(p);
			String fbId = need(p, "fb_id", "The Facebook id is missing");
			JSONObject owner = byFacebook.get(fbId);
			if (owner != null && owner != user) {
				throw new Refusal("1", "This Facebook account is bound to another account");
			}
			byFacebook.remove(user.getString("fb_id"));
			user.put("fb_id", fbId);
			byFacebook.put(fbId, user);
			if ("1".equals(user.getString("user_type"))) {
				user.put("user_type", "3");
			}
			result = reply("0", "Facebook account bound", view(user));
		} else if ("verify/checktoken".equals(path)) {
			user(p);
			result = reply("0", "", null);
		} else if ("pay/orders".equals(path)) {
			user(p);
			String goods = value(p, "goods_id");
			if (!data.getJSONObject("prices").containsKey(goods)) {
				throw new Refusal("1", "Unknown product " + goods);
			}
			JSONObject order = new JSONObject();
			order.put("order_id", "BT" + System.currentTimeMillis() + "-" + nextOrder++);
			order.put("goods_id", goods);
			order.put("channel_id", value(p, "channel_id"));
			orders.put(order.getString("order_id"), order);
			result = reply("0", "", null);
			result.put("orderId", order.getString("order_id"));
		} else if ("pay/verify".equals(path)) {
			JSONObject order = orders.get(value(p, "order_id"));
			if (order == null) {
				throw new Refusal("1", "Unknown order");
			}
			JSONObject purchase;
			try {
				purchase = JSON.parseObject(decode(value(p, "signture_data")));
			} catch (RuntimeException e) {
				purchase = null;
			}
			if (purchase == null || decode(value(p, "signture")).isEmpty()) {
				throw new Refusal("1", "Bad purchase data");
			}
			if (!order.getString("order_id").equals(purchase.getString("developerPayload"))) {
				throw new Refusal("1", "The purchase does not belong to this order");
			}
			if (!order.getString("goods_id").equals(purchase.getString("productId"))) {
				throw new Refusal("1", "The purchase is not the ordered product");
			}
			if (!"0".equals(purchase.getString("purchaseState"))) {
				throw new Refusal("1", "The purchase is not paid");
			}
			String verifiedToken = order.getString("purchase_token");
			if (verifiedToken != null && !verifiedToken.equals(purchase.getString("purchaseToken"))) {
				throw new Refusal("1", "This order is already verified");
			}
			order.put("purchase_token", purchase.getString("purchaseToken"));
			JSONObject verified = new JSONObject();
			verified.put("order_id", order.getString("order_id"));
			verified.put("goods_id", order.getString("goods_id"));
			verified.put("usd_amount", data.getJSONObject("prices").getString(order.getString("goods_id")));
			verified.put("channel_id", order.getString("channel_id"));
			result = reply("0", "Purchase verified", verified);
		} else if ("config/index".equals(path)) {
			user(p);
			result = reply("0", "", data.getJSONObject("index"));
		} else if ("game/configs".equals(path)) {
			result = reply("0", "", data.getJSONObject("game_config"));
		} else if ("channel/all".equals(path)) {
			user(p);
			result = reply("0", "", data.getJSONObject("channels"));
		} else {
			return null;
		}
		return result.toJSONString();
	}

	private static JSONObject reply(String code, String message, Object data) {
		JSONObject reply = new JSONObject();
		reply.put("code", code);
		reply.put("message", message);
		if (data != null) {
			reply.put("data", data);
		}
		return reply;
	}

	/** The user of the posted token; an unknown token is refused with code 9999. */
	private JSONObject user(Map<String, String> p) {
		JSONObject user = byToken.get(value(p, "token"));
		if (user == null) {
			throw new Refusal("9999", "Your session has expired, please log in again");
		}
		return user;
	}

	/** md5: the password's MD5 as the client sends it; null for guest and Facebook accounts, which have none. */
	private JSONObject newUser(String name, String type, String md5) {
		JSONObject user = new JSONObject();
		user.put("user_id", String.valueOf(nextUserId++));
		user.put("user_name", name);
		user.put("user_type", type);
		user.put("md5", md5);
		user.put("password", "");
		byName.put(key(name), user);
		return user;
	}

	/** A guest or Facebook account: a free name and no password. */
	private JSONObject newGuest(String name, String type) {
		if (byName.containsKey(key(name))) {
			name = name + "_" + nextUserId;
		}
		return newUser(name, type, null);
	}

	/** Gives the user a new token; the old one stops working. */
	private JSONObject login(JSONObject user) {
		byToken.remove(user.getString("token"));
		String token = UUID.randomUUID().toString().replace("-", "");
		user.put("token", token);
		byToken.put(token, user);
		return view(user);
	}

	private static JSONObject view(JSONObject user) {
		JSONObject view = new JSONObject();
		for (String field : new String[] { "user_id", "user_name", "password", "user_type", "token" }) {
			view.put(field, user.getString(field));
		}
		return view;
	}

	private static String need(Map<String, String> p, String name, String message) {
		String value = value(p, name);
		if (value.isEmpty()) {
			throw new Refusal("1", message);
		}
		return value;
	}

	private static String value(Map<String, String> p, String name) {
		String value = p.get(name);
		return value == null ? "" : value.trim();
	}

	private static String key(String name) {
		return name.trim().toLowerCase(Locale.ROOT);
	}

	private static String decode(String text) {
		return URLDecoder.decode(text, StandardCharsets.UTF_8);
	}
}
