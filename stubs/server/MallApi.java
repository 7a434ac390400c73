/*
 * Backend replacement, mall: classifies and goods, goods detail and comments, cart, order pricing,
 * orders and their states, payment (balance here; alipay/wx answer a Ping++ charge), partner fee,
 * group-buy and rush-buy deals, shops, the user's online shop, and points (score) exchange.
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
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class MallApi {
	static final int UNPAID = 10, PAID = 20, SHIPPED = 30, RECEIVED = 40, DONE = 50, REFUNDING = 200, REFUNDED = 230,
			CANCELLED = 400;
	private final Store st;

	MallApi(Store st) {
		this.st = st;
		// the data file's orders name only the specs and counts: fill in names, prices and totals
		for (JsonObject o : st.list("orders")) {
			if (!o.has("totalMoney")) {
				fillSeedOrder(o);
			}
		}
	}

	/** One goods line of goodsListJson, priced. */
	private static final class Line {
		JsonObject goods;
		JsonObject sub;
		int count;
		BigDecimal unit;
		int cartId;
	}

	/** Lines and their error ("" when fine). */
	private static final class Lines {
		final List<Line> lines = new ArrayList<Line>();
		String error = "";
	}

	void register(LifeServer sv) {
		// ---- classifies and goods ----
		sv.on("mall/app/classify/listClassify.do", r -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject c : st.list("classifies")) {
				List<JsonObject> kids = new ArrayList<JsonObject>();
				for (JsonObject k : Store.objs(c, "children")) {
					kids.add(obj("id", s(k, "id"), "name", s(k, "name"), "icon", s(k, "icon"), "isCheck", false));
				}
				rows.add(obj("id", s(c, "id"), "name", s(c, "name"), "icon", s(c, "icon"), "isCheck", false, "children",
						kids));
			}
			return ok(rows);
		});
		sv.on("mall/app/classify/goodsClassifyAttribute.do", r -> {
			String id = r.t("classifyId");
			List<JsonObject> attrs = st.where("classifyAttributes", "classifyId", id);
			if (attrs.isEmpty()) {
				attrs = st.where("classifyAttributes", "classifyId", parentClassify(id));
			}
			JsonArray rows = new JsonArray();
			for (JsonObject a : attrs) {
				JsonObject row = a.deepCopy();
				row.addProperty("classifyId", id);
				rows.add(row);
			}
			return ok(rows);
		});
		sv.on("mall/app/goods/getGoodsList.do", r -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			Set<String> ids = new HashSet<String>();
			for (String x : r.t("classifyIds").split(",")) {
				if (!x.trim().isEmpty()) {
					ids.add(x.trim());
				}
			}
			String key = r.t("keywords").isEmpty() ? r.t("keyWords") : r.t("keywords");
			for (JsonObject g : st.list("goods")) {
				if (!ids.isEmpty() && !ids.contains(s(g, "classifyId")) && !ids.contains(parentClassify(s(g, "classifyId")))
						&& Collections.disjoint(ids, Store.strings(g, "attrValueIds"))) {
					continue;
				}
				if (!key.isEmpty() && !s(g, "goodsName").contains(key) && !s(g, "brandName").contains(key)) {
					continue;
				}
				l.add(g);
			}
			sortGoods(l, r.t("sortName"), r.t("sortOrder"));
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject g : Store.page(l, r.n("currentPage", 1), r.n("pageSize", 12))) {
				rows.add(goodsRow(g));
			}
			return ok(rows);
		});
		sv.on("mall/app/goods/getGoodsDetail.do", r -> {
			JsonObject g = st.find("goods", "mainGoodsId", r.t("mainGoodsId"));
			if (g == null) {
				return fail("商品不存在");
			}
			JsonObject shop = shop(s(g, "shopId"));
			JsonObject base = obj("mainGoodsId", s(g, "mainGoodsId"), "shopId", s(g, "shopId"), "shopName",
					s(shop, "shopName"), "shopLogo", s(shop, "logoPic"), "goodsName", s(g, "goodsName"), "images",
					Store.joined(g, "images"), "thumb", s(g, "thumb"), "price", money(minPrice(g, "price")),
					"totalAmount", stock(g), "orderCount", s(g, "orderCount"), "commentCount",
					String.valueOf(comments(s(g, "mainGoodsId")).size()), "collectionId",
					AccountApi.collectionId(st, r.t("userId"), "GOODS", s(g, "mainGoodsId")));
			List<JsonObject> subs = new ArrayList<JsonObject>();
			for (JsonObject sub : Store.objs(g, "subGoods")) {
				subs.add(obj("subGoodsId", s(sub, "subGoodsId"), "mainGoodsId", s(g, "mainGoodsId"), "attrValue",
						s(sub, "attrValue"), "url", s(sub, "url"), "price", s(sub, "price"), "amount", i(sub, "stock")));
			}
			return ok(detail(g, base, subs));
		});
		sv.on("mall/app/order/getGoodsCommentAppList.app", r -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject c : Store.page(comments(r.t("mainGoodsId")), r.n("page", r.n("currentPage", 1)),
					r.n("pageSize", 10))) {
				rows.add(commentRow(c));
			}
			return ok(obj("goodsCommentList", rows));
		});

		// ---- cart ----
		sv.on("mall/app/cart/addCart.app", r -> {
			JsonObject[] gs = sub(r.t("subGoodsId"));
			if (gs == null) {
				return fail("商品不存在");
			}
			int q = r.n("quantity", 1);
			if (q < 1) {
				return fail("购买数量有误");
			}
			JsonObject cart = null;
			for (JsonObject c : st.where("carts", "userId", r.uid())) {
				if (s(c, "subGoodsId").equals(s(gs[1], "subGoodsId"))) {
					cart = c;
				}
			}
			int total = q + (cart == null ? 0 : i(cart, "quantity"));
			if (total > i(gs[1], "stock")) {
				return fail("库存不足");
			}
			if (cart == null) {
				cart = obj("cartId", st.nextId("carts", "cartId"), "userId", r.uid(), "subGoodsId",
						s(gs[1], "subGoodsId"), "addTime", Store.now());
				st.a("carts").add(cart);
			}
			cart.addProperty("quantity", total);
			return ok(obj("cartId", i(cart, "cartId"), "quantity", total));
		});
		sv.on("mall/app/cart/myCart.app", r -> {
			Map<String, List<JsonObject>> byShop = new LinkedHashMap<String, List<JsonObject>>();
			for (JsonObject c : st.where("carts", "userId", r.uid())) {
				JsonObject[] gs = sub(s(c, "subGoodsId"));
				if (gs == null) {
					continue;
				}
				String shopId = s(gs[0], "shopId");
				if (!byShop.containsKey(shopId)) {
					byShop.put(shopId, new ArrayList<JsonObject>());
				}
				int q = i(c, "quantity");
				JsonObject row = cartGoods(gs[0], gs[1], q, s(gs[1], "price"));
				row.addProperty("cartId", i(c, "cartId"));
				row.addProperty("userId", r.uid());
				row.addProperty("addTime", s(c, "addTime"));
				byShop.get(shopId).add(row);
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (Map.Entry<String, List<JsonObject>> en : byShop.entrySet()) {
				rows.add(obj("shopId", en.getKey(), "shopName", s(shop(en.getKey()), "shopName"), "goods",
						en.getValue(), "ischeck", false));
			}
			return ok(rows);
		});
		sv.on("mall/app/cart/removeCart.app", r -> {
			int removed = 0;
			for (String id : r.t("cartId").split(",")) {
				JsonObject c = st.find("carts", "cartId", id.trim());
				if (c != null && s(c, "userId").equals(r.uid())) {
					st.remove("carts", c);
					removed++;
				}
			}
			return removed == 0 ? fail("请选择需要删除的商品") : ok("删除成功", null);
		});

		// ---- orders ----
		sv.on("mall/app/order/preOrder.app", r -> {
			Lines ls = lines(r);
			if (!ls.error.isEmpty()) {
				return fail(ls.error);
			}
			BigDecimal goods = BigDecimal.ZERO;
			BigDecimal express = BigDecimal.ZERO;
			for (List<Line> shopLines : byShop(ls.lines).values()) {
				BigDecimal g = goodsMoney(shopLines);
				goods = goods.add(g);
				express = express.add(express(g));
			}
			return ok(obj("expressMoney", money(express), "goodsMoney", money(goods), "totalMoney",
					money(goods.add(express))));
		});
		sv.on("mall/app/order/takeOrder.app", r -> {
			JsonObject addr = st.find("addresses", "id", r.t("addressId"));
			if (addr == null || !s(addr, "userId").equals(r.uid())) {
				return fail("请添加收货地址");
			}
			Lines ls = lines(r);
			if (!ls.error.isEmpty()) {
				return fail(ls.error);
			}
			JsonObject full = new AccountApi(st).address(addr);
			StringBuilder ids = new StringBuilder();
			BigDecimal total = BigDecimal.ZERO;
			for (Map.Entry<String, List<Line>> en : byShop(ls.lines).entrySet()) {
				BigDecimal g = goodsMoney(en.getValue());
				BigDecimal ex = express(g);
				JsonArray items = new JsonArray();
				for (Line l : en.getValue()) {
					items.add(item(l.goods, l.sub, l.count, l.unit));
					l.sub.addProperty("stock", i(l.sub, "stock") - l.count);
					if (l.cartId > 0) {
						JsonObject c = st.find("carts", "cartId", String.valueOf(l.cartId));
						if (c != null && s(c, "userId").equals(r.uid())) {
							st.remove("carts", c);
						}
					}
				}
				String id = String.valueOf(st.nextId("orders", "mainOrderId"));
				st.a("orders").add(obj("mainOrderId", id, "userId", r.uid(), "shopId", en.getKey(), "status", UNPAID,
						"orderType", orderType(r), "addressId", i(addr, "id"), "receipName", s(full, "receipName"),
						"receipPhone", s(full, "phone"), "addressName", s(full, "addressDetail"), "remark", r.p("remark"),
						"invoiceHead", r.p("invoiceHead"), "transMethod", r.t("transMethod").isEmpty() ? "1"
								: r.t("transMethod"), "orderTime", Store.now(), "payChannel", "", "hidden", false,
						"goodsMoney", money(g), "expressMoney", money(ex), "totalMoney", money(g.add(ex)), "items",
						items));
				ids.append(ids.length() > 0 ? "," : "").append(id);
				total = total.add(g).add(ex);
			}
			return ok("下单成功", obj("mainOrderIds", ids.toString(), "totalMoney", money(total)));
		});
		sv.on("mall/app/order/payOrder.app", r -> {
			List<JsonObject> orders = new ArrayList<JsonObject>();
			BigDecimal total = BigDecimal.ZERO;
			for (String id : r.t("mainOrderIds").split(",")) {
				JsonObject o = ownOrder(r, id.trim());
				if (o == null) {
					return fail("订单不存在", new JsonObject());
				}
				if (i(o, "status") != UNPAID) {
					return fail("订单已支付或已取消", new JsonObject());
				}
				orders.add(o);
				total = total.add(m(o, "totalMoney"));
			}
			String channel = r.t("billAmountChannel");
			if ("balance".equals(channel)) {
				BigDecimal balance = m(r.user, "balance");
				if (balance.compareTo(total) < 0) {
					return fail("余额不足", new JsonObject());
				}
				r.user.addProperty("balance", money(balance.subtract(total)));
				for (JsonObject o : orders) {
					paid(r.user, o, "balance");
				}
				return ok("支付成功", new JsonObject());
			}
			if ("alipay".equals(channel) || "wx".equals(channel)) {
				return ok(AccountApi.charge(st, channel, total, "DD" + r.t("mainOrderIds").replace(',', '_'),
						"订单支付"));
			}
			return fail("请选择支付方式", new JsonObject());
		});
		sv.on("mall/app/order/preBuyPartner.app", r -> {
			if (i(r.user, "isPartner") == 1) {
				return fail("您已经是合伙人");
			}
			return ok(obj("totalMoney", s(st.app(), "partnerFee")));
		});
		sv.on("mall/app/order/buyPartner.app", r -> {
			if (i(r.user, "isPartner") == 1) {
				return fail("您已经是合伙人", new JsonObject());
			}
			BigDecimal fee = m(st.app(), "partnerFee");
			String channel = r.t("billAmountChannel");
			if ("balance".equals(channel)) {
				BigDecimal balance = m(r.user, "balance");
				if (balance.compareTo(fee) < 0) {
					return fail("余额不足", new JsonObject());
				}
				r.user.addProperty("balance", money(balance.subtract(fee)));
				r.user.addProperty("isPartner", 1);
				st.a("bills").add(obj("id", String.valueOf(st.nextId("bills", "id")), "userId", r.uid(), "type",
						"BUYER", "channel", "balance", "amount", money(fee), "status", "SUCCESS", "orderId", "",
						"channelName", "", "withdrawName", "", "withdrawCardno", "", "gmtCreate", Store.now()));
				return ok("支付成功，您已成为合伙人", new JsonObject());
			}
			if ("alipay".equals(channel) || "wx".equals(channel)) {
				return ok(AccountApi.charge(st, channel, fee, "HHR" + r.uid() + "_" + System.currentTimeMillis(),
						"成为合伙人"));
			}
			return fail("请选择支付方式", new JsonObject());
		});
		sv.on("mall/app/order/getMyOrders.app", r -> {
			String status = r.t("status");
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject o : st.where("orders", "userId", r.uid())) {
				int os = i(o, "status");
				boolean match = status.isEmpty() || ("00".equals(status) ? os == REFUNDING || os == REFUNDED
						: os == Store.toInt(status, -1));
				if (match && !o.get("hidden").getAsBoolean()) {
					l.add(o);
				}
			}
			Store.newestFirst(l, "orderTime", "mainOrderId");
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject o : Store.page(l, r.n("page", r.n("currentPage", 1)), r.n("pageSize", 6))) {
				rows.add(orderRow(o));
			}
			return ok(rows);
		});
		sv.on("mall/app/order/getMainOrderInfo.app", r -> {
			JsonObject o = ownOrder(r, r.t("mainOrderId"));
			if (o == null) {
				return fail("订单不存在");
			}
			JsonObject main = obj("mainOrderId", s(o, "mainOrderId"), "remark", s(o, "remark"), "invoiceHead",
					s(o, "invoiceHead"), "orderTime", s(o, "orderTime"), "addressId", i(o, "addressId"), "addressName",
					s(o, "addressName"), "expressMoney", m(o, "expressMoney").doubleValue(), "receipName",
					s(o, "receipName"), "totalMoney", m(o, "totalMoney").doubleValue(), "receipPhone",
					s(o, "receipPhone"), "status", i(o, "status"), "transMethod", s(o, "transMethod"), "goodsMoney",
					s(o, "goodsMoney"), "payChannel", s(o, "payChannel"), "shopId", s(o, "shopId"), "shopName",
					s(shop(s(o, "shopId")), "shopName"), "orderType", s(o, "orderType"));
			List<JsonObject> goods = new ArrayList<JsonObject>();
			for (JsonObject it : Store.objs(o, "items")) {
				goods.add(obj("mainGoodsId", s(it, "mainGoodsId"), "subGoodsId", s(it, "subGoodsId"), "goodsName",
						s(it, "goodsName"), "thumb", s(it, "thumb"), "attrValue", s(it, "attrValue"), "price",
						m(it, "price").doubleValue(), "quantity", i(it, "quantity"), "totalMoney",
						m(it, "price").multiply(new BigDecimal(i(it, "quantity"))).doubleValue()));
			}
			return ok(obj("orderMain", main, "orderGoodsList", goods));
		});
		sv.on("mall/app/order/cancleOrder.app", r -> move(r, r.t("mainOrderId"), new int[] { UNPAID }, CANCELLED,
				"订单已取消", "当前订单状态不能取消"));
		sv.on("mall/app/order/applyRefund.app", r -> {
			JsonObject o = ownOrder(r, r.t("mainOrderId"));
			if (o != null && (i(o, "status") == PAID || i(o, "status") == SHIPPED)) {
				o.addProperty("refundReason", r.t("reason"));
			}
			return move(r, r.t("mainOrderId"), new int[] { PAID, SHIPPED }, REFUNDING, "退款申请已提交",
					"当前订单状态不能申请退款");
		});
		sv.on("mall/app/order/cancleRefund.app", r -> {
			JsonObject o = ownOrder(r, r.t("mainOrderId"));
			int back = o == null || i(o, "prevStatus") == 0 ? PAID : i(o, "prevStatus");
			return move(r, r.t("mainOrderId"), new int[] { REFUNDING }, back, "已取消退款申请", "当前订单没有退款申请");
		});
		sv.on("mall/app/order/confirmReceiving.app", r -> move(r, r.t("mainOrderId"), new int[] { SHIPPED }, RECEIVED,
				"确认收货成功", "当前订单状态不能确认收货"));
		sv.on("mall/app/order/commentOrder.app", r -> {
			JsonObject o = ownOrder(r, r.t("mainOrderId"));
			if (o == null) {
				return fail("订单不存在");
			}
			if (i(o, "status") != RECEIVED) {
				return fail("当前订单状态不能评价");
			}
			String content = r.t("commentContext");
			if (content.isEmpty()) {
				return fail("请填写评价信息");
			}
			int score = Math.max(1, Math.min(5, Math.round(parseFloat(r.t("score"), 5f))));
			for (JsonObject it : Store.objs(o, "items")) {
				st.a("goodsComments").add(obj("id", String.valueOf(st.nextId("goodsComments", "id")), "mainGoodsId",
						s(it, "mainGoodsId"), "subGoodsId", s(it, "subGoodsId"), "userId", r.uid(), "mainOrderId",
						s(o, "mainOrderId"), "score", score, "content", content, "images", r.t("images"), "createTime",
						Store.now()));
			}
			o.addProperty("status", DONE);
			return ok("评价成功", null);
		});
		sv.on("mall/app/order/removeOrder.app", r -> {
			List<JsonObject> orders = new ArrayList<JsonObject>();
			for (String id : r.t("mainOrderIds").split(",")) {
				JsonObject o = ownOrder(r, id.trim());
				if (o == null) {
					return fail("订单不存在");
				}
				int os = i(o, "status");
				if (os != DONE && os != REFUNDED && os != CANCELLED && os != 404) {
					return fail("当前订单状态不能删除");
				}
				orders.add(o);
			}
			for (JsonObject o : orders) {
				o.addProperty("hidden", true);
			}
			return ok("删除成功", null);
		});

		// ---- group-buy and rush-buy ----
		sv.on("mall/app/groupon/getGrouponList.do", r -> {
			String cls = r.t("classifyId");
			String key = r.t("keywords").isEmpty() ? r.t("keyWords") : r.t("keywords");
			List<JsonObject> rows = new ArrayList<JsonObject>();
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject d : st.list("groupons")) {
				JsonObject g = st.find("goods", "mainGoodsId", s(d, "mainGoodsId"));
				if (g == null || !cls.isEmpty() && !cls.equals(s(g, "classifyId"))
						&& !cls.equals(parentClassify(s(g, "classifyId")))) {
					continue;
				}
				if (!key.isEmpty() && !s(g, "goodsName").contains(key)) {
					continue;
				}
				l.add(d);
			}
			for (JsonObject d : Store.page(l, r.n("currentPage", 1), r.n("pageSize", 5))) {
				JsonObject g = st.find("goods", "mainGoodsId", s(d, "mainGoodsId"));
				JsonObject shop = shop(s(g, "shopId"));
				rows.add(obj("grouponGoodsId", s(d, "grouponGoodsId"), "mainGoodsId", s(g, "mainGoodsId"), "goodsName",
						s(g, "goodsName"), "goodsNumber", s(g, "goodsNumber"), "productPlace", s(g, "productPlace"),
						"classifyId", s(g, "classifyId"), "cname", classifyName(s(g, "classifyId")), "thumb",
						s(g, "thumb"), "images", Store.joined(g, "images"), "shopId", s(g, "shopId"), "shopName",
						s(shop, "shopName"), "originalPrice", money(minPrice(g, "price")), "promotPrice",
						money(minPrice(g, "grouponPrice")), "checkStatus", "1", "orderCount", s(g, "orderCount"),
						"totalAmount", String.valueOf(stock(g)), "grouponStatus", String.valueOf(grouponStatus(d)),
						"goodsStatus", "1", "appCode", Store.APP_CODE, "startTime", s(d, "startTime"), "endTime",
						s(d, "endTime"), "createTime", s(g, "createTime")));
			}
			return ok(rows);
		});
		sv.on("mall/app/groupon/getGrouponDetail.do", r -> {
			JsonObject d = st.find("groupons", "mainGoodsId", r.t("mainGoodsId"));
			JsonObject g = d == null ? null : st.find("goods", "mainGoodsId", s(d, "mainGoodsId"));
			if (g == null) {
				return fail("团购商品不存在");
			}
			JsonObject shop = shop(s(g, "shopId"));
			JsonObject base = obj("mainGoodsId", s(g, "mainGoodsId"), "grouponGoodsId", s(d, "grouponGoodsId"),
					"grouponStatus", grouponStatus(d), "collectionId",
					AccountApi.collectionId(st, r.t("userId"), "GOODS", s(g, "mainGoodsId")), "shopId", s(g, "shopId"),
					"commentCount", String.valueOf(comments(s(g, "mainGoodsId")).size()), "totalAmount", stock(g),
					"images", Store.joined(g, "images"), "goodsName", s(g, "goodsName"), "promotPrice",
					money(minPrice(g, "grouponPrice")), "originalPrice", money(minPrice(g, "price")), "shopLogo",
					s(shop, "logoPic"), "shopName", s(shop, "shopName"), "currentTime", Store.now(), "startTime",
					s(d, "startTime"), "endTime", s(d, "endTime"), "orderCount", s(g, "orderCount"));
			List<JsonObject> subs = new ArrayList<JsonObject>();
			int n = 0;
			for (JsonObject sub : Store.objs(g, "subGoods")) {
				subs.add(obj("subGoodsId", s(sub, "subGoodsId"), "mainGoodsId", s(g, "mainGoodsId"), "attrValue",
						s(sub, "attrValue"), "url", s(sub, "url"), "cargoNumber", s(g, "goodsNumber") + "-" + (++n),
						"promotPrice", s(sub, "grouponPrice"), "originalPrice", s(sub, "price"), "price",
						s(sub, "grouponPrice"), "attrValueId", n, "quantityType", 0, "quantity", 0, "amount",
						i(sub, "stock"), "alarmAmount", 5));
			}
			return ok(detail(g, base, subs));
		});
		sv.on("mall/app/rushgo/getGoodsList.do", r -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject d : Store.page(st.list("rushgos"), r.n("currentPage", 1), r.n("pageSize", 8))) {
				JsonObject g = st.find("goods", "mainGoodsId", s(d, "mainGoodsId"));
				rows.add(obj("rushGoId", s(d, "rushGoId"), "mainGoodsId", s(g, "mainGoodsId"), "thumb", s(g, "thumb"),
						"orderCount", i(g, "orderCount"), "goodsName", s(g, "goodsName"), "originalPrice",
						money(minPrice(g, "price")), "promotPrice", money(minPrice(g, "rushPrice")), "shopId",
						s(g, "shopId"), "shopName", s(shop(s(g, "shopId")), "shopName"), "totalAmount", stock(g)));
			}
			return ok(rows);
		});
		sv.on("mall/app/rushgo/getRushGoDetail.do", r -> {
			JsonObject d = st.find("rushgos", "mainGoodsId", r.t("mainGoodsId"));
			JsonObject g = d == null ? null : st.find("goods", "mainGoodsId", s(d, "mainGoodsId"));
			if (g == null) {
				return fail("抢购商品不存在");
			}
			JsonObject shop = shop(s(g, "shopId"));
			JsonObject base = obj("mainGoodsId", s(g, "mainGoodsId"), "rushGoId", s(d, "rushGoId"), "shopId",
					s(g, "shopId"), "shopName", s(shop, "shopName"), "shopLogo", s(shop, "logoPic"), "images",
					Store.joined(g, "images"), "goodsName", s(g, "goodsName"), "collectionId",
					AccountApi.collectionId(st, r.t("userId"), "GOODS", s(g, "mainGoodsId")), "promotPrice",
					money(minPrice(g, "rushPrice")), "originalPrice", money(minPrice(g, "price")), "totalAmount",
					stock(g), "commentCount", String.valueOf(comments(s(g, "mainGoodsId")).size()), "orderCount",
					s(g, "orderCount"));
			List<JsonObject> subs = new ArrayList<JsonObject>();
			for (JsonObject sub : Store.objs(g, "subGoods")) {
				subs.add(obj("subGoodsId", s(sub, "subGoodsId"), "mainGoodsId", s(g, "mainGoodsId"), "attrValue",
						s(sub, "attrValue"), "url", s(sub, "url"), "amount", i(sub, "stock"), "promotPrice",
						s(sub, "rushPrice"), "originalPrice", s(sub, "price"), "price", s(sub, "rushPrice")));
			}
			return ok(detail(g, base, subs));
		});

		// ---- shops and the user's online shop ----
		sv.on("mallStoreShopApp/queryShopById.do", r -> {
			JsonObject shop = shop(r.t("shopId"));
			if (shop == null) {
				return fail("店铺不存在");
			}
			List<JsonObject> goods = st.where("goods", "shopId", s(shop, "shopId"));
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject g : Store.page(goods, r.n("currentPage", 1), r.n("pageSize", 5))) {
				rows.add(obj("mainGoodsId", s(g, "mainGoodsId"), "thumb", s(g, "thumb"), "goodsName", s(g, "goodsName"),
						"profit", s(g, "profit"), "price", money(minPrice(g, "price"))));
			}
			int online = 0;
			for (JsonObject o : st.list("onlineShopGoods")) {
				JsonObject g = st.find("goods", "mainGoodsId", s(o, "mainGoodsId"));
				online += g != null && s(g, "shopId").equals(s(shop, "shopId")) ? 1 : 0;
			}
			JsonObject detail = obj("shopId", s(shop, "shopId"), "shopName", s(shop, "shopName"), "logoPic",
					s(shop, "logoPic"), "description", s(shop, "description"), "collectionId",
					AccountApi.collectionId(st, r.t("userId"), "SHOP", s(shop, "shopId")));
			return ok(obj("dataList", obj("mainGoodList", rows, "shopDetail", detail, "number",
					obj("goodsNum", String.valueOf(goods.size()), "shopOnlineGoodsNum", String.valueOf(online)))));
		});
		sv.on("mallStoreShopOnlineApp/addMainGoodsByMyOnlineShop.app", r -> {
			List<String> ids = new ArrayList<String>();
			for (String id : r.t("mainGoodIds").split(",")) {
				if (id.trim().isEmpty()) {
					continue;
				}
				if (st.find("goods", "mainGoodsId", id.trim()) == null) {
					return fail("商品不存在");
				}
				for (JsonObject o : st.where("onlineShopGoods", "userId", r.uid())) {
					if (s(o, "mainGoodsId").equals(id.trim())) {
						return fail("该商品已在您的小店中");
					}
				}
				ids.add(id.trim());
			}
			if (ids.isEmpty()) {
				return fail("请选择商品");
			}
			for (String id : ids) {
				st.a("onlineShopGoods").add(obj("goodId", String.valueOf(st.nextId("onlineShopGoods", "goodId")),
						"userId", r.uid(), "mainGoodsId", id, "goodsStatus", "1", "createTime", Store.now()));
			}
			return ok(null);
		});
		sv.on("mallStoreShopOnlineApp/queryMyOnlineShopByUserId.app", r -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			List<JsonObject> mine = st.where("onlineShopGoods", "userId", r.uid());
			Store.newestFirst(mine, "createTime", "goodId");
			for (JsonObject o : mine) {
				JsonObject g = st.find("goods", "mainGoodsId", s(o, "mainGoodsId"));
				if (g == null) {
					continue;
				}
				JsonObject row = goodsRow(g);
				row.addProperty("goodId", s(o, "goodId"));
				row.addProperty("goodsStatus", s(o, "goodsStatus"));
				row.addProperty("totalAmount", String.valueOf(stock(g)));
				row.addProperty("appCode", Store.APP_CODE);
				row.addProperty("createTime", s(o, "createTime"));
				rows.add(row);
			}
			JsonObject detail = obj("userId", r.uid(), "shopName", Store.displayName(r.user) + "的小店", "goodsNum",
					String.valueOf(rows.size()), "headUrl", s(r.user, "headUrl"));
			return ok(obj("dataList", obj("shopDetail", detail, "mainGoodsList", rows)));
		});
		sv.on("mallStoreShopOnlineApp/modifyGoodStatusByGoodsId.app", r -> {
			JsonObject o = st.find("onlineShopGoods", "goodId", r.t("goodId"));
			if (o == null || !s(o, "userId").equals(r.uid())) {
				return fail("商品不存在");
			}
			String to = r.t("status");
			if (!"0".equals(to) && !"1".equals(to)) {
				to = "0".equals(s(o, "goodsStatus")) ? "1" : "0";
			}
			o.addProperty("goodsStatus", to);
			return ok("1".equals(to) ? "上架成功" : "下架成功", obj("goodId", s(o, "goodId"), "goodsStatus", to));
		});
		sv.on("mallStoreShopOnlineApp/delGoodByGoodsId.app", r -> {
			JsonObject o = st.find("onlineShopGoods", "goodId", r.t("goodId"));
			if (o == null || !s(o, "userId").equals(r.uid())) {
				return fail("商品不存在");
			}
			st.remove("onlineShopGoods", o);
			return ok("删除成功", null);
		});

		// ---- points (score) exchange ----
		sv.on("scoreApp/queryScoreMainGoodListByPage.do", r -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			List<JsonObject> all = st.list("scoreGoods");
			for (JsonObject g : Store.page(all, r.n("currentPage", 1), r.n("pageSize", 8))) {
				rows.add(obj("mainGoodsId", s(g, "mainGoodsId"), "thumb", s(g, "thumb"), "goodsName", s(g, "goodsName"),
						"score", minCredit(g)));
			}
			return ok(obj("dataList", rows, "total", all.size()));
		});
		sv.on("scoreApp/queryScoreMainGoodById.do", r -> {
			JsonObject g = st.find("scoreGoods", "mainGoodsId", r.t("mainGoodsId"));
			if (g == null) {
				return fail("商品不存在");
			}
			List<JsonObject> subs = new ArrayList<JsonObject>();
			for (JsonObject sub : Store.objs(g, "subGoods")) {
				subs.add(obj("subGoodsId", s(sub, "subGoodsId"), "mainGoodsId", s(g, "mainGoodsId"), "scoreGoId",
						s(sub, "scoreGoId"), "promotCredit", i(sub, "promotCredit"), "url", s(sub, "url"), "attrValue",
						s(sub, "attrValue"), "amount", i(sub, "amount")));
			}
			return ok(obj("mainGoodsId", s(g, "mainGoodsId"), "goodsName", s(g, "goodsName"), "thumb", s(g, "thumb"),
					"images", Store.joined(g, "images"), "score", minCredit(g), "details",
					obj("description", s(g, "description")), "subGoodsList", subs));
		});
		sv.on("scoreApp/queryScoreUseRecordListByUserPage.app", r -> {
			List<JsonObject> l = st.where("scoreRecords", "userId", r.uid());
			Store.newestFirst(l, "createTime", "id");
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject rec : Store.page(l, r.n("currentPage", 1), r.n("pageSize", 8))) {
				JsonObject[] gs = scoreSub(s(rec, "subGoodsId"), "");
				rows.add(obj("id", s(rec, "id"), "mainGoodsId", s(rec, "mainGoodsId"), "subGoodsId",
						s(rec, "subGoodsId"), "mainGoodName", gs == null ? "" : s(gs[0], "goodsName"), "subGoodName",
						gs == null ? "" : s(gs[1], "attrValue"), "goodPic", gs == null ? "" : s(gs[1], "url"),
						"exchangeAmount", i(rec, "exchangeAmount"), "creidt", i(rec, "creidt"), "createTime",
						s(rec, "createTime")));
			}
			return ok(obj("dataList", rows));
		});
		sv.on("scoreApp/exChangeSubGoodByScore.app", r -> {
			JsonObject[] gs = scoreSub(r.t("subGoodsId"), r.t("scoreGoId"));
			if (gs == null) {
				return fail("商品不存在");
			}
			int count = r.n("exchangeAmount", 1);
			if (count < 1) {
				return fail("兑换数量有误");
			}
			JsonObject addr = st.find("addresses", "id", r.t("area"));
			if (addr == null || !s(addr, "userId").equals(r.uid())) {
				return fail("请选择收货地址");
			}
			if (count > i(gs[1], "amount")) {
				return fail("库存不足");
			}
			int cost = i(gs[1], "promotCredit") * count;
			if (cost > i(r.user, "score")) {
				return fail("积分不足，需要" + cost + "积分");
			}
			r.user.addProperty("score", i(r.user, "score") - cost);
			gs[1].addProperty("amount", i(gs[1], "amount") - count);
			st.a("scoreRecords").add(obj("id", String.valueOf(st.nextId("scoreRecords", "id")), "userId", r.uid(),
					"mainGoodsId", s(gs[0], "mainGoodsId"), "subGoodsId", s(gs[1], "subGoodsId"), "exchangeAmount",
					count, "creidt", cost, "addressId", i(addr, "id"), "remark", r.p("remark"), "createTime",
					Store.now()));
			return ok("兑换成功", obj("score", i(r.user, "score")));
		});
	}

	// ---- goods helpers ----

	JsonObject shop(String id) {
		return st.find("shops", "shopId", id);
	}

	/** [goods, sub] of a spec id, or null. */
	JsonObject[] sub(String subGoodsId) {
		for (JsonObject g : st.list("goods")) {
			for (JsonObject sub : Store.objs(g, "subGoods")) {
				if (s(sub, "subGoodsId").equals(subGoodsId)) {
					return new JsonObject[] { g, sub };
				}
			}
		}
		return null;
	}

	/** [score goods, sub] by spec id or scoreGoId, or null. */
	private JsonObject[] scoreSub(String subGoodsId, String scoreGoId) {
		for (JsonObject g : st.list("scoreGoods")) {
			for (JsonObject sub : Store.objs(g, "subGoods")) {
				if (!subGoodsId.isEmpty() ? s(sub, "subGoodsId").equals(subGoodsId)
						: s(sub, "scoreGoId").equals(scoreGoId)) {
					return new JsonObject[] { g, sub };
				}
			}
		}
		return null;
	}

	private static int minCredit(JsonObject g) {
		int min = Integer.MAX_VALUE;
		for (JsonObject sub : Store.objs(g, "subGoods")) {
			min = Math.min(min, i(sub, "promotCredit"));
		}
		return min == Integer.MAX_VALUE ? 0 : min;
	}

	/** The lowest price of the specs under that key (price, grouponPrice, rushPrice). */
	static BigDecimal minPrice(JsonObject g, String key) {
		BigDecimal min = null;
		for (JsonObject sub : Store.objs(g, "subGoods")) {
			if (!s(sub, key).isEmpty() && (min == null || m(sub, key).compareTo(min) < 0)) {
				min = m(sub, key);
			}
		}
		return min == null ? BigDecimal.ZERO : min;
	}

	private static int stock(JsonObject g) {
		int n = 0;
		for (JsonObject sub : Store.objs(g, "subGoods")) {
			n += i(sub, "stock");
		}
		return n;
	}

	private String parentClassify(String id) {
		for (JsonObject c : st.list("classifies")) {
			for (JsonObject k : Store.objs(c, "children")) {
				if (s(k, "id").equals(id)) {
					return s(c, "id");
				}
			}
		}
		return "";
	}

	private String classifyName(String id) {
		for (JsonObject c : st.list("classifies")) {
			if (s(c, "id").equals(id)) {
				return s(c, "name");
			}
			for (JsonObject k : Store.objs(c, "children")) {
				if (s(k, "id").equals(id)) {
					return s(k, "name");
				}
			}
		}
		return "";
	}

	private List<JsonObject> comments(String mainGoodsId) {
		List<JsonObject> l = st.where("goodsComments", "mainGoodsId", mainGoodsId);
		Store.newestFirst(l, "createTime", "id");
		return l;
	}

	private String avgScore(String mainGoodsId) {
		List<JsonObject> l = comments(mainGoodsId);
		if (l.isEmpty()) {
			return "5";
		}
		int sum = 0;
		for (JsonObject c : l) {
			sum += i(c, "score");
		}
		return String.valueOf(Math.round((float) sum / l.size()));
	}

	private JsonObject commentRow(JsonObject c) {
		JsonObject u = st.user(s(c, "userId"));
		JsonObject[] gs = sub(s(c, "subGoodsId"));
		return obj("id", s(c, "id"), "appCode", Store.APP_CODE, "userId", s(c, "userId"), "userName", s(u, "userName"),
				"nickName", s(u, "nickName"), "headUrl", s(u, "headUrl"), "mainOrderId", s(c, "mainOrderId"),
				"mainGoodsId", s(c, "mainGoodsId"), "subGoodsId", s(c, "subGoodsId"), "goodsName",
				gs == null ? "" : s(gs[0], "goodsName"), "valueName", gs == null ? "" : s(gs[1], "attrValue"), "score",
				String.valueOf(i(c, "score")), "content", s(c, "content"), "images", s(c, "images"), "createTime",
				s(c, "createTime"));
	}

	/** A goods list row (ShopModel / MyMallModel keys, all text). */
	private JsonObject goodsRow(JsonObject g) {
		JsonObject shop = shop(s(g, "shopId"));
		return obj("mainGoodsId", s(g, "mainGoodsId"), "enName", s(g, "enName"), "cname",
				classifyName(s(g, "classifyId")), "shopName", s(shop, "shopName"), "brandName", s(g, "brandName"),
				"goodsName", s(g, "goodsName"), "classifyId", s(g, "classifyId"), "brandId", "", "shopId",
				s(g, "shopId"), "images", Store.joined(g, "images"), "thumb", s(g, "thumb"), "expressFeeType", "1",
				"expressTempId", "", "price", money(minPrice(g, "price")), "score", avgScore(s(g, "mainGoodsId")),
				"profit", s(g, "profit"), "productPlace", s(g, "productPlace"), "commentCount",
				String.valueOf(comments(s(g, "mainGoodsId")).size()), "shareCount", s(g, "shareCount"), "orderCount",
				s(g, "orderCount"), "goodsNumber", s(g, "goodsNumber"), "goodsStatus", "1", "totalAmount",
				String.valueOf(stock(g)), "createTime", s(g, "createTime"), "updateTime", s(g, "createTime"),
				"shopLogo", s(shop, "logoPic"));
	}

	private void sortGoods(List<JsonObject> l, final String sortName, String sortOrder) {
		if (sortName.isEmpty()) {
			return;
		}
		final boolean asc = "ASC".equalsIgnoreCase(sortOrder);
		Collections.sort(l, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject x, JsonObject y) {
				int c;
				if ("price".equals(sortName)) {
					c = minPrice(x, "price").compareTo(minPrice(y, "price"));
				} else if ("score".equals(sortName)) {
					c = Integer.compare(Integer.parseInt(avgScore(s(x, "mainGoodsId"))),
							Integer.parseInt(avgScore(s(y, "mainGoodsId"))));
				} else {
					c = Integer.compare(i(x, sortName), i(y, sortName));
				}
				return asc ? c : -c;
			}
		});
	}

	/** The detail reply shared by goods, group-buy and rush-buy details. */
	private JsonObject detail(JsonObject g, JsonObject base, List<JsonObject> subs) {
		List<JsonObject> comments = new ArrayList<JsonObject>();
		for (JsonObject c : Store.page(comments(s(g, "mainGoodsId")), 1, 1)) {
			comments.add(commentRow(c));
		}
		List<JsonObject> params = new ArrayList<JsonObject>();
		for (JsonObject p : Store.objs(g, "params")) {
			params.add(Store.pick(p, "tagName", "attrValue"));
		}
		JsonObject details = s(g, "description").isEmpty() ? new JsonObject()
				: obj("description", s(g, "description"));
		return obj("goodsBaseInfo", base, "goodsComments", comments, "goodsParams", params, "details", details,
				"subGoodsList", subs);
	}

	private int grouponStatus(JsonObject d) {
		String now = Store.now();
		return now.compareTo(s(d, "startTime")) < 0 ? 1 : now.compareTo(s(d, "endTime")) > 0 ? 3 : 2;
	}

	// ---- cart and order helpers ----

	private JsonObject cartGoods(JsonObject g, JsonObject sub, int q, String price) {
		BigDecimal p = Store.toMoney(price);
		return obj("cartId", 0, "shopId", s(g, "shopId"), "userId", "", "mainGoodsId", s(g, "mainGoodsId"),
				"subGoodsId", s(sub, "subGoodsId"), "actId", "", "score", 0, "quantity", q, "status", 0, "addTime", "",
				"transactionNo", "", "mainOrderId", "", "subGoodsCount", String.valueOf(q), "goodsName",
				s(g, "goodsName"), "shopName", s(shop(s(g, "shopId")), "shopName"), "thumb",
				s(sub, "url").isEmpty() ? s(g, "thumb") : s(sub, "url"), "price", money(p), "totalMoney",
				money(p.multiply(new BigDecimal(q))), "goodsCount", q, "attrValue", s(sub, "attrValue"),
				"shopOnlineId", "");
	}

	private static String orderType(LifeServer.Req r) {
		String t = r.t("orderType");
		return "20".equals(t) || "30".equals(t) ? t : "10";
	}

	/** Reads and prices goodsListJson: cart lines by cartId, buy-now lines by subGoodsId. */
	private Lines lines(LifeServer.Req r) {
		Lines ls = new Lines();
		String type = orderType(r);
		JsonArray arr;
		try {
			JsonElement e = JsonParser.parseString(r.p("goodsListJson"));
			arr = e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
		} catch (Exception e) {
			arr = new JsonArray();
		}
		for (JsonElement e : arr) {
			if (!e.isJsonObject()) {
				continue;
			}
			JsonObject x = e.getAsJsonObject();
			Line l = new Line();
			l.cartId = i(x, "cartId");
			String subId = s(x, "subGoodsId");
			JsonObject cart = l.cartId > 0 ? st.find("carts", "cartId", String.valueOf(l.cartId)) : null;
			if (cart != null && s(cart, "userId").equals(r.uid()) && subId.isEmpty()) {
				subId = s(cart, "subGoodsId");
			}
			if (cart == null || !s(cart, "userId").equals(r.uid())) {
				l.cartId = 0;
			}
			JsonObject[] gs = sub(subId);
			if (gs == null) {
				ls.error = "商品不存在";
				return ls;
			}
			l.goods = gs[0];
			l.sub = gs[1];
			int count = Store.toInt(s(x, "subGoodsCount"), 0);
			l.count = count > 0 ? count : i(x, "quantity");
			if (l.count < 1) {
				ls.error = "商品数量有误";
				return ls;
			}
			if (l.count > i(l.sub, "stock")) {
				ls.error = s(l.goods, "goodsName") + " 库存不足";
				return ls;
			}
			if ("20".equals(type)) {
				JsonObject d = st.find("groupons", "mainGoodsId", s(l.goods, "mainGoodsId"));
				if (d == null || s(l.sub, "grouponPrice").isEmpty() || grouponStatus(d) != 2) {
					ls.error = "该商品当前不在团购中";
					return ls;
				}
				l.unit = m(l.sub, "grouponPrice");
			} else if ("30".equals(type)) {
				if (st.find("rushgos", "mainGoodsId", s(l.goods, "mainGoodsId")) == null
						|| s(l.sub, "rushPrice").isEmpty()) {
					ls.error = "该商品当前不在抢购中";
					return ls;
				}
				l.unit = m(l.sub, "rushPrice");
			} else {
				l.unit = m(l.sub, "price");
			}
			ls.lines.add(l);
		}
		if (ls.lines.isEmpty()) {
			ls.error = "请选择商品";
		}
		return ls;
	}

	private static Map<String, List<Line>> byShop(List<Line> lines) {
		Map<String, List<Line>> m = new LinkedHashMap<String, List<Line>>();
		for (Line l : lines) {
			String shop = s(l.goods, "shopId");
			if (!m.containsKey(shop)) {
				m.put(shop, new ArrayList<Line>());
			}
			m.get(shop).add(l);
		}
		return m;
	}

	private static BigDecimal goodsMoney(List<Line> lines) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Line l : lines) {
			sum = sum.add(l.unit.multiply(new BigDecimal(l.count)));
		}
		return sum;
	}

	/** Shipping per shop order: free from freeExpressOver on. */
	private BigDecimal express(BigDecimal goodsMoney) {
		return goodsMoney.compareTo(m(st.app(), "freeExpressOver")) >= 0 ? BigDecimal.ZERO : m(st.app(), "expressFee");
	}

	private JsonObject item(JsonObject g, JsonObject sub, int count, BigDecimal unit) {
		return obj("mainGoodsId", s(g, "mainGoodsId"), "subGoodsId", s(sub, "subGoodsId"), "goodsName",
				s(g, "goodsName"), "thumb", s(sub, "url").isEmpty() ? s(g, "thumb") : s(sub, "url"), "attrValue",
				s(sub, "attrValue"), "price", money(unit), "quantity", count);
	}

	private void fillSeedOrder(JsonObject o) {
		JsonArray items = new JsonArray();
		BigDecimal g = BigDecimal.ZERO;
		for (JsonObject it : Store.objs(o, "items")) {
			JsonObject[] gs = sub(s(it, "subGoodsId"));
			if (gs != null) {
				items.add(item(gs[0], gs[1], i(it, "quantity"), m(gs[1], "price")));
				g = g.add(m(gs[1], "price").multiply(new BigDecimal(i(it, "quantity"))));
			}
		}
		BigDecimal ex = express(g);
		o.add("items", items);
		o.addProperty("goodsMoney", money(g));
		o.addProperty("expressMoney", money(ex));
		o.addProperty("totalMoney", money(g.add(ex)));
		JsonObject addr = new AccountApi(st).address(st.find("addresses", "id", s(o, "addressId")));
		o.addProperty("receipName", s(addr, "receipName"));
		o.addProperty("receipPhone", s(addr, "phone"));
		o.addProperty("addressName", s(addr, "addressDetail"));
	}

	private JsonObject ownOrder(LifeServer.Req r, String id) {
		JsonObject o = st.find("orders", "mainOrderId", id);
		return o != null && s(o, "userId").equals(r.uid()) && !o.get("hidden").getAsBoolean() ? o : null;
	}

	/** Moves an order from one of the allowed states to the next. */
	private JsonObject move(LifeServer.Req r, String id, int[] from, int to, String okText, String badState) {
		JsonObject o = ownOrder(r, id);
		if (o == null) {
			return fail("订单不存在");
		}
		int now = i(o, "status");
		boolean allowed = false;
		for (int f : from) {
			allowed |= f == now;
		}
		if (!allowed) {
			return fail(badState);
		}
		if (to == REFUNDING) {
			o.addProperty("prevStatus", now);
		}
		if (to == CANCELLED) {
			for (JsonObject it : Store.objs(o, "items")) {
				JsonObject[] gs = sub(s(it, "subGoodsId"));
				if (gs != null) {
					gs[1].addProperty("stock", i(gs[1], "stock") + i(it, "quantity"));
				}
			}
		}
		o.addProperty("status", to);
		return ok(okText, obj("mainOrderId", id, "status", to));
	}

	/** A paid order: status 20, a BUYER bill, sales counted, and shares for the buyer's up-line partners. */
	private void paid(JsonObject buyer, JsonObject o, String channel) {
		o.addProperty("status", PAID);
		o.addProperty("payChannel", channel);
		o.addProperty("payTime", Store.now());
		st.a("bills").add(obj("id", String.valueOf(st.nextId("bills", "id")), "userId", s(buyer, "userId"), "type",
				"BUYER", "channel", channel, "amount", s(o, "totalMoney"), "status", "SUCCESS", "orderId",
				s(o, "mainOrderId"), "channelName", "", "withdrawName", "", "withdrawCardno", "", "gmtCreate",
				Store.now()));
		for (JsonObject it : Store.objs(o, "items")) {
			JsonObject g = st.find("goods", "mainGoodsId", s(it, "mainGoodsId"));
			if (g != null) {
				g.addProperty("orderCount", i(g, "orderCount") + i(it, "quantity"));
			}
		}
		List<String> percents = Arrays.asList("0.10", "0.05", "0.02");
		if (st.app().has("sharePercents")) {
			percents = Store.strings(st.app(), "sharePercents");
		}
		JsonObject up = st.user(s(buyer, "parentId"));
		for (int level = 1; level <= percents.size() && up != null; level++) {
			if (i(up, "isPartner") == 1) {
				BigDecimal share = m(o, "goodsMoney").multiply(new BigDecimal(percents.get(level - 1)));
				up.addProperty("balance", money(m(up, "balance").add(share)));
				st.a("incomes").add(obj("id", String.valueOf(st.nextId("incomes", "id")), "userId", s(up, "userId"),
						"buyerUserId", s(buyer, "userId"), "sellerUserId", s(buyer, "parentId"), "orderId",
						s(o, "mainOrderId"), "orderAmount", s(o, "goodsMoney"), "incomeAmount", money(share), "level",
						String.valueOf(level), "sharePercent", percents.get(level - 1), "gmtCreate", Store.now()));
			}
			up = st.user(s(up, "parentId"));
		}
	}

	/** A row of the order list (ShopCart_goods keys). */
	private JsonObject orderRow(JsonObject o) {
		List<JsonObject> items = Store.objs(o, "items");
		JsonObject first = items.isEmpty() ? new JsonObject() : items.get(0);
		int count = 0;
		for (JsonObject it : items) {
			count += i(it, "quantity");
		}
		String name = s(first, "goodsName") + (items.size() > 1 ? " 等" + items.size() + "种商品" : "");
		return obj("cartId", 0, "shopId", s(o, "shopId"), "userId", s(o, "userId"), "mainGoodsId",
				s(first, "mainGoodsId"), "subGoodsId", s(first, "subGoodsId"), "actId", "", "score", 0, "quantity",
				count, "status", i(o, "status"), "addTime", s(o, "orderTime"), "transactionNo", "", "mainOrderId",
				s(o, "mainOrderId"), "subGoodsCount", String.valueOf(count), "goodsName", name, "shopName",
				s(shop(s(o, "shopId")), "shopName"), "thumb", s(first, "thumb"), "price", s(first, "price"),
				"totalMoney", s(o, "totalMoney"), "goodsCount", count, "attrValue", s(first, "attrValue"),
				"shopOnlineId", "", "ischeck", false);
	}

	private static float parseFloat(String v, float def) {
		try {
			return Float.parseFloat(v);
		} catch (Exception e) {
			return def;
		}
	}
}
