/*
 * Backend replacement, accounts and member centre: login/register with SMS codes, profile,
 * partners (3 levels), wallet, bills, cards, withdrawal, recharge, areas, addresses, collections,
 * app info and feedback.
 */
package server;

import static server.LifeServer.fail;
import static server.LifeServer.ok;
import static server.Store.i;
import static server.Store.m;
import static server.Store.money;
import static server.Store.obj;
import static server.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

final class AccountApi {
	private final Store st;

	AccountApi(Store st) {
		this.st = st;
	}

	void register(LifeServer sv) {
		// ---- account ----
		sv.on("userapp/login.do", r -> {
			String phone = r.t("userName");
			if (phone.isEmpty()) {
				return fail("请填写联系电话");
			}
			JsonObject u = st.find("users", "userName", phone);
			if (u == null || !st.checkPassword(u, r.t("passWord"))) {
				return fail("用户名或密码错误");
			}
			return ok("登录成功", loginData(u, st.newTicket(u)));
		});
		sv.on("userapp/getRegistRegCode.do", r -> {
			String phone = r.t("userName");
			if (!validPhone(phone)) {
				return fail("手机号码格式不正确");
			}
			if (st.find("users", "userName", phone) != null) {
				return fail("该手机号已注册");
			}
			sendCode("regist", phone);
			return ok("验证码已发送", null);
		});
		sv.on("userapp/getPasswordRegCode.do", r -> {
			String phone = r.t("userName");
			if (!validPhone(phone)) {
				return fail("手机号码格式不正确");
			}
			if (st.find("users", "userName", phone) == null) {
				return fail("该手机号未注册");
			}
			sendCode("pwd", phone);
			return ok("验证码已发送", null);
		});
		sv.on("userapp/regist.do", r -> {
			String phone = r.t("userName");
			if (!validPhone(phone)) {
				return fail("手机号码格式不正确");
			}
			if (st.find("users", "userName", phone) != null) {
				return fail("该手机号已注册");
			}
			if (!codeMatches("regist", phone, r.t("regCode"))) {
				return fail("验证码错误或已过期");
			}
			if (r.t("passWord").isEmpty()) {
				return fail("请输入登录密码");
			}
			String invite = r.t("invitationCode");
			JsonObject parent = null;
			if (!invite.isEmpty()) {
				parent = st.find("users", "invitationCode", invite.toUpperCase());
				if (parent == null) {
					return fail("邀请码不存在");
				}
			}
			JsonObject u = obj("userId", String.valueOf(st.nextId("users", "userId")), "userName", phone,
					"nickName", "用户" + phone.substring(phone.length() - 4), "name", "", "sex", 0, "email", "",
					"headUrl", "img/head0.png", "balance", "0.00", "score", 0, "isPartner", 0,
					"parentId", parent == null ? "" : s(parent, "userId"), "invitationCode", newInvitationCode(),
					"createTime", Store.now());
			st.setPassword(u, r.t("passWord"));
			st.a("users").add(u);
			st.codes.remove("regist:" + phone);
			return ok("注册成功", loginData(u, st.newTicket(u)));
		});
		sv.on("userapp/backePassword.do", r -> {
			String phone = r.t("userName");
			JsonObject u = st.find("users", "userName", phone);
			if (u == null) {
				return fail("该手机号未注册");
			}
			if (!codeMatches("pwd", phone, r.t("regCode"))) {
				return fail("验证码错误或已过期");
			}
			if (r.t("passWord").isEmpty()) {
				return fail("请输入登录密码");
			}
			st.setPassword(u, r.t("passWord"));
			st.codes.remove("pwd:" + phone);
			return ok("密码重置成功，请登录", null);
		});
		sv.on("userapp/modifyPassword.app", r -> {
			if (!st.checkPassword(r.user, r.t("oldPassWord"))) {
				return fail("原密码错误");
			}
			if (r.t("passWord").isEmpty()) {
				return fail("请输入新密码");
			}
			st.setPassword(r.user, r.t("passWord"));
			return ok("密码修改成功", null);
		});
		sv.on("userapp/modifySelf.app", r -> {
			if (r.has("nickName") && r.t("nickName").isEmpty()) {
				return fail("昵称不能为空");
			}
			for (String k : new String[] { "nickName", "name", "email", "headUrl" }) {
				if (r.has(k)) {
					r.user.addProperty(k, r.t(k));
				}
			}
			if (r.has("sex")) {
				r.user.addProperty("sex", r.n("sex", 0));
			}
			return ok("修改成功", null);
		});
		sv.on("userapp/queryBySelf.app", r -> {
			JsonObject u = r.user;
			JsonObject d = loginData(u, "");
			d.remove("ticket");
			d.addProperty("partnerNum", partners(s(u, "userId"), 1).size() + partners(s(u, "userId"), 2).size()
					+ partners(s(u, "userId"), 3).size());
			d.addProperty("score", i(u, "score"));
			d.addProperty("balance", s(u, "balance"));
			d.addProperty("invitationCode", s(u, "invitationCode"));
			return ok(d);
		});

		// ---- partners ----
		sv.on("userapp/getAllSubPartner.app", r -> {
			JsonArray levels = new JsonArray();
			for (int l = 1; l <= 3; l++) {
				levels.add(obj("level", String.valueOf(l), "num", String.valueOf(partners(r.uid(), l).size())));
			}
			return ok(obj("nickName", s(r.user, "nickName"), "userName", s(r.user, "userName"), "levelNums", levels));
		});
		sv.on("userapp/getSubPartnerByLevel.app", r -> {
			int level = r.n("level", 1);
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject p : Store.page(partners(r.uid(), level), r.n("currentPage", 1), r.n("pageSize", 10))) {
				rows.add(obj("userId", s(p, "userId"), "partner", String.valueOf(i(p, "isPartner")), "userName",
						s(p, "userName"), "phone", s(p, "userName"), "nickName", s(p, "nickName"), "level",
						String.valueOf(level), "headUrl", s(p, "headUrl"), "createTime", s(p, "createTime")));
			}
			return ok(obj("dataList", rows));
		});
		// the user's own QR codes, drawn by LifeServer when the picture is fetched
		sv.on("userapp/developmentPartner.app", r -> ok("img/qr/invite/" + s(r.user, "invitationCode") + ".png"));
		sv.on("mallStoreShopOnlineApp/extensionMyOnlineShop.app", r -> ok(obj("codePic", "img/qr/shop/" + r.uid() + ".png",
				"shopName", Store.displayName(r.user) + "的小店", "userId", r.uid(), "invitationCode",
				s(r.user, "invitationCode"))));

		// ---- wallet ----
		sv.on("userapp/getMyWallet.app", r -> {
			BigDecimal today = BigDecimal.ZERO;
			BigDecimal total = BigDecimal.ZERO;
			for (JsonObject in : st.where("incomes", "userId", r.uid())) {
				total = total.add(m(in, "incomeAmount"));
				if (s(in, "gmtCreate").startsWith(Store.today())) {
					today = today.add(m(in, "incomeAmount"));
				}
			}
			return ok(obj("balance", s(r.user, "balance"), "todayIncome", money(today), "accumulatedIncome",
					money(total)));
		});
		sv.on("userapp/getSubIncomePartnerByLevel.app", r -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject in : st.where("incomes", "userId", r.uid())) {
				if (r.t("level").isEmpty() || s(in, "level").equals(r.t("level"))) {
					l.add(in);
				}
			}
			Store.newestFirst(l, "gmtCreate", "id");
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject in : Store.page(l, r.n("currentPage", 1), r.n("pageSize", 10))) {
				JsonObject row = Store.pick(in, "id", "orderId", "userId", "sellerUserId", "buyerUserId", "incomeAmount",
						"level", "orderAmount", "sharePercent", "gmtCreate");
				row.addProperty("appCode", Store.APP_CODE);
				row.addProperty("shareUserId", s(in, "userId"));
				row.addProperty("buyerName", Store.displayName(st.user(s(in, "buyerUserId"))));
				rows.add(row);
			}
			return ok(rows);
		});
		sv.on("userapp/usercard/queryBalance.app", r -> ok(s(r.user, "balance")));
		sv.on("userapp/amountbill/mybills.app", r -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject b : st.where("bills", "userId", r.uid())) {
				if (r.t("type").isEmpty() || s(b, "type").equalsIgnoreCase(r.t("type"))) {
					l.add(b);
				}
			}
			Store.newestFirst(l, "gmtCreate", "id");
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject b : Store.page(l, r.n("currentPage", 1), r.n("pageSize", 10))) {
				rows.add(bill(b));
			}
			return ok(rows);
		});
		sv.on("userapp/usercard/mycardlist.app", r -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject c : st.where("cards", "userId", r.uid())) {
				rows.add(card(c));
			}
			return ok(rows);
		});
		sv.on("userapp/usercard/addCard.app", r -> {
			String channel = r.t("channel");
			if (!"alipay".equals(channel) && !"upacp".equals(channel)) {
				return fail("请选择账户类型", new JsonObject());
			}
			if (r.t("cardName").isEmpty()) {
				return fail("账户不能为空", new JsonObject());
			}
			if (r.t("cardNo").isEmpty()) {
				return fail("收款账号不能为空", new JsonObject());
			}
			if ("upacp".equals(channel) && r.t("bankName").isEmpty()) {
				return fail("银行名不能为空", new JsonObject());
			}
			for (JsonObject c : st.where("cards", "userId", r.uid())) {
				if (s(c, "cardNo").equals(r.t("cardNo")) && s(c, "channel").equals(channel)) {
					return fail("该账号已添加", new JsonObject());
				}
			}
			JsonObject c = obj("id", String.valueOf(st.nextId("cards", "id")), "userId", r.uid(), "channel", channel,
					"bankName", "upacp".equals(channel) ? r.t("bankName") : "", "cardName", r.t("cardName"), "cardNo",
					r.t("cardNo"));
			st.a("cards").add(c);
			return ok(card(c));
		});
		sv.on("userapp/usercard/withdraw.app", r -> {
			JsonObject c = st.find("cards", "id", r.t("cardId"));
			if (c == null || !s(c, "userId").equals(r.uid())) {
				return fail("请选择提现帐号");
			}
			BigDecimal amount = Store.toMoney(r.t("withdrawMoney"));
			if (amount == null || amount.signum() <= 0) {
				return fail("提现金额有误");
			}
			BigDecimal balance = m(r.user, "balance");
			if (amount.compareTo(balance) > 0) {
				return fail("余额不足，提现金额上限为" + money(balance) + "元");
			}
			r.user.addProperty("balance", money(balance.subtract(amount)));
			st.a("bills").add(obj("id", String.valueOf(st.nextId("bills", "id")), "userId", r.uid(), "type", "WITHDRAW",
					"channel", s(c, "channel"), "amount", money(amount), "status", "PROCESSING", "orderId", "",
					"channelName", channelName(c), "withdrawName", s(c, "cardName"), "withdrawCardno", s(c, "cardNo"),
					"gmtCreate", Store.now()));
			return ok(s(r.user, "balance"));
		});
		sv.on("userapp/usercard/recharge.app", r -> {
			BigDecimal amount = Store.toMoney(r.t("amount"));
			if (r.t("amount").isEmpty() || amount == null || amount.signum() <= 0) {
				return fail("充值金额有误", new JsonObject());
			}
			String channel = r.t("billAmountChannel");
			if (!"alipay".equals(channel) && !"wx".equals(channel)) {
				return fail("请选择支付方式", new JsonObject());
			}
			String orderNo = "CZ" + System.currentTimeMillis() + st.digits(3);
			st.a("bills").add(obj("id", String.valueOf(st.nextId("bills", "id")), "userId", r.uid(), "type", "CHARGE",
					"channel", channel, "amount", money(amount), "status", "PENDING", "orderId", orderNo,
					"channelName", "", "withdrawName", "", "withdrawCardno", "", "gmtCreate", Store.now()));
			return ok(charge(st, channel, amount, orderNo, "余额充值"));
		});

		// ---- areas and addresses ----
		sv.on("areaApp/getChildrenArea.do", r -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject a : st.where("areas", "parentId", r.t("parentId").isEmpty() ? "1" : r.t("parentId"))) {
				if (r.t("nlevel").isEmpty() || s(a, "nlevel").equals(r.t("nlevel"))) {
					rows.add(area(a));
				}
			}
			return ok(rows);
		});
		sv.on("areaApp/initArea.do", r -> {
			String id = r.has("areId") ? r.t("areId") : r.t("areaId");
			List<JsonObject> chain = new ArrayList<JsonObject>();
			for (JsonObject a = st.find("areas", "id", id); a != null && i(a, "nlevel") > 1;
					a = st.find("areas", "id", s(a, "parentId"))) {
				chain.add(0, area(a));
			}
			if (chain.isEmpty()) {
				return fail("地区不存在", new JsonArray());
			}
			return ok(chain);
		});
		sv.on("userapp/getAllOrderAddress.app", r -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject a : st.where("addresses", "userId", r.uid())) {
				// the default address first
				rows.add(i(a, "isDefault") == 1 ? 0 : rows.size(), address(a));
			}
			return ok(rows);
		});
		sv.on("userapp/delOrderAddressById.app", r -> {
			JsonObject a = ownAddress(r, r.t("id"));
			if (a == null) {
				return fail("地址不存在");
			}
			st.remove("addresses", a);
			List<JsonObject> left = st.where("addresses", "userId", r.uid());
			if (i(a, "isDefault") == 1 && !left.isEmpty()) {
				left.get(0).addProperty("isDefault", 1);
			}
			return ok("删除成功", null);
		});
		sv.on("userapp/saveOrModifyOrderAddress.app", r -> {
			if (r.t("receipName").isEmpty()) {
				return fail("请填写收货人姓名");
			}
			if (r.t("phone").isEmpty()) {
				return fail("请填写收货人手机号");
			}
			JsonObject district = st.find("areas", "id", r.t("areaId"));
			if (district == null || i(district, "nlevel") != 4) {
				return fail("省市区选择不完整");
			}
			if (r.t("address").isEmpty()) {
				return fail("请填写详细地址");
			}
			JsonObject a;
			if (!r.t("id").isEmpty() && !"0".equals(r.t("id"))) {
				a = ownAddress(r, r.t("id"));
				if (a == null) {
					return fail("地址不存在");
				}
			} else {
				a = obj("id", st.nextId("addresses", "id"), "userId", r.uid(), "createTime", Store.now());
				st.a("addresses").add(a);
			}
			a.addProperty("receipName", r.t("receipName"));
			a.addProperty("phone", r.t("phone"));
			a.addProperty("areaId", i(district, "id"));
			a.addProperty("address", r.t("address"));
			a.addProperty("postCode", r.t("postcode"));
			List<JsonObject> mine = st.where("addresses", "userId", r.uid());
			boolean makeDefault = "1".equals(r.t("isDefault")) || mine.size() == 1;
			if (makeDefault) {
				for (JsonObject o : mine) {
					o.addProperty("isDefault", 0);
				}
			}
			a.addProperty("isDefault", makeDefault ? 1 : "0".equals(r.t("isDefault")) ? 0 : i(a, "isDefault"));
			boolean anyDefault = false;
			for (JsonObject o : mine) {
				anyDefault |= i(o, "isDefault") == 1;
			}
			if (!anyDefault) {
				// keep one default, not the address just saved as not default
				mine.get(mine.get(0) == a && mine.size() > 1 ? 1 : 0).addProperty("isDefault", 1);
			}
			return ok("保存成功", address(a));
		});

		// ---- collections ----
		sv.on("collection/myCollections.app", r -> {
			String type = r.t("type").toUpperCase();
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject c : st.where("collections", "userId", r.uid())) {
				if (type.isEmpty() || s(c, "type").equals(type)) {
					l.add(c);
				}
			}
			Store.newestFirst(l, "createTime", "id");
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject c : Store.page(l, r.n("currentPage", 1), r.n("pageSize", 5))) {
				rows.add(collection(c));
			}
			return ok(rows);
		});
		sv.on("collection/delCollection.app", r -> {
			JsonObject c = st.find("collections", "id", r.t("collectionId"));
			if (c == null || !s(c, "userId").equals(r.uid())) {
				return fail("收藏不存在");
			}
			st.remove("collections", c);
			return ok(null);
		});
		sv.on("collection/addGoogdsCollection.app", r -> {
			if (st.find("goods", "mainGoodsId", r.t("mainGoodsId")) == null) {
				return fail("商品不存在");
			}
			return toggle(r, "GOODS", r.t("mainGoodsId"));
		});
		sv.on("collection/addShopCollection.app", r -> {
			if (st.find("shops", "shopId", r.t("shopId")) == null) {
				return fail("店铺不存在");
			}
			return toggle(r, "SHOP", r.t("shopId"));
		});
		sv.on("collection/addAticlesCollection.app", r -> {
			String id = r.t("articleId");
			if (st.find("articles", "id", id) == null && st.find("jobs", "id", id) == null) {
				return fail("文章不存在");
			}
			return toggle(r, "ARTICLE", id);
		});

		// ---- app info ----
		sv.on("appInfo/getSysAppVersionUpgrade.do", r -> ok(st.app().getAsJsonObject("version")));
		sv.on("appInfo/getSysAppIntriInfo.do", r -> {
			JsonObject d = st.app().getAsJsonObject("about").deepCopy();
			d.addProperty("agreementUrl", "static/protocol/agreement.html");
			d.addProperty("versionName", s(st.app().getAsJsonObject("version"), "versionName"));
			return ok(d);
		});
		sv.on("feedBackApp/addAppFeedBack.do", r -> {
			if (r.t("content").length() < 5) {
				return fail("内容不能少于5个字");
			}
			st.a("feedbacks").add(obj("id", String.valueOf(st.nextId("feedbacks", "id")), "userId", r.uid(), "content",
					r.t("content"), "contactContent", r.t("contactContent"), "phoneType", r.t("phoneType"), "deviceName",
					r.t("deviceName"), "appVersion", r.t("appVersion"), "osVersion", r.t("osVersion"), "createTime",
					Store.now()));
			return ok("感谢您的反馈", null);
		});
	}

	// ---- helpers ----

	private JsonObject loginData(JsonObject u, String ticket) {
		return obj("ticket", ticket, "isPartner", i(u, "isPartner"), "userName", s(u, "userName"), "userId",
				s(u, "userId"), "name", s(u, "name"), "nickName", s(u, "nickName"), "sex", i(u, "sex"), "headUrl",
				s(u, "headUrl"), "email", s(u, "email"));
	}

	static boolean validPhone(String phone) {
		return phone.matches("1\\d{10}");
	}

	private void sendCode(String purpose, String phone) {
		String code = st.digits(6);
		st.codes.put(purpose + ":" + phone, code);
		st.codeExpiry.put(purpose + ":" + phone, System.currentTimeMillis() + 10 * 60 * 1000L);
		st.lastSms.put(phone, code);
		// No SMS is sent: the code is printed to standard output and kept in lastSms.
		System.out.println("[SMS] " + phone + " 验证码: " + code + ("regist".equals(purpose) ? " (注册)" : " (找回密码)"));
	}

	private boolean codeMatches(String purpose, String phone, String code) {
		String key = purpose + ":" + phone;
		Long until = st.codeExpiry.get(key);
		return !code.isEmpty() && code.equals(st.codes.get(key)) && until != null
				&& until > System.currentTimeMillis();
	}

	private String newInvitationCode() {
		String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		while (true) {
			StringBuilder sb = new StringBuilder();
			for (int n = 0; n < 6; n++) {
				sb.append(chars.charAt(st.random.nextInt(chars.length())));
			}
			if (st.find("users", "invitationCode", sb.toString()) == null) {
				return sb.toString();
			}
		}
	}

	/** The partners of a user at level 1 (invited by the user), 2 or 3. */
	List<JsonObject> partners(String userId, int level) {
		List<JsonObject> current = new ArrayList<JsonObject>();
		current.add(st.user(userId));
		for (int l = 0; l < level; l++) {
			List<JsonObject> next = new ArrayList<JsonObject>();
			for (JsonObject p : current) {
				next.addAll(st.where("users", "parentId", s(p, "userId")));
			}
			current = next;
		}
		return level < 1 ? new ArrayList<JsonObject>() : current;
	}

	private JsonObject bill(JsonObject b) {
		JsonObject row = Store.pick(b, "id", "userId", "channelName", "withdrawName", "withdrawCardno", "amount", "type",
				"channel", "orderId", "status", "gmtCreate");
		row.addProperty("appCode", Store.APP_CODE);
		row.addProperty("updateTime", s(b, "updateTime").isEmpty() ? s(b, "gmtCreate") : s(b, "updateTime"));
		String type = s(b, "type");
		row.addProperty("typeDetail", "WITHDRAW".equals(type) ? "提现" : "BUYER".equals(type) ? "消费"
				: "CHARGE".equals(type) ? "充值" : "REFUND".equals(type) ? "退款" : type);
		String ch = s(b, "channel");
		row.addProperty("channelDetail", "alipay".equals(ch) ? "支付宝" : "wx".equals(ch) ? "微信"
				: "upacp".equals(ch) ? "银联" : "balance".equals(ch) ? "余额" : ch);
		String status = s(b, "status");
		row.addProperty("statusDetail", "SUCCESS".equals(status) ? "成功" : "PENDING".equals(status) ? "待支付"
				: "PROCESSING".equals(status) ? "处理中" : "FAILED".equals(status) ? "失败" : status);
		return row;
	}

	private static String channelName(JsonObject card) {
		return "alipay".equals(s(card, "channel")) ? "支付宝" : s(card, "bankName").isEmpty() ? "银联" : s(card, "bankName");
	}

	private static JsonObject card(JsonObject c) {
		JsonObject o = Store.pick(c, "id", "userId", "cardNo", "channel", "bankName", "cardName");
		o.addProperty("appCode", Store.APP_CODE);
		return o;
	}

	/** A Ping++ charge object for the app's Ping++ stand-in (nothing is ever paid here). */
	static JsonObject charge(Store st, String channel, BigDecimal yuan, String orderNo, String subject) {
		int fen = yuan.movePointRight(2).setScale(0, java.math.RoundingMode.HALF_UP).intValue();
		long now = System.currentTimeMillis() / 1000;
		// Built here rather than by the Ping++ service: the id and created time are made locally,
		// paid stays false, and credential carries a placeholder instead of the channel's payment
		// data.
		return obj("id", "ch_" + st.hex(12), "object", "charge", "created", now, "livemode", false, "paid", false,
				"refunded", false, "app", "app_lifecircle", "channel", channel, "order_no", orderNo, "client_ip",
				"127.0.0.1", "amount", fen, "amount_settle", fen, "currency", "cny", "subject", subject, "body",
				subject, "extra", new JsonObject(), "time_paid", 0, "time_expire", now + 2 * 3600, "transaction_no", "",
				"amount_refunded", 0, "failure_code", "", "failure_msg", "", "credential", obj("object", "credential",
						channel, obj("orderInfo", "stand-in")), "description", "");
	}

	private static JsonObject area(JsonObject a) {
		return obj("id", i(a, "id"), "aname", s(a, "aname"), "nlevel", i(a, "nlevel"), "parentId", i(a, "parentId"));
	}

	private JsonObject ownAddress(LifeServer.Req r, String id) {
		JsonObject a = st.find("addresses", "id", id);
		return a != null && s(a, "userId").equals(r.uid()) ? a : null;
	}

	/** An address row: the district chain gives the province/city/area names. */
	JsonObject address(JsonObject a) {
		JsonObject d = st.find("areas", "id", s(a, "areaId"));
		JsonObject c = d == null ? null : st.find("areas", "id", s(d, "parentId"));
		JsonObject p = c == null ? null : st.find("areas", "id", s(c, "parentId"));
		String detail = s(p, "aname") + s(c, "aname") + s(d, "aname") + s(a, "address");
		return obj("id", i(a, "id"), "receipName", s(a, "receipName"), "phone", s(a, "phone"), "province",
				s(p, "aname"), "city", s(c, "aname"), "area", s(d, "aname"), "address", s(a, "address"), "isDefault",
				i(a, "isDefault"), "postCode", s(a, "postCode"), "createTime", s(a, "createTime"), "areaId",
				i(a, "areaId"), "addressDetail", detail, "nlevel", 0, "aname", "");
	}

	private JsonObject collection(JsonObject c) {
		String type = s(c, "type");
		String id = s(c, "contextId");
		String shopId = "";
		String pic = "";
		String text = "";
		String amount = "";
		if ("GOODS".equals(type)) {
			JsonObject g = st.find("goods", "mainGoodsId", id);
			shopId = s(g, "shopId");
			pic = s(g, "thumb");
			text = s(g, "goodsName");
			amount = g == null ? "" : money(MallApi.minPrice(g, "price"));
		} else if ("SHOP".equals(type)) {
			JsonObject sh = st.find("shops", "shopId", id);
			shopId = id;
			pic = s(sh, "logoPic");
			text = s(sh, "shopName");
		} else {
			JsonObject a = st.find("articles", "id", id);
			JsonObject j = a == null ? st.find("jobs", "id", id) : null;
			pic = a != null ? s(a, "icon") : s(j, "icon");
			text = a != null ? s(a, "title") : s(j, "jobName");
		}
		return obj("id", s(c, "id"), "appCode", Store.APP_CODE, "userId", s(c, "userId"), "type", type, "contextId", id,
				"shopId", shopId, "picUrl", pic, "context", text, "goodsAmount", amount, "createTime",
				s(c, "createTime"));
	}

	/** Collects, or uncollects when already collected (the callers flip their own state). */
	private JsonObject toggle(LifeServer.Req r, String type, String contextId) {
		for (JsonObject c : st.where("collections", "userId", r.uid())) {
			if (s(c, "type").equals(type) && s(c, "contextId").equals(contextId)) {
				st.remove("collections", c);
				return ok(obj("collectionId", "", "collected", 0));
			}
		}
		JsonObject c = obj("id", String.valueOf(st.nextId("collections", "id")), "userId", r.uid(), "type", type,
				"contextId", contextId, "createTime", Store.now());
		st.a("collections").add(c);
		return ok(obj("collectionId", s(c, "id"), "collected", 1));
	}

	/** The user's collection id of that item, or "" (for the detail replies' collectionId). */
	static String collectionId(Store st, String userId, String type, String contextId) {
		if (userId == null || userId.isEmpty()) {
			return "";
		}
		for (JsonObject c : st.where("collections", "userId", userId)) {
			if (s(c, "type").equals(type) && s(c, "contextId").equals(contextId)) {
				return s(c, "id");
			}
		}
		return "";
	}
}
