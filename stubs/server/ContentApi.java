/*
 * Backend replacement, content: article classifies, articles and comments, hot spots (distance
 * from the user's position), jobs and candidates, travel agencies, routes and tips, convenience
 * tools, and the daily draw HTML pages.
 */
package server;

import static server.LifeServer.fail;
import static server.LifeServer.ok;
import static server.Store.i;
import static server.Store.obj;
import static server.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class ContentApi {
	private static final String[] ARTICLE_KEYS = { "id", "classifyId", "title", "icon", "createTime", "updateTime",
			"instruction", "creator", "url", "text", "area" };
	private static final String[] JOB_KEYS = { "id", "jobId", "jobName", "areaId", "salaryRange", "education",
			"experience", "icon", "company", "companyType", "companyScale", "companyIndustry", "companyPhone",
			"companyAddress", "contactMan", "contactPhone", "contactAddress", "createTime", "createUserid",
			"companyDetail", "jobDetail", "status" };
	private static final String[] AGENCY_KEYS = { "id", "name", "classifyId", "picUrl", "phone", "longitude",
			"latitude", "areaCode", "address", "openTime", "closeTime", "remark", "createTime", "updateTime",
			"content" };
	private static final String[] SPOT_KEYS = { "id", "areaCode", "littleTitle", "title", "price", "content",
			"address", "openTime", "closeTime", "longitude", "latitude", "createTime", "creator", "updateTime", "phone",
			"remark", "picUrl" };
	private final Store st;

	ContentApi(Store st) {
		this.st = st;
	}

	void register(LifeServer sv) {
		// ---- articles ----
		sv.on("articleClassifyApp/selectListByParentFlag.do", r -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			JsonObject parent = st.find("articleClassifies", "flag", r.t("parentFlag"));
			for (JsonObject c : Store.objs(parent, "children")) {
				rows.add(obj("id", s(c, "id"), "cname", s(c, "cname"), "flag", s(c, "flag"), "parentId",
						s(parent, "id")));
			}
			return ok(rows);
		});
		sv.on("articleClassifyApp/queryAllArticleClassify.do", r -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject c : st.list("articleClassifies")) {
				List<JsonObject> kids = new ArrayList<JsonObject>();
				for (JsonObject k : Store.objs(c, "children")) {
					kids.add(obj("id", s(k, "id"), "cname", s(k, "cname"), "flag", s(k, "flag"), "isCheck", false));
				}
				rows.add(obj("id", s(c, "id"), "cname", s(c, "cname"), "flag", s(c, "flag"), "isCheck", false,
						"articleClassifyList", kids));
			}
			return ok(rows);
		});
		sv.on("articleTextApp/getIsTopArticleTextListByPageSize.do", r -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject a : articles(r.t("classifyId"), "")) {
				if (i(a, "isTop") == 1) {
					JsonObject row = article(a);
					row.addProperty("isTop", "1");
					row.addProperty("currentPage", "");
					row.addProperty("pageSize", "");
					row.addProperty("startRow", "");
					rows.add(row);
				}
			}
			return ok(r.has("pageSize") ? Store.page(rows, 1, r.n("pageSize", rows.size())) : rows);
		});
		sv.on("articleTextApp/getArticleTextListByPage.do", r -> {
			String key = r.t("keywords").isEmpty() ? r.t("keyWords") : r.t("keywords");
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject a : Store.page(articles(r.t("classifyId"), key), r.n("currentPage", 1),
					r.n("pageSize", 5))) {
				rows.add(article(a));
			}
			return ok(rows);
		});
		sv.on("articleTextApp/queryArticleTextById.do", r -> {
			JsonObject a = st.find("articles", "id", r.t("id"));
			if (a == null) {
				return fail("文章不存在");
			}
			JsonObject d = article(a);
			d.addProperty("collectionId", AccountApi.collectionId(st, r.t("userId"), "ARTICLE", s(a, "id")));
			d.addProperty("commentCount", String.valueOf(st.where("articleComments", "articleId", s(a, "id")).size()));
			return ok(d);
		});
		sv.on("articleTextApp/queryArticleCommentListByArticleId.do", r -> {
			List<JsonObject> l = st.where("articleComments", "articleId", r.t("articleId"));
			Store.newestFirst(l, "comTime", "id");
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject c : l) {
				JsonObject u = st.user(s(c, "userId"));
				rows.add(obj("id", s(c, "id"), "articleId", s(c, "articleId"), "nicekName", Store.displayName(u),
						"nickName", Store.displayName(u), "firstUserId", s(c, "userId"), "headUrl", s(u, "headUrl"),
						"comText", s(c, "comText"), "comTime", s(c, "comTime"), "appCode", Store.APP_CODE));
			}
			return ok(rows);
		});
		sv.on("articleTextApp/addArticleCommentByArticleId.app", r -> {
			if (st.find("articles", "id", r.t("articleId")) == null) {
				return fail("文章不存在");
			}
			if (r.t("comText").isEmpty()) {
				return fail("请输入评论内容");
			}
			st.a("articleComments").add(obj("id", String.valueOf(st.nextId("articleComments", "id")), "articleId",
					r.t("articleId"), "userId", r.uid(), "comText", r.t("comText"), "comTime", Store.now()));
			return ok(null);
		});

		// ---- hot spots ----
		sv.on("hotSpotsApp/getHotSpotsListByPage.do", r -> {
			final double lon = parse(r.t("userLon"));
			final double lat = parse(r.t("userLat"));
			final boolean located = !Double.isNaN(lon) && !Double.isNaN(lat) && (lon != 0 || lat != 0);
			String key = r.t("keyWords").isEmpty() ? r.t("keywords") : r.t("keyWords");
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject h : st.list("hotSpots")) {
				if ("1".equals(r.t("isIndex")) && i(h, "isIndex") != 1) {
					continue;
				}
				if (!key.isEmpty() && !s(h, "title").contains(key) && !s(h, "littleTitle").contains(key)
						&& !s(h, "address").contains(key)) {
					continue;
				}
				l.add(h);
			}
			if (located) {
				Collections.sort(l, new Comparator<JsonObject>() {
					@Override
					public int compare(JsonObject x, JsonObject y) {
						return Double.compare(distance(lon, lat, x), distance(lon, lat, y));
					}
				});
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject h : Store.page(l, r.n("currentPage", 1), r.n("pageSize", 10))) {
				JsonObject row = Store.pick(h, "id", "title", "littleTitle", "picUrl", "longitude", "latitude",
						"areaCode", "address");
				row.addProperty("appCode", Store.APP_CODE);
				row.addProperty("userDistance", located ? formatDistance(distance(lon, lat, h)) : "");
				rows.add(row);
			}
			return ok(rows);
		});
		sv.on("hotSpotsApp/queryHotSpotsById.do", r -> {
			JsonObject h = st.find("hotSpots", "id", r.t("id"));
			JsonObject d = Store.pick(h, SPOT_KEYS);
			d.addProperty("appCode", Store.APP_CODE);
			d.add("commFiles", files(h, "hot_spots"));
			if (h == null) {
				JsonObject o = fail("景点不存在");
				o.add("data", d);
				return o;
			}
			return ok(d);
		});

		// ---- jobs ----
		sv.on("jobHuntingApp/getJobHuntingListByPage.do", r -> {
			List<JsonObject> l = st.list("jobs");
			Store.newestFirst(l, "createTime", "id");
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject j : Store.page(l, r.n("currentPage", 1), r.n("pageSize", 5))) {
				rows.add(job(j));
			}
			return ok(obj("dataList", rows));
		});
		sv.on("jobHuntingApp/getJobHuntingDetailById.do", r -> {
			JsonObject j = st.find("jobs", "id", r.t("id"));
			return j == null ? fail("职位不存在") : ok(job(j));
		});
		sv.on("jobHuntingApp/getCandidateListByPage.do", r -> {
			List<JsonObject> l = st.list("candidates");
			Store.newestFirst(l, "createTime", "id");
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject c : Store.page(l, r.n("currentPage", 1), r.n("pageSize", 5))) {
				JsonObject row = job(new JsonObject());
				row.addProperty("id", s(c, "id"));
				row.addProperty("jobName", s(c, "jobName"));
				row.addProperty("company", s(c, "name"));
				row.addProperty("salaryRange", s(c, "salaryRange"));
				row.addProperty("education", s(c, "education"));
				row.addProperty("experience", s(c, "experience"));
				row.addProperty("companyAddress", s(c, "address"));
				row.addProperty("createTime", s(c, "createTime"));
				rows.add(row);
			}
			return ok(obj("dataList", rows));
		});

		// ---- travel ----
		sv.on("agencyApp/getAgencyListByAppPage.do", r -> {
			String key = r.t("keyWords").isEmpty() ? r.t("keywords") : r.t("keyWords");
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject a : st.list("agencies")) {
				if (key.isEmpty() || s(a, "name").contains(key) || s(a, "address").contains(key)
						|| s(a, "content").contains(key)) {
					l.add(a);
				}
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject a : Store.page(l, r.n("currentPage", 1), r.n("pageSize", 5))) {
				JsonObject row = Store.pick(a, AGENCY_KEYS);
				row.addProperty("appCode", Store.APP_CODE);
				rows.add(row);
			}
			return ok(rows);
		});
		sv.on("agencyApp/queryAgencyById.do", r -> {
			JsonObject a = st.find("agencies", "id", r.t("id"));
			JsonObject d = Store.pick(a, AGENCY_KEYS);
			d.addProperty("appCode", Store.APP_CODE);
			d.add("commFiles", files(a, "agency"));
			if (a == null) {
				JsonObject o = fail("旅行社不存在");
				o.add("data", d);
				return o;
			}
			return ok(d);
		});
		sv.on("routeApp/getRouteByPage.do", r -> {
			String key = r.t("keywords").isEmpty() ? r.t("keyWords") : r.t("keywords");
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject t : st.list("routes")) {
				if (key.isEmpty() || s(t, "title").contains(key) || s(t, "content").contains(key)) {
					l.add(t);
				}
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject t : Store.page(l, r.n("currentPage", 1), r.n("pageSize", 5))) {
				JsonObject row = Store.pick(t, "id", "title", "picUrl", "creator", "content", "createTime",
						"updateTime");
				row.addProperty("appCode", Store.APP_CODE);
				rows.add(row);
			}
			return ok(rows);
		});
		sv.on("routeApp/queryRouteById.do", r -> {
			JsonObject t = st.find("routes", "id", r.t("id"));
			JsonObject route = obj("id", i(t, "id"), "title", s(t, "title"), "content", s(t, "content"), "picUrl",
					s(t, "picUrl"), "creator", s(t, "creator"), "createTime", s(t, "createTime"), "updateTime",
					s(t, "updateTime"), "appCode", Store.APP_CODE);
			List<JsonObject> schedules = new ArrayList<JsonObject>();
			for (JsonObject sc : Store.objs(t, "schedules")) {
				List<JsonObject> spots = new ArrayList<JsonObject>();
				for (JsonObject sp : Store.objs(sc, "spots")) {
					spots.add(obj("id", i(sp, "id"), "scheduleId", s(sc, "id"), "spotName", s(sp, "spotName"),
							"content", s(sp, "content"), "picUrl", s(sp, "picUrl"), "createTime", s(t, "createTime"),
							"appCode", Store.APP_CODE));
				}
				schedules.add(obj("schedule", obj("id", i(sc, "id"), "routeId", s(t, "id"), "scheduleTitle",
						s(sc, "scheduleTitle"), "content", s(sc, "content"), "startTime", "", "endTime", "",
						"createTime", s(t, "createTime"), "creator", s(t, "creator"), "appCode", Store.APP_CODE),
						"spots", spots));
			}
			JsonArray files = files(t, "route");
			for (int n = 0; n < files.size(); n++) {
				JsonObject f = files.get(n).getAsJsonObject();
				f.addProperty("linkId", s(f, "linkMdf"));
				f.remove("linkMdf");
			}
			JsonObject d = obj("travelRoute", route, "scheduleModels", schedules, "commFiles", files);
			if (t == null) {
				JsonObject o = fail("线路不存在");
				o.add("data", d);
				return o;
			}
			return ok(d);
		});
		sv.on("tipsApp/getTipsListByAppPage.do", r -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject t : st.list("tips")) {
				if ("1".equals(s(t, "enable"))) {
					JsonObject row = Store.pick(t, "id", "name", "englishName", "picUrl", "linkUrl", "createTime",
							"enable");
					row.addProperty("appCode", Store.APP_CODE);
					rows.add(row);
				}
			}
			return ok(rows);
		});
		sv.on("convenienceApp/getConvenienceToolsList.do", r -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject t : st.list("tools")) {
				rows.add(Store.pick(t, "name", "pic", "url"));
			}
			return ok(rows);
		});

		// ---- daily draw pages (the WebView sends the cookie ticket=<ticket>) ----
		sv.page("luckyDrawH5/init.h5", r -> {
			if (r.user == null) {
				return html("每日抽奖", "<p>请先登录后再参加抽奖。</p>");
			}
			JsonObject today = drawnToday(r.uid());
			StringBuilder b = new StringBuilder();
			b.append("<p>").append(esc(Store.displayName(r.user))).append("，您当前有 <b id=\"score\">")
					.append(i(r.user, "score")).append("</b> 积分。</p>");
			b.append("<p>每天可以免费抽奖一次，奖品：");
			for (JsonObject p : Store.objs(st.app(), "lotteryPrizes")) {
				b.append(esc(s(p, "name"))).append(" ");
			}
			b.append("</p>");
			if (today != null) {
				b.append("<p id=\"result\">今天已经抽过了，结果：").append(esc(s(today, "prizeName")))
						.append("。明天再来吧！</p>");
			} else {
				// drawn on this page by script: the web view sends its ticket cookie with the same-origin request
				b.append("<p><button id=\"draw\" onclick=\"draw(this)\" style=\"padding:12px 32px;border:0;")
						.append("background:#E54E48;color:#fff;border-radius:24px;font-size:16px\">立即抽奖</button></p>")
						.append(SCRIPT);
			}
			return html("每日抽奖", b.toString());
		});
		sv.page("luckyDrawH5/draw.h5", r -> {
			if (r.user == null) {
				return html("抽奖结果", "<p id=\"result\">请先登录后再参加抽奖。</p>");
			}
			JsonObject today = drawnToday(r.uid());
			String text;
			if (today != null) {
				text = "<p id=\"result\">今天已经抽过奖了（" + esc(s(today, "prizeName")) + "），明天再来吧！</p>";
			} else {
				JsonObject prize = drawPrize();
				int points = i(prize, "points");
				r.user.addProperty("score", i(r.user, "score") + points);
				st.a("lotteryRecords").add(obj("id", String.valueOf(st.nextId("lotteryRecords", "id")), "userId",
						r.uid(), "prizeName", s(prize, "name"), "points", points, "createTime", Store.now()));
				text = points > 0 ? "<p id=\"result\">恭喜您获得 " + esc(s(prize, "name")) + "！</p>"
						: "<p id=\"result\">很遗憾，" + esc(s(prize, "name")) + "，明天再来试试吧。</p>";
			}
			return html("抽奖结果", text + "<p>当前积分：<b id=\"score\">" + i(r.user, "score") + "</b></p>");
		});
		sv.page("luckyDrawH5/myRecords.h5", r -> {
			if (r.user == null) {
				return html("抽奖记录", "<p>请先登录后查看抽奖记录。</p>");
			}
			List<JsonObject> l = st.where("lotteryRecords", "userId", r.uid());
			Store.newestFirst(l, "createTime", "id");
			int page = Math.max(1, r.n("currentPage", 1));
			int size = r.n("pageSize", 15);
			List<JsonObject> rows = Store.page(l, page, size);
			StringBuilder b = new StringBuilder();
			if (rows.isEmpty()) {
				b.append("<p>暂无抽奖记录</p>");
			} else {
				b.append("<table><tr><th>时间</th><th>结果</th><th>积分</th></tr>");
				for (JsonObject x : rows) {
					b.append("<tr><td>").append(esc(s(x, "createTime"))).append("</td><td>")
							.append(esc(s(x, "prizeName"))).append("</td><td>").append(i(x, "points"))
							.append("</td></tr>");
				}
				b.append("</table>");
			}
			if (page * size < l.size()) {
				b.append("<p><button onclick=\"more('myRecords.h5?currentPage=").append(page + 1).append("&amp;pageSize=")
						.append(size).append("')\">下一页</button></p>").append(SCRIPT);
			}
			return html("抽奖记录", b.toString());
		});
	}

	// ---- helpers ----

	/** The draw pages' script: draw() puts draw.h5's result and score into this page, more() shows another page. */
	private static final String SCRIPT = "<script>function get(u,f){var x=new XMLHttpRequest();x.open('GET',u);"
			+ "x.onload=function(){f(new DOMParser().parseFromString(x.responseText,'text/html'))};x.send()}"
			+ "function draw(b){get('draw.h5',function(d){var s=d.getElementById('score');"
			+ "b.parentNode.outerHTML=d.getElementById('result').outerHTML;"
			+ "if(s)document.getElementById('score').textContent=s.textContent})}"
			+ "function more(u){get(u,function(d){document.body.innerHTML=d.body.innerHTML})}</script>";

	/** Articles of a classify (a parent classify takes its children's too), filtered by keyword, newest first. */
	private List<JsonObject> articles(String classifyId, String key) {
		List<String> ids = new ArrayList<String>();
		if (!classifyId.isEmpty()) {
			ids.add(classifyId);
			for (JsonObject c : Store.objs(st.find("articleClassifies", "id", classifyId), "children")) {
				ids.add(s(c, "id"));
			}
		}
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject a : st.list("articles")) {
			if ((ids.isEmpty() || ids.contains(s(a, "classifyId")))
					&& (key.isEmpty() || s(a, "title").contains(key) || s(a, "instruction").contains(key))) {
				l.add(a);
			}
		}
		Store.newestFirst(l, "createTime", "id");
		return l;
	}

	private static JsonObject article(JsonObject a) {
		JsonObject row = Store.pick(a, ARTICLE_KEYS);
		row.addProperty("appCode", Store.APP_CODE);
		return row;
	}

	private static JsonObject job(JsonObject j) {
		JsonObject row = Store.pick(j, JOB_KEYS);
		row.addProperty("appCode", Store.APP_CODE);
		return row;
	}

	/** The picture list of a spot/agency/route as commFiles rows. */
	private static JsonArray files(JsonObject owner, String table) {
		JsonArray x = new JsonArray();
		int n = 0;
		for (String url : owner == null ? new ArrayList<String>() : Store.strings(owner, "images")) {
			n++;
			x.add(obj("id", s(owner, "id") + "-" + n, "tableName", table, "linkMdf", s(owner, "id"), "resUrl", url,
					"resName", url.substring(url.lastIndexOf('/') + 1), "resSize", "", "resExt", "png", "addTime",
					s(owner, "createTime"), "appCode", Store.APP_CODE));
		}
		return x;
	}

	private static double parse(String v) {
		try {
			return Double.parseDouble(v);
		} catch (Exception e) {
			return Double.NaN;
		}
	}

	/** Great-circle distance in metres. */
	static double distance(double lon, double lat, JsonObject spot) {
		double lon2 = parse(s(spot, "longitude"));
		double lat2 = parse(s(spot, "latitude"));
		double dLat = Math.toRadians(lat2 - lat);
		double dLon = Math.toRadians(lon2 - lon);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static String formatDistance(double metres) {
		if (metres < 1000) {
			return Math.round(metres) + "m";
		}
		return String.format("%.1fkm", metres / 1000);
	}

	private JsonObject drawnToday(String userId) {
		for (JsonObject x : st.where("lotteryRecords", "userId", userId)) {
			if (s(x, "createTime").startsWith(Store.today())) {
				return x;
			}
		}
		return null;
	}

	private JsonObject drawPrize() {
		List<JsonObject> prizes = Store.objs(st.app(), "lotteryPrizes");
		int total = 0;
		for (JsonObject p : prizes) {
			total += i(p, "weight");
		}
		int pick = st.random.nextInt(Math.max(1, total));
		for (JsonObject p : prizes) {
			pick -= i(p, "weight");
			if (pick < 0) {
				return p;
			}
		}
		return obj("name", "谢谢参与", "points", 0);
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"utf-8\"/>\n"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>\n<title>" + title
				+ "</title>\n<style>body{font-family:sans-serif;margin:16px;color:#333;text-align:center}"
				+ "h1{color:#E54E48;font-size:20px}table{border-collapse:collapse;width:100%}"
				+ "td,th{border:1px solid #ddd;padding:6px}</style>\n</head>\n<body>\n<h1>" + title + "</h1>\n" + body
				+ "\n</body>\n</html>\n";
	}
}
