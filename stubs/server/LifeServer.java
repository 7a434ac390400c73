/*
 * A small working replacement of the app's backend ("superinformation") for this machine, JDK only
 * (com.sun.net.httpserver) plus Gson. State lives in memory, loaded at start from its own data
 * file (stubs/server/data.json, or the file named by the system property lifecircle.data); the
 * placeholder images (img/) and static pages (static/) sit next to that file. SMS codes are
 * printed to the console in place of an SMS gateway. There is no real payment: alipay/wx answer a
 * Ping++ charge object for the app's Ping++ stand-in and the order stays unpaid; balance payments
 * are done here.
 *
 * Every endpoint lives under http://127.0.0.1:<port>/superinformation/ (a doubled slash after it is
 * accepted). Requests are form POSTs (UTF-8); replies are {"status":1,"showMessage":..,"data":..}.
 * ".app" endpoints need the "ticket" header from login/register, else status 0 "请先登录".
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class LifeServer {
	static final String PREFIX = "/superinformation/";
	/** ".app" endpoints whose callers have no login gate. */
	private static final Set<String> OPEN = new HashSet<String>(Arrays.asList(
			"mall/app/order/getGoodsCommentAppList.app"));
	/** Endpoints whose callers read "data" before the status: failures carry "data":{} too. */
	static final Set<String> DATA_ON_FAIL = new HashSet<String>(Arrays.asList(
			"mall/app/order/payOrder.app", "mall/app/order/buyPartner.app", "userapp/usercard/addCard.app",
			"userapp/usercard/recharge.app"));
	private static final String COMMENT_ORDER = "mall/app/order/commentOrder.app";
	private static final Pattern RELATIVE_PATH = Pattern.compile("^(img|static|luckyDrawH5)/[^,\\s]*$");
	private static final Pattern IN_HTML = Pattern.compile("(src|href)=\"((img|static)/)");
	/** A user's spread QR code: img/qr/invite/<invitationCode>.png or img/qr/shop/<userId>.png. */
	private static final Pattern QR_IMAGE = Pattern.compile("^img/qr/(invite|shop)/(\\w+)\\.png$");

	/** An endpoint: the request in, the JSON reply out. */
	interface Handler {
		JsonObject handle(Req r) throws Exception;
	}

	/** An HTML page (the draw pages). */
	interface Page {
		String html(Req r) throws Exception;
	}

	/** One request: form/query parameters, the user of the ticket (or null), this server's base URL. */
	static final class Req {
		final Map<String, String> params;
		final JsonObject user;
		final String base;
		final Map<String, String> cookies;

		Req(Map<String, String> params, JsonObject user, String base, Map<String, String> cookies) {
			this.params = params;
			this.user = user;
			this.base = base;
			this.cookies = cookies;
		}

		/** The parameter as sent ("" when absent or sent without a value). */
		String p(String k) {
			String v = params.get(k);
			return v == null ? "" : v;
		}

		/** The parameter trimmed. */
		String t(String k) {
			return p(k).trim();
		}

		int n(String k, int def) {
			return Store.toInt(p(k), def);
		}

		boolean has(String k) {
			return params.containsKey(k);
		}

		String uid() {
			return Store.s(user, "userId");
		}
	}

	private final Store store;
	private final HttpServer http;
	private final ExecutorService pool;
	final Map<String, Handler> routes = new HashMap<String, Handler>();
	final Map<String, Page> pages = new HashMap<String, Page>();
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	private LifeServer(Store store, int port) throws IOException {
		this.store = store;
		new AccountApi(store).register(this);
		new MallApi(store).register(this);
		new ContentApi(store).register(this);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				try {
					serve(ex);
				} catch (Exception e) {
					e.printStackTrace();
					send(ex, 500, "text/plain; charset=utf-8", ("服务器错误: " + e).getBytes(StandardCharsets.UTF_8));
				} finally {
					ex.close();
				}
			}
		});
		pool = Executors.newFixedThreadPool(4);
		http.setExecutor(pool);
		http.start();
	}

	/** Loads the data file and starts serving on 127.0.0.1 (port 0 = a free port). */
	public static LifeServer start(int port) throws IOException {
		File data = new File(System.getProperty("lifecircle.data", "stubs/server/data.json"));
		return new LifeServer(new Store(data), port);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** The last SMS code "sent" to this phone, or null. */
	public String lastSmsCode(String phone) {
		synchronized (store) {
			return store.lastSms.get(phone);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8459;
		LifeServer s = start(port);
		System.out.println("http://127.0.0.1:" + s.getPort() + PREFIX);
	}

	void on(String path, Handler h) {
		routes.put(path, h);
	}

	void page(String path, Page p) {
		pages.put(path, p);
	}

	// ---- serving ----

	private void serve(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
		if (!path.startsWith(PREFIX)) {
			send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String sub = path.substring(PREFIX.length());
		Map<String, String> params = new HashMap<String, String>();
		parseForm(ex.getRequestURI().getRawQuery(), params);
		if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type == null || type.toLowerCase().contains("x-www-form-urlencoded")) {
				parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
			}
		}
		Map<String, String> cookies = new HashMap<String, String>();
		String cookieHeader = ex.getRequestHeaders().getFirst("Cookie");
		if (cookieHeader != null) {
			for (String c : cookieHeader.split(";")) {
				int eq = c.indexOf('=');
				if (eq > 0) {
					cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
				}
			}
		}
		String host = ex.getRequestHeaders().getFirst("Host");
		if (host == null || host.isEmpty()) {
			host = "127.0.0.1:" + getPort();
		}
		String base = "http://" + host + PREFIX;

		Handler h = routes.get(sub);
		Page pg = pages.get(sub);
		Matcher qr = QR_IMAGE.matcher(sub);
		if (h != null) {
			JsonObject reply;
			synchronized (store) {
				JsonObject user = store.userByTicket(ex.getRequestHeaders().getFirst("ticket"));
				Req r = new Req(params, user, base, cookies);
				if (sub.endsWith(".app") && user == null && !OPEN.contains(sub)) {
					reply = fail("请先登录");
					if (DATA_ON_FAIL.contains(sub)) {
						reply.add("data", new JsonObject());
					}
				} else {
					try {
						reply = h.handle(r);
					} catch (Exception e) {
						e.printStackTrace();
						reply = fail("服务器错误");
					}
				}
				if (COMMENT_ORDER.equals(sub)) {
					// this caller reads code/message
					boolean ok = reply.get("status").getAsInt() == 1;
					reply.addProperty("code", ok ? 10000 : 10001);
					reply.addProperty("message", Store.s(reply, "showMessage"));
				}
				reply = absolute(reply, base).getAsJsonObject();
			}
			send(ex, 200, "application/json;charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
		} else if (pg != null) {
			String html;
			synchronized (store) {
				String ticket = cookies.containsKey("ticket") ? cookies.get("ticket") : params.get("ticket");
				JsonObject user = store.userByTicket(ticket);
				html = pg.html(new Req(params, user, base, cookies));
			}
			send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
		} else if (qr.matches() && userOf(qr.group(1), qr.group(2))) {
			// a link to the download page carrying the invitation code or the shop's user id
			String link = base + "static/download.html?" + ("invite".equals(qr.group(1)) ? "invitationCode=" : "shopUserId=")
					+ qr.group(2);
			send(ex, 200, "image/png", qrPng(link));
		} else {
			sendFile(ex, sub);
		}
	}

	private boolean userOf(String kind, String id) {
		synchronized (store) {
			return store.find("users", "invite".equals(kind) ? "invitationCode" : "userId", id) != null;
		}
	}

	private static byte[] qrPng(String text) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
		for (int y = 0; y < m.getHeight(); y++) {
			for (int x = 0; x < m.getWidth(); x++) {
				img.setRGB(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private void sendFile(HttpExchange ex, String sub) throws IOException {
		File f = new File(store.dir, sub);
		boolean inside = f.getCanonicalPath().startsWith(store.dir.getCanonicalPath() + File.separator);
		if (!inside || !f.isFile() || !(sub.startsWith("img/") || sub.startsWith("static/"))) {
			send(ex, 404, "application/json;charset=utf-8",
					gson.toJson(fail("接口不存在: " + sub)).getBytes(StandardCharsets.UTF_8));
			return;
		}
		String name = f.getName().toLowerCase();
		String type = name.endsWith(".png") ? "image/png"
				: name.endsWith(".html") || name.endsWith(".htm") ? "text/html; charset=utf-8"
				: name.endsWith(".css") ? "text/css; charset=utf-8"
				: name.endsWith(".js") ? "application/javascript; charset=utf-8"
				: name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
		InputStream in = new FileInputStream(f);
		try {
			send(ex, 200, type, readAll(in));
		} finally {
			in.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		return bytes.toByteArray();
	}

	/** a=1&b&c= : a bare key (a null value on the client) counts as "". */
	static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			into.put(k, v);
		}
	}

	// ---- replies ----

	static JsonObject ok(String message, Object data) {
		return Store.obj("status", 1, "showMessage", message, "data", data == null ? new JsonObject() : data);
	}

	static JsonObject ok(Object data) {
		return ok("操作成功", data);
	}

	static JsonObject fail(String message) {
		return Store.obj("status", 0, "showMessage", message);
	}

	static JsonObject fail(String message, Object data) {
		JsonObject o = fail(message);
		o.add("data", Store.el(data));
		return o;
	}

	/** A copy of the reply with relative image/page paths of the data turned into absolute URLs. */
	static JsonElement absolute(JsonElement e, String base) {
		if (e.isJsonObject()) {
			JsonObject o = new JsonObject();
			for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
				o.add(en.getKey(), absolute(en.getValue(), base));
			}
			return o;
		}
		if (e.isJsonArray()) {
			JsonArray x = new JsonArray();
			for (JsonElement v : e.getAsJsonArray()) {
				x.add(absolute(v, base));
			}
			return x;
		}
		if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
			return new JsonPrimitive(absolute(e.getAsString(), base));
		}
		return e;
	}

	static String absolute(String s, String base) {
		if (s.indexOf('/') < 0) {
			return s;
		}
		String[] parts = s.split(",", -1);
		boolean all = true;
		for (String p : parts) {
			all &= RELATIVE_PATH.matcher(p).matches();
		}
		if (all) {
			StringBuilder sb = new StringBuilder();
			for (String p : parts) {
				sb.append(sb.length() > 0 ? "," : "").append(base).append(p);
			}
			return sb.toString();
		}
		Matcher m = IN_HTML.matcher(s);
		return m.find() ? m.replaceAll("$1=\"" + Matcher.quoteReplacement(base) + "$2") : s;
	}
}
