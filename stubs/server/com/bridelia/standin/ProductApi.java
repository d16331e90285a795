// Stand-in for the app's backend: product area (random number, product lists, transfer offers, adverts,
// product and fund details, prebook messages, reservations) and the web pages the detail screens load
// (webAppUrl = /web). Every reply is computed from State, the area file stubs/data/products.json and
// the request.
package com.bridelia.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ProductApi {

    /** Keys of a list row (ProductItemVO) copied from the product as they are. */
    private static final String[] ROW_KEYS = {"code", "rateType", "fundName", "title", "expectYID", "yieldAnnualized7Day",
            "fundCompany", "remainMoney", "floorApplAmunt", "eachPrice", "buyPattern", "alias", "regularTerm", "group",
            "yidDesc", "yidDescFloat", "shareURL", "shareDetail", "userRiskRank", "riskRank", "deferStatus", "buyDescr",
            "isTotalMoneyCaps", "isActivity", "activityDescr"};
    /** Keys of a detail (FundFixedDetailVO "data") copied from the product as they are. */
    private static final String[] DETAIL_KEYS = {"code", "productType", "fundCompany", "totalMoney", "eachPrice",
            "increaseMoney", "promptInfo", "alias", "deferInfo", "reward", "people", "regularTerm",
            "interestRateName", "interestRateValue", "demandDeposits", "transFlag", "isActivity", "activityDescr", "title",
            "yidDesc", "defaultRiskRank", "netType", "yield1Day", "yieldAnnualized7Day", "riskRank",
            "shareDetail", "shareURL", "deferStatus", "buyDescr"};
    private static final int DEFAULT_PAGE_SIZE = 50;

    static void register(StandInServer server) {
        server.route("GET", "/api/randomnumber", ProductApi::randomNumber);
        server.route("GET", "/api/newRecommended", ProductApi::recommended);
        server.route("GET", "/api/online/pages/transdeal", ProductApi::transfers);
        server.route("GET", "/api/advertisement/list", ProductApi::adverts);
        server.route("GET", "/api/fix/{code}", ProductApi::fixedDetail);
        server.route("GET", "/api/current/{company}/{code}", ProductApi::currentDetail);
        server.route("GET", "/api/mobileMessage", ProductApi::prebook);
        server.route("POST", "/api/reserve", ProductApi::reserve);
        server.route("GET", "/api/funds/detail/{company}/{code}", ProductApi::fundDetail);
        // Owned by the user area (user info); the smallest version, for the deep link's login by token.
        server.route("GET", "/web/detail/{code}", (req, st) -> productPage(st, req.var("code"), null));
        server.route("GET", "/web/honor/detail/{code}", (req, st) -> productPage(st, req.var("code"), "honor"));
        server.route("GET", "/web/p2p/detail/{code}", (req, st) -> productPage(st, req.var("code"), "p2p"));
        server.route("GET", "/web/project/detail/{code}", (req, st) -> productPage(st, req.var("code"), "project"));
        server.route("GET", "/web/unfixdetail/{code}/{company}", ProductApi::currentPage);
        server.route("GET", "/web/transfer/detail/{code}", ProductApi::transferPage);
        server.route("GET", "/web/advert/{id}", ProductApi::advertPage);
        // Test controls: the area's state (clock shift, kinds out of service) and the recorded prebooks
        // and reservations.
        server.route("POST", "/standin/products/state", ProductApi::changeState);
        server.route("GET", "/standin/products/requests", ProductApi::recordedRequests);
    }

    /** The server's clock: the machine's, moved by the area's clockShiftDays (a test control). */
    static long now(State st) {
        return st.now() + Math.round(st.area("products").getDoubleValue("clockShiftDays") * State.DAY);
    }

    /** Top-level randomNumber (digits) and randomToken (remembered in State until used). */
    static Reply randomNumber(Request req, State st) {
        return Reply.ok(null).put("randomNumber", st.randomDigits(16)).put("randomToken", st.newRandomToken());
    }

    /** kind in the seed's kinds, flag current|history; history pages by currentPage (1-based) and pageCount. */
    static Reply recommended(Request req, State st) {
        String kind = req.param("kind");
        JSONObject kindInfo = kind == null ? null : st.kinds.getJSONObject(kind);
        if (kindInfo == null) {
            return Reply.error(1, "产品类型错误");
        }
        String flag = req.param("flag", "current");
        if (!"current".equals(flag) && !"history".equals(flag)) {
            return Reply.error(1, "查询类型错误");
        }
        if (st.area("products").getJSONArray("unavailableKinds").contains(kind)) {
            return Reply.error(9, "系统繁忙，请稍后再试");
        }
        long now = now(st);
        List<JSONObject> found = st.products(kind, flag, req.param("group"));
        Reply reply;
        if ("current".equals(flag)) {
            reply = Reply.ok(rows(st, found, now));
        } else {
            int pageSize = Math.max(1, req.intParam("pageCount", DEFAULT_PAGE_SIZE));
            int page = Math.max(1, req.intParam("currentPage", 1));
            int total = found.size();
            int from = Math.min(total, (page - 1) * pageSize);
            reply = Reply.ok(rows(st, found.subList(from, Math.min(total, from + pageSize)), now))
                    .put("currentPage", page)
                    .put("totalPage", (total + pageSize - 1) / pageSize)
                    .put("totalCount", total)
                    .put("pageSize", pageSize)
                    .put("pageCount", pageSize);
        }
        return reply.put("kindDescr", kindInfo.getString("descr")).put("currentTime", now);
    }

    /** Open transfer offers (close date not passed, shares left); remainCycle counts days to the product's accrual end. */
    static Reply transfers(Request req, State st) {
        long now = now(st);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        JSONArray data = new JSONArray();
        for (JSONObject t : st.transfers) {
            JSONObject p = st.product(t.getString("code"));
            long closeAt = st.daysFromAnchor(t.getDoubleValue("closeDays"));
            BigDecimal shares = new BigDecimal(t.getString("enableShares"));
            if (p == null || closeAt <= now || shares.signum() <= 0) {
                continue;
            }
            BigDecimal price = new BigDecimal(t.getString("eachPrice"));
            long remainDays = Math.max(0, (st.date(p, "accrualEnd") - now + State.DAY - 1) / State.DAY);
            JSONObject row = new JSONObject(true);
            row.put("code", p.getString("code"));
            row.put("simpleName", t.containsKey("simpleName") ? t.getString("simpleName") : p.getString("fundName"));
            row.put("status", t.getString("status"));
            row.put("rateYear", t.getString("rateYear"));
            row.put("remainCycle", String.valueOf(remainDays));
            row.put("eachPrice", price.toPlainString());
            row.put("rateYearDesc", t.getString("rateYearDesc"));
            row.put("enableMoney", price.multiply(shares).setScale(2, RoundingMode.HALF_UP).toPlainString());
            row.put("enableShares", shares.toPlainString());
            row.put("closeDate", day.format(new Date(closeAt)));
            row.put("clientId", t.getString("clientId"));
            row.put("fundCompany", p.getString("fundCompany"));
            row.put("allotno", t.getString("allotno"));
            data.add(row);
        }
        return Reply.ok(data).put("currentTime", now);
    }

    static Reply adverts(Request req, State st) {
        JSONArray data = new JSONArray();
        for (JSONObject a : st.adverts) {
            JSONObject row = new JSONObject(true);
            row.put("id", a.getLongValue("id"));
            row.put("title", a.getString("title"));
            row.put("listImage", st.url(a.getString("listImage")));
            row.put("advertImage", st.url(a.getString("advertImage")));
            row.put("type", a.getString("type"));
            row.put("buyStatus", a.getIntValue("buyStatus"));
            row.put("shareContent", a.getString("shareContent"));
            row.put("latestUpdateTime", st.daysFromAnchor(a.getDoubleValue("updatedDays")));
            row.put("detailPageURL", st.url(a.getString("detailPageURL")));
            row.put("code", a.getString("code"));
            row.put("fundCompany", a.getString("fundCompany"));
            row.put("shareUrl", st.url(a.getString("shareUrl")));
            row.put("productKind", a.getString("productKind"));
            row.put("mustLogin", a.getIntValue("mustLogin"));
            data.add(row);
        }
        return Reply.ok(data);
    }

    static Reply fixedDetail(Request req, State st) {
        return detail(st, st.product(req.var("code")), st.user(req));
    }

    static Reply currentDetail(Request req, State st) {
        JSONObject p = st.product(req.var("code"));
        return detail(st, p != null && req.var("company").equals(p.getString("fundCompany")) ? p : null, st.user(req));
    }

    /** Records a prebook SMS request (fundCode, clientMobile). */
    static Reply prebook(Request req, State st) {
        String mobile = req.param("clientMobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return Reply.error(1, "请输入正确的手机号码");
        }
        if (st.product(req.param("fundCode", "")) == null) {
            return Reply.error(2, "产品不存在");
        }
        st.prebooks.add(new LinkedHashMap<String, String>(req.params));
        return Reply.ok(null);
    }

    /** Records a reservation (clientMobile, fundCode, fundName, os, source, clientName, [uid]). */
    static Reply reserve(Request req, State st) {
        if (req.param("clientMobile") == null || req.param("fundCode") == null) {
            return Reply.error(1, "预约信息不完整");
        }
        if (!req.param("clientMobile").matches("1\\d{10}")) {
            return Reply.error(1, "请输入正确的手机号码");
        }
        if (st.product(req.param("fundCode")) == null) {
            return Reply.error(2, "产品不存在");
        }
        st.reservations.add(new LinkedHashMap<String, String>(req.params));
        return Reply.ok(null);
    }

    private static JSONArray rows(State st, List<JSONObject> products, long now) {
        JSONArray rows = new JSONArray();
        for (JSONObject p : products) {
            rows.add(row(st, p, now));
        }
        return rows;
    }

    /** One list row (ProductItemVO); rates are percents, dates ms. */
    static JSONObject row(State st, JSONObject p, long now) {
        JSONObject row = new JSONObject(true);
        row.put("currentTime", now);
        for (String key : ROW_KEYS) {
            if (p.containsKey(key)) {
                row.put(key, p.get(key));
            }
        }
        row.put("activityUrl", st.url(p.getString("activityUrl")));
        row.put("starDateOfRecommend", st.date(p, "start"));
        row.put("endDateOfRecommend", st.date(p, "end"));
        row.put("accrualStartDate", st.date(p, "accrualStart"));
        row.put("accrualEndDate", st.date(p, "accrualEnd"));
        row.put("cashEndDate", st.date(p, "cashEnd"));
        return row;
    }

    /**
     * A product detail: fields in "data", explain[] ({title, content}) at the top level. The user's own
     * fields: firstBuy 1 when the user (null: no one logged in) holds the product; riskAppraisal 1 when the
     * user has a risk appraisal, and userRiskRank the rank it gave (product ranks' scale), else the
     * product's defaultRiskRank.
     */
    private static Reply detail(State st, JSONObject p, JSONObject user) {
        if (p == null) {
            return Reply.error(1, "产品不存在");
        }
        JSONObject data = new JSONObject(true);
        for (String key : DETAIL_KEYS) {
            if (p.containsKey(key)) {
                data.put(key, p.get(key));
            }
        }
        boolean appraised = user != null && user.containsKey("riskAppraisal");
        data.put("firstBuy", user != null && BuyApi.holds(st.account(user), p.getString("code")) ? 1 : 0);
        data.put("riskAppraisal", appraised ? 1 : 0);
        data.put("userRiskRank", appraised ? user.getIntValue("riskAppraisal") : p.getIntValue("defaultRiskRank"));
        data.put("name", p.getString("fundName"));
        data.put("yield", p.get("unfix".equals(p.getString("rateType")) ? "yieldAnnualized7Day" : "expectYID"));
        data.put("purchaseAmount", p.get("floorApplAmunt"));
        data.put("investmentMinMoney", p.get("floorApplAmunt"));
        data.put("leftMoney", p.get("remainMoney"));
        data.put("starDateOfRecommend", st.date(p, "start"));
        data.put("endDateOfRecommend", st.date(p, "end"));
        data.put("dueTime", st.date(p, "accrualEnd"));
        // FundFixedDetailVO reads isTotalMoneyCaps the other way round from the list row (!= 1 means capped).
        data.put("isTotalMoneyCaps", p.getIntValue("isTotalMoneyCaps") == 1 ? 0 : 1);
        data.put("activityUrl", st.url(p.getString("activityUrl")));
        data.put("type", p.getString("kind"));
        JSONArray explain = p.containsKey("explain") ? p.getJSONArray("explain")
                : st.kinds.getJSONObject(p.getString("kind")).getJSONArray("explain");
        return Reply.ok(data).put("explain", explain).put("currentTime", now(st));
    }

    /** A fund's trading figures (data): the kind's transfer charge ratio (products.json) and lastCalcTime. */
    static Reply fundDetail(Request req, State st) {
        JSONObject p = st.product(req.var("code"));
        if (p == null || !req.var("company").equals(p.getString("fundCompany"))) {
            return Reply.error(1, "产品不存在");
        }
        JSONObject data = new JSONObject(true);
        data.put("code", p.getString("code"));
        data.put("fundCompany", p.getString("fundCompany"));
        data.put("name", p.getString("fundName"));
        data.put("chargeRatio", chargeRatio(st, p));
        data.put("lastCalcTime", lastCalcTime(st, p));
        return Reply.ok(data);
    }

    /** The transfer charge ratio of the product's kind (products.json). */
    static double chargeRatio(State st, JSONObject p) {
        return st.area("products").getJSONObject("chargeRatio").getDoubleValue(p.getString("kind"));
    }

    /** The start of the (local) day of a moment. */
    static long dayStart(long time) {
        return time - Math.floorMod(time + TimeZone.getDefault().getOffset(time), State.DAY);
    }

    /**
     * The day the product's interest was last calculated: the start of the server's day until its accrual
     * end (nothing accrues before its accrual start), its accrual end after; never after today.
     */
    static long lastCalcTime(State st, JSONObject p) {
        return Math.min(dayStart(now(st)), st.date(p, "accrualEnd"));
    }

    /** The detail page of a fixed-rate product (kind null: any spirit product), with the page's bridge calls. */
    static Reply productPage(State st, String code, String kind) {
        JSONObject p = st.product(code);
        if (p == null || (kind == null ? !"spirit".equals(p.getString("kind")) : !kind.equals(p.getString("kind")))) {
            return page(404, "产品不存在", "<p>产品不存在</p>");
        }
        StringBuilder body = productSummary(p, p.getString("expectYID"));
        JSONArray explain = p.containsKey("explain") ? p.getJSONArray("explain")
                : st.kinds.getJSONObject(p.getString("kind")).getJSONArray("explain");
        for (int i = 0; i < explain.size(); i++) {
            body.append(button("payapp.showAppAlert(" + i + ")", explain.getJSONObject(i).getString("title")));
        }
        body.append(button("payapp.calculateProfitFunc()", "收益计算"));
        body.append(button("payapp.shareFunc()", "分享"));
        body.append(button("payapp.buyProjectFunc()", "立即购买"));
        return page(200, p.getString("fundName"), body.toString());
    }

    /** The current fund's page (/unfixdetail/{code}/{company}). */
    static Reply currentPage(Request req, State st) {
        JSONObject p = st.product(req.var("code"));
        if (p == null || !"unfix".equals(p.getString("rateType")) || !req.var("company").equals(p.getString("fundCompany"))) {
            return page(404, "产品不存在", "<p>产品不存在</p>");
        }
        StringBuilder body = productSummary(p, p.getString("yieldAnnualized7Day"));
        body.append(button("payapp.calculateProfitFunc()", "收益计算"));
        body.append(button("payapp.buyProjectFunc()", "立即转入"));
        return page(200, p.getString("fundName"), body.toString());
    }

    /** A transfer offer's page: the offer's figures come in the query, as the app sends them. */
    static Reply transferPage(Request req, State st) {
        JSONObject p = st.product(req.var("code"));
        if (p == null) {
            return page(404, "产品不存在", "<p>产品不存在</p>");
        }
        StringBuilder body = new StringBuilder();
        body.append("<h1>").append(esc(p.getString("fundName"))).append("</h1>");
        body.append("<p>").append(esc(req.param("rateYearDesc", "预期年化收益率"))).append("：")
                .append(esc(req.param("rateYear", "--"))).append("%</p>");
        body.append("<p>剩余期限：").append(esc(req.param("remainCycle", "--"))).append("天</p>");
        body.append("<p>转让价格：").append(esc(req.param("eachPrice", "--"))).append("元/份，可转让金额：")
                .append(esc(req.param("enableMoney", "--"))).append("元</p>");
        body.append("<p>截止日期：").append(esc(req.param("closeDate", "--"))).append("</p>");
        body.append(button("payapp.buyProjectFunc()", "立即购买"));
        return page(200, p.getString("fundName"), body.toString());
    }

    /** An advert's page (/advert/{id}), with the bridge calls of the advert detail screen. */
    static Reply advertPage(Request req, State st) {
        for (JSONObject a : st.adverts) {
            if (req.var("id").equals(a.getString("id"))) {
                StringBuilder body = new StringBuilder();
                body.append("<h1>").append(esc(a.getString("title"))).append("</h1>");
                body.append("<p>").append(esc(a.getString("shareContent"))).append("</p>");
                body.append(button("payapp.outDetailFunction()", "查看产品"));
                body.append(button("payapp.outLicaiFunction()", "理财产品"));
                body.append(button("payapp.outTouziFunction()", "投资产品"));
                body.append(button("payapp.outShareFunction()", "分享给好友"));
                return page(200, a.getString("title"), body.toString());
            }
        }
        return page(404, "活动不存在", "<p>活动不存在</p>");
    }

    /**
     * Test control: clockShiftDays (days, may be negative or fractional, that the server's clock
     * runs ahead) and unavailableKinds (comma-separated product kinds whose lists answer "busy").
     */
    static Reply changeState(Request req, State st) {
        JSONObject area = st.area("products");
        for (Map.Entry<String, String> e : req.params.entrySet()) {
            if ("clockShiftDays".equals(e.getKey())) {
                try {
                    area.put("clockShiftDays", Double.parseDouble(e.getValue()));
                } catch (NumberFormatException ex) {
                    return Reply.error(400, 1, "clockShiftDays 不是数字");
                }
            } else if ("unavailableKinds".equals(e.getKey())) {
                area.put("unavailableKinds", new JSONArray(new ArrayList<Object>(
                        Arrays.asList(e.getValue().isEmpty() ? new String[0] : e.getValue().split(",")))));
            } else {
                return Reply.error(400, 1, "未知的状态字段: " + e.getKey());
            }
        }
        return Reply.ok(null);
    }

    /** Test control: the prebook messages and reservations recorded since the last reset. */
    static Reply recordedRequests(Request req, State st) {
        return Reply.plain(new JSONObject(true).fluentPut("prebooks", st.prebooks).fluentPut("reservations", st.reservations));
    }

    private static StringBuilder productSummary(JSONObject p, String rate) {
        StringBuilder body = new StringBuilder();
        body.append("<h1>").append(esc(p.getString("fundName"))).append("</h1>");
        body.append("<p>").append(esc(p.getString("yidDesc"))).append("：").append(esc(rate)).append("%</p>");
        body.append("<p>投资期限：").append(esc(p.getString("regularTerm"))).append("，")
                .append(esc(p.getString("floorApplAmunt"))).append("元起购</p>");
        body.append("<p>").append(esc(p.getString("promptInfo"))).append("</p>");
        return body;
    }

    private static String button(String call, String text) {
        return "<p><button onclick=\"window." + call + "\">" + esc(text) + "</button></p>";
    }

    private static Reply page(int status, String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + esc(title) + "</title></head><body>"
                + body + "</body></html>";
        Reply r = Reply.bytes("text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        r.status = status;
        return r;
    }

    private static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
