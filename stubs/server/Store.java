/*
 * The backend replacement's state: the data file (data.json) loaded into memory as Gson trees, the
 * tickets of logged-in users and the SMS codes "sent", plus small JSON and money helpers.
 * Nothing is written back to the file: a restart starts from the data file again.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {
	static final String APP_CODE = "WU_CHANG_APP";
	private static final Pattern RELATIVE_DATE = Pattern.compile("^@(-?\\d+)d(.*)$");

	final JsonObject root;
	/** Folder of the data file: img/ and static/ are found under it. */
	final File dir;
	/** ticket -> userId */
	final Map<String, String> tickets = new HashMap<String, String>();
	/** "regist:" / "pwd:" + phone -> code */
	final Map<String, String> codes = new HashMap<String, String>();
	final Map<String, Long> codeExpiry = new HashMap<String, Long>();
	/** phone -> last code printed */
	final Map<String, String> lastSms = new HashMap<String, String>();
	final SecureRandom random = new SecureRandom();

	Store(File dataFile) throws IOException {
		dir = dataFile.getAbsoluteFile().getParentFile();
		InputStream in = new FileInputStream(dataFile);
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				bytes.write(buf, 0, n);
			}
			root = JsonParser.parseString(new String(bytes.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
		} finally {
			in.close();
		}
		resolveDates(root);
	}

	/** Dates in the data file may be written "@-2d 10:00:00": two days before today, at 10:00. */
	private static void resolveDates(JsonElement e) {
		if (e.isJsonObject()) {
			JsonObject o = e.getAsJsonObject();
			for (Map.Entry<String, JsonElement> en : o.entrySet()) {
				JsonElement v = en.getValue();
				if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
					Matcher m = RELATIVE_DATE.matcher(v.getAsString());
					if (m.matches()) {
						en.setValue(new JsonPrimitive(day(Integer.parseInt(m.group(1))) + m.group(2)));
					}
				} else {
					resolveDates(v);
				}
			}
		} else if (e.isJsonArray()) {
			for (JsonElement v : e.getAsJsonArray()) {
				resolveDates(v);
			}
		}
	}

	// ---- data access ----

	JsonObject app() {
		return root.getAsJsonObject("app");
	}

	JsonArray a(String name) {
		JsonArray x = root.getAsJsonArray(name);
		if (x == null) {
			x = new JsonArray();
			root.add(name, x);
		}
		return x;
	}

	List<JsonObject> list(String name) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : a(name)) {
			l.add(e.getAsJsonObject());
		}
		return l;
	}

	List<JsonObject> where(String name, String key, String value) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : a(name)) {
			if (s(e.getAsJsonObject(), key).equals(value)) {
				l.add(e.getAsJsonObject());
			}
		}
		return l;
	}

	JsonObject find(String name, String key, String value) {
		if (value == null || value.isEmpty()) {
			return null;
		}
		for (JsonElement e : a(name)) {
			if (s(e.getAsJsonObject(), key).equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	void remove(String name, JsonObject o) {
		JsonArray x = a(name);
		for (int i = 0; i < x.size(); i++) {
			if (x.get(i) == o) {
				x.remove(i);
				return;
			}
		}
	}

	/** One more than the largest numeric value of key in that list. */
	int nextId(String name, String key) {
		int max = 0;
		for (JsonElement e : a(name)) {
			try {
				max = Math.max(max, Integer.parseInt(s(e.getAsJsonObject(), key)));
			} catch (NumberFormatException ignored) {
				// non-numeric ids do not count
			}
		}
		return max + 1;
	}

	JsonObject user(String userId) {
		return find("users", "userId", userId);
	}

	JsonObject userByTicket(String ticket) {
		if (ticket == null || ticket.isEmpty()) {
			return null;
		}
		String id = tickets.get(ticket);
		return id == null ? null : user(id);
	}

	String newTicket(JsonObject user) {
		String t = hex(16);
		tickets.put(t, s(user, "userId"));
		return t;
	}

	/** Display name: nickname, else phone. */
	static String displayName(JsonObject u) {
		if (u == null) {
			return "";
		}
		return s(u, "nickName").isEmpty() ? s(u, "userName") : s(u, "nickName");
	}

	// ---- passwords ----

	/** The app sends the MD5 hex of the password; the store keeps SHA-256(salt + lowercase MD5 hex). */
	static String passHash(String salt, String md5hex) {
		return sha256(salt + md5hex.trim().toLowerCase());
	}

	boolean checkPassword(JsonObject u, String md5hex) {
		return !md5hex.isEmpty() && passHash(s(u, "salt"), md5hex).equals(s(u, "passHash"));
	}

	void setPassword(JsonObject u, String md5hex) {
		String salt = hex(8);
		u.addProperty("salt", salt);
		u.addProperty("passHash", passHash(salt, md5hex));
	}

	static String sha256(String text) {
		try {
			byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	String digits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	// ---- JSON helpers ----

	/** The value as text: "" when missing or null (never null). */
	static String s(JsonObject o, String k) {
		if (o == null) {
			return "";
		}
		JsonElement e = o.get(k);
		if (e == null || e.isJsonNull()) {
			return "";
		}
		if (e.isJsonPrimitive()) {
			return e.getAsString();
		}
		return e.toString();
	}

	static int i(JsonObject o, String k) {
		return toInt(s(o, k), 0);
	}

	static int toInt(String v, int def) {
		try {
			return (int) Double.parseDouble(v.trim());
		} catch (Exception e) {
			return def;
		}
	}

	static BigDecimal m(JsonObject o, String k) {
		return toMoney(s(o, k));
	}

	/** A money text as BigDecimal; null when not a number. */
	static BigDecimal toMoney(String v) {
		try {
			return new BigDecimal(v.trim());
		} catch (Exception e) {
			return v.trim().isEmpty() ? BigDecimal.ZERO : null;
		}
	}

	static String money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	static JsonElement el(Object v) {
		if (v == null) {
			return new JsonPrimitive("");
		}
		if (v instanceof JsonElement) {
			return (JsonElement) v;
		}
		if (v instanceof BigDecimal) {
			return new JsonPrimitive(money((BigDecimal) v));
		}
		if (v instanceof Number) {
			return new JsonPrimitive((Number) v);
		}
		if (v instanceof Boolean) {
			return new JsonPrimitive((Boolean) v);
		}
		if (v instanceof Collection) {
			JsonArray x = new JsonArray();
			for (Object o : (Collection<?>) v) {
				x.add(el(o));
			}
			return x;
		}
		return new JsonPrimitive(String.valueOf(v));
	}

	/** obj("k1", v1, "k2", v2, ...): null values become "". */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int n = 0; n + 1 < kv.length; n += 2) {
			o.add((String) kv[n], el(kv[n + 1]));
		}
		return o;
	}

	/** Copies the named keys of src as text ("" when missing). */
	static JsonObject pick(JsonObject src, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys) {
			o.addProperty(k, s(src, k));
		}
		return o;
	}

	/** The text of a list of image paths (or one path) joined by commas. */
	static String joined(JsonObject o, String k) {
		JsonElement e = o.get(k);
		if (e == null || e.isJsonNull()) {
			return "";
		}
		if (!e.isJsonArray()) {
			return e.getAsString();
		}
		StringBuilder sb = new StringBuilder();
		for (JsonElement x : e.getAsJsonArray()) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(x.getAsString());
		}
		return sb.toString();
	}

	static List<String> strings(JsonObject o, String k) {
		List<String> l = new ArrayList<String>();
		JsonElement e = o.get(k);
		if (e != null && e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) {
				l.add(x.getAsString());
			}
		}
		return l;
	}

	static List<JsonObject> objs(JsonObject o, String k) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		JsonElement e = o == null ? null : o.get(k);
		if (e != null && e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) {
				l.add(x.getAsJsonObject());
			}
		}
		return l;
	}

	static <T> List<T> page(List<T> all, int page, int size) {
		if (page < 1) {
			page = 1;
		}
		if (size < 1) {
			size = 10;
		}
		int from = (page - 1) * size;
		if (from >= all.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
	}

	/** Sorts newest first by a "yyyy-MM-dd HH:mm:ss" key, then by numeric id. */
	static void newestFirst(List<JsonObject> l, final String timeKey, final String idKey) {
		Collections.sort(l, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject x, JsonObject y) {
				int c = s(y, timeKey).compareTo(s(x, timeKey));
				return c != 0 ? c : Integer.compare(i(y, idKey), i(x, idKey));
			}
		});
	}

	// ---- dates ----

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	static String today() {
		return day(0);
	}
}
