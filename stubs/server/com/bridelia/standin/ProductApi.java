// Stand-in for the app's backend: product area (random number, product lists, transfer offers, adverts,
// product details, prebook messages, reservations). Every reply is computed from State and the request.
package com.bridelia.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class ProductApi {

    /** Keys of a list row (ProductItemVO) copied from the product as they are. */
    private static final String[] ROW_KEYS = {"code", "rateType", "fundName", "title", "expectYID", "yieldAnnualized7Day",
            "fundCompany", "remainMoney", "floorApplAmunt", "eachPrice", "buyPattern", "alias", "regularTerm", "group",
            "yidDesc", "yidDescFloat", "shareURL", "shareDetail", "userRiskRank", "riskRank", "deferStatus", "buyDescr",
            "isTotalMoneyCaps", "isActivity", "activityDescr"};
    /** Keys of a detail (FundFixedDetailVO "data") copied from the product as they are. */
    private static final String[] DETAIL_KEYS = {"code", "productType", "fundCompany", "totalMoney", "eachPrice",
            "increaseMoney", "firstBuy", "promptInfo", "alias", "deferInfo", "reward", "people", "regularTerm",
            "interestRateName", "interestRateValue", "demandDeposits", "transFlag", "isActivity", "activityDescr", "title",
            "yidDesc", "riskAppraisal", "defaultRiskRank", "netType", "yield1Day", "yieldAnnualized7Day", "riskRank",
            "shareDetail", "shareURL", "userRiskRank", "deferStatus", "buyDescr"};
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
        long now = st.now();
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
        long now = st.now();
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
        return detail(st, st.product(req.var("code")));
    }

    static Reply currentDetail(Request req, State st) {
        JSONObject p = st.product(req.var("code"));
        return detail(st, p != null && req.var("company").equals(p.getString("fundCompany")) ? p : null);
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

    /** A product detail: fields in "data", explain[] ({title, content}) at the top level. */
    private static Reply detail(State st, JSONObject p) {
        if (p == null) {
            return Reply.error(1, "产品不存在");
        }
        JSONObject data = new JSONObject(true);
        for (String key : DETAIL_KEYS) {
            if (p.containsKey(key)) {
                data.put(key, p.get(key));
            }
        }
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
        return Reply.ok(data).put("explain", explain).put("currentTime", st.now());
    }
}
