// Stand-in for the app's backend: "my assets" area (summary, current fund, position lists, income flow,
// trading records, on-the-way list, vouchers). Every reply is computed from the logged-in user's
// account (State.account, stubs/data/accounts.json) and the rules in stubs/data/assets.json.
package com.bridelia.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AssetsApi {

    static void register(StandInServer server) {
        server.route("GET", "/api/user/position/count", AssetsApi::summary);
        server.route("GET", "/api/user/jinhuibao/limit/query", AssetsApi::currentLimit);
        server.route("GET", "/api/user/transactionrecord/list", AssetsApi::currentIncomes);
        server.route("GET", "/api/user/jinhuibao/incomeflow/query", AssetsApi::incomeFlow);
        server.route("GET", "/api/user/spirit/position/query", AssetsApi::positions);
        server.route("GET", "/api/user/spirit/position/uncome", AssetsApi::onTheWay);
        server.route("GET", "/api/user/record", AssetsApi::records);
        server.route("GET", "/api/user/redEnvelope/list", AssetsApi::vouchers);
    }

    static Reply notLoggedIn() {
        return Reply.error(1001, "请先登录");
    }

    /** The family a position belongs to: a summary section of /user/position/count. */
    static String section(JSONObject position) {
        String kind = position.getString("kind");
        if ("honor".equals(kind) || "p2p".equals(kind) || "private".equals(kind)) {
            return kind;
        }
        switch (position.getString("type")) {
            case "6":
                return "dingqi";
            case "x":
                return "project";
            case "o":
                return "otc";
            case "u":
                return "trustpro";
            default:
                return "";
        }
    }

    static BigDecimal num(JSONObject o, String key) {
        BigDecimal v = o == null ? null : o.getBigDecimal(key);
        return v == null ? BigDecimal.ZERO : v;
    }

    static BigDecimal money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP);
    }

    /** An entry's moment: "time" (ms) when the server wrote it, else the seed's day offset under daysKey. */
    static long at(State st, JSONObject o, String daysKey) {
        return o.containsKey("time") ? o.getLongValue("time") : st.daysFromAnchor(o.getDoubleValue(daysKey));
    }

    static String productName(State st, String code, String fallback) {
        JSONObject p = code == null ? null : st.product(code);
        return p != null ? p.getString("fundName") : fallback;
    }

    static List<JSONObject> list(JSONObject account, String key) {
        List<JSONObject> result = new ArrayList<JSONObject>();
        JSONArray array = account.getJSONArray(key);
        if (array != null) {
            for (Object o : array) {
                result.add((JSONObject) o);
            }
        }
        return result;
    }

    /** Shares of a position offered for transfer and not taken yet. */
    static BigDecimal offeredShares(State st, JSONObject position) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject t : st.transfers) {
            if (position.getString("id").equals(t.getString("positionId"))) {
                sum = sum.add(num(t, "enableShares"));
            }
        }
        return sum;
    }

    /** Shares of a position the user may still sell, roll over or redeem. */
    static BigDecimal freeShares(State st, JSONObject position) {
        return num(position, "shares").subtract(offeredShares(st, position)).subtract(num(position, "redeeming"));
    }

    /** The user's holdings by family, the current fund, balance and the totals. */
    static Reply summary(Request req, State st) {
        JSONObject user = st.user(req);
        if (user == null) {
            return notLoggedIn();
        }
        JSONObject account = st.account(user);
        JSONObject current = account.getJSONObject("current");
        BigDecimal currentShares = num(current, "shares");
        BigDecimal total = num(account, "balance").add(currentShares);
        BigDecimal income = num(current, "income");

        Reply reply = Reply.ok(null);
        JSONObject huoqi = new JSONObject(true);
        huoqi.put("totalBalance", money(currentShares));
        huoqi.put("incomeBalance", money(num(current, "income")));
        huoqi.put("enableShare", money(currentShares));
        huoqi.put("enableBalance", money(currentShares));
        huoqi.put("yesterdayIncome", money(num(current, "yesterdayIncome")));
        huoqi.put("cashFundCompany", current.getString("fundCompany"));
        huoqi.put("cashFundCode", current.getString("fundCode"));
        huoqi.put("uncomeBalance", BigDecimal.ZERO);
        huoqi.put("unsettledBalance", money(num(current, "income")));
        reply.put("huoqi", huoqi);

        BigDecimal frozen = BigDecimal.ZERO;
        for (String name : new String[] {"dingqi", "project", "otc", "p2p", "honor", "trustpro", "private"}) {
            BigDecimal sectionTotal = BigDecimal.ZERO;
            BigDecimal sectionIncome = BigDecimal.ZERO;
            for (JSONObject p : list(account, "positions")) {
                if (name.equals(section(p))) {
                    sectionTotal = sectionTotal.add(num(p, "honor".equals(name) ? "shares" : "amount"));
                    sectionIncome = sectionIncome.add(num(p, "income"));
                    if ("dingqi".equals(name)) {
                        frozen = frozen.add(offeredShares(st, p));
                    }
                }
            }
            JSONObject section = new JSONObject(true);
            section.put("totalBalance", money(sectionTotal));
            if (!"private".equals(name)) {
                section.put("incomeBalance", money(sectionIncome));
            }
            if ("dingqi".equals(name)) {
                section.put("uncomeBalance", BigDecimal.ZERO);
                section.put("frozenShare", money(frozen));
                section.put("backShare", BigDecimal.ZERO);
            }
            reply.put(name, section);
        }
        for (JSONObject p : list(account, "positions")) {
            total = total.add(num(p, "amount"));
            income = income.add(num(p, "income"));
        }
        BigDecimal onTheWay = BigDecimal.ZERO;
        for (JSONObject item : onTheWayItems(st, account)) {
            onTheWay = onTheWay.add(item.getBigDecimal("balance"));
        }
        return reply.put("totalBalance", money(total))
                .put("accountBalance", money(num(account, "balance")))
                .put("uncomeBalance", money(onTheWay))
                .put("redeeTransitmAmt", BigDecimal.ZERO)
                .put("totalIncome", money(income))
                .put("strokeCount", list(account, "records").size())
                .put("operateCode", user.getString("operateCode"));
    }

    /** Quick-redemption limits of the current fund and how many the user has used today. */
    static Reply currentLimit(Request req, State st) {
        JSONObject user = st.user(req);
        if (user == null) {
            return notLoggedIn();
        }
        JSONObject current = st.account(user).getJSONObject("current");
        JSONObject rules = st.area("assets").getJSONObject("currentQuick");
        JSONObject data = new JSONObject(true);
        data.put("cashFundCompany", current.getString("fundCompany"));
        data.put("cashFundCode", current.getString("fundCode"));
        data.put("clientTimes", rules.getIntValue("times"));
        data.put("clientBalance", rules.getBigDecimal("limit"));
        data.put("clientTotalFetchtimes", current.getIntValue("quickTimes"));
        data.put("bankRevenueTime", st.now() + State.DAY);
        data.put("revenueTime", st.now());
        data.put("refundTotalBalance", num(current, "shares").longValue());
        data.put("refundTotalFetchbalance", 0);
        return Reply.ok(data);
    }

    /** The user's incomes (newest first) of the given types, optionally of one product. */
    static List<JSONObject> incomes(State st, JSONObject account, List<String> types, String code) {
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (JSONObject i : list(account, "incomes")) {
            if (types.contains(i.getString("type")) && (code == null || code.equals(i.getString("code")))) {
                result.add(i);
            }
        }
        Collections.sort(result, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(at(st, b, "days"), at(st, a, "days"));
            }
        });
        return result;
    }

    /** The current fund's daily incomes (mStockType 8, businessFlag 221), newest first, paged. */
    static Reply currentIncomes(Request req, State st) {
        JSONObject user = st.user(req);
        if (user == null) {
            return notLoggedIn();
        }
        JSONObject account = st.account(user);
        JSONObject current = account.getJSONObject("current");
        List<JSONObject> items = new ArrayList<JSONObject>();
        if ("8".equals(req.param("mStockType")) && "221".equals(req.param("businessFlag"))) {
            JSONObject product = st.product(current.getString("fundCode"));
            for (JSONObject i : incomes(st, account, Collections.singletonList("A0"), current.getString("fundCode"))) {
                JSONObject row = new JSONObject(true);
                row.put("currTime", at(st, i, "days"));
                row.put("businessFlag", "221");
                row.put("balance", money(num(current, "shares")));
                row.put("incomeBalance", money(num(i, "amount")));
                row.put("yieldAnnualized7Day", product == null ? 0 : product.get("yieldAnnualized7Day"));
                row.put("businessDesc", "收益");
                row.put("codesimpleName", productName(st, current.getString("fundCode"), ""));
                row.put("mEntrustDesc", "成功");
                items.add(row);
            }
        }
        return page(req, items, "pageCount");
    }

    /** One page of rows: currentPage (1-based) and the page size under sizeKey; totals at the top level. */
    static Reply page(Request req, List<JSONObject> items, String sizeKey) {
        int size = Math.max(1, req.intParam(sizeKey, 15));
        int page = Math.max(1, req.intParam("currentPage", 1));
        int from = Math.min(items.size(), (page - 1) * size);
        return Reply.ok(new JSONArray(new ArrayList<Object>(items.subList(from, Math.min(items.size(), from + size)))))
                .put("currentPage", page)
                .put(sizeKey, size)
                .put("totalPage", (items.size() + size - 1) / size)
                .put("totalCount", items.size());
    }

    /** Income flow of incomeType (comma-separated types) between startDate and endDate (yyyyMMdd). */
    static Reply incomeFlow(Request req, State st) {
        JSONObject user = st.user(req);
        if (user == null) {
            return notLoggedIn();
        }
        if (req.param("incomeType") == null || req.param("startDate") == null || req.param("endDate") == null) {
            return Reply.error(1, "查询条件不完整");
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        day.setLenient(false);
        long from;
        long to;
        try {
            from = day.parse(req.param("startDate")).getTime();
            to = day.parse(req.param("endDate")).getTime() + State.DAY;
        } catch (ParseException e) {
            return Reply.error(1, "日期格式错误");
        }
        JSONObject names = st.area("assets").getJSONObject("incomeTypes");
        JSONArray data = new JSONArray();
        for (JSONObject i : incomes(st, st.account(user), Arrays.asList(req.param("incomeType").split(",")),
                req.param("cashFundCode"))) {
            long time = at(st, i, "days");
            if (time < from || time >= to) {
                continue;
            }
            JSONObject p = st.product(i.getString("code"));
            JSONObject row = new JSONObject(true);
            row.put("fundCode", i.getString("code"));
            row.put("simpleName", productName(st, i.getString("code"), ""));
            row.put("alias", p == null ? "" : p.getString("alias"));
            row.put("incomeTypeDes", names.getString(i.getString("type")));
            row.put("fundName", productName(st, i.getString("code"), ""));
            row.put("incomeBalance", money(num(i, "amount")));
            row.put("unsettledBalance", money(num(i, "amount")));
            row.put("initDate", time);
            row.put("profitType", i.getString("type"));
            row.put("fundCompany", p == null ? "" : p.getString("fundCompany"));
            data.add(row);
        }
        return Reply.ok(data);
    }

    /** The position rows of one family (mStockType 6, x, o or u); honor, p2p and private holdings have their own pages. */
    static Reply positions(Request req, State st) {
        JSONObject user = st.user(req);
        if (user == null) {
            return notLoggedIn();
        }
        String type = req.param("mStockType");
        if (!Arrays.asList("6", "x", "o", "u").contains(type)) {
            return Reply.error(1, "产品类型错误");
        }
        JSONArray data = new JSONArray();
        for (JSONObject p : list(st.account(user), "positions")) {
            if (type.equals(p.getString("type")) && !Arrays.asList("honor", "p2p", "private").contains(p.getString("kind"))) {
                data.add(positionRow(st, user, p));
            }
        }
        return Reply.ok(data).put("diffDays", 7);
    }

    /**
     * One AssetsFixItemVO row. deferStatus "" when the product cannot roll over (or the holding says so),
     * "2" while rolling over, else "1"; transOk when the product allows transfer and free shares remain;
     * transCancel when the user has an open offer of the product.
     */
    static JSONObject positionRow(State st, JSONObject user, JSONObject p) {
        JSONObject product = st.product(p.getString("code"));
        BigDecimal shares = num(p, "shares");
        BigDecimal free = freeShares(st, p);
        boolean productRolls = product != null && product.getIntValue("deferStatus") == 2;
        String ownDefer = p.getString("deferStatus");
        String deferStatus = !productRolls || "".equals(ownDefer) ? "" : "2".equals(ownDefer) ? "2" : "1";
        boolean transferable = product != null && product.getIntValue("transFlag") == 1;
        JSONObject row = new JSONObject(true);
        row.put("codesimpleName", productName(st, p.getString("code"), p.getString("code")));
        row.put("fundCode", p.getString("code"));
        row.put("fundCompany", product == null ? "" : product.getString("fundCompany"));
        row.put("currentBalance", money(num(p, "amount")));
        row.put("incomeBalance", money(num(p, "income")));
        row.put("expirationTime", product == null ? 0 : st.date(product, "accrualEnd"));
        row.put("enableShare", free.intValue());
        row.put("deferShare", "2".equals(deferStatus) ? num(p, "deferShares").intValue() : 0);
        row.put("openPrice", shares.signum() == 0 ? BigDecimal.ONE
                : num(p, "amount").divide(shares, 4, RoundingMode.HALF_UP));
        row.put("incomeRatio", product == null ? 0 : product.get("expectYID"));
        row.put("opEntrustWay", p.containsKey("opEntrustWay") ? p.getString("opEntrustWay") : "");
        row.put("mStockType", p.getString("type"));
        row.put("projectCode", product == null || product.getString("group") == null ? "" : product.getString("group"));
        row.put("deferStatus", deferStatus);
        row.put("transFlag", transferable ? "1" : "0");
        row.put("transOk", transferable && free.signum() > 0 ? "1" : "0");
        row.put("transCancel", offeredShares(st, p).signum() > 0 ? "1" : "0");
        return row;
    }

    /**
     * Money on its way: holdings whose product has not started accruing, holdings being redeemed,
     * and normal withdrawals that have not arrived yet.
     */
    static List<JSONObject> onTheWayItems(State st, JSONObject account) {
        long now = st.now();
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject p : list(account, "positions")) {
            JSONObject product = st.product(p.getString("code"));
            if (product != null && st.date(product, "accrualStart") > now) {
                items.add(onTheWayItem(money(num(p, "amount")), at(st, p, "buyDays"), product.getString("fundName"), "待起息"));
            }
            if (num(p, "redeeming").signum() > 0) {
                items.add(onTheWayItem(money(num(p, "redeemingBalance")), p.getLongValue("redeemTime"),
                        productName(st, p.getString("code"), ""), "赎回中"));
            }
        }
        for (JSONObject f : list(account, "balanceFlows")) {
            if ("2".equals(f.getString("type")) && f.containsKey("arrivalDays") && st.daysFromAnchor(f.getDoubleValue("arrivalDays")) > now
                    || "2".equals(f.getString("type")) && f.getLongValue("arrivalTime") > now) {
                items.add(onTheWayItem(money(num(f, "amount")), at(st, f, "days"), "账户余额", "提现在途"));
            }
        }
        return items;
    }

    static JSONObject onTheWayItem(BigDecimal balance, long time, String name, String type) {
        JSONObject row = new JSONObject(true);
        row.put("balance", balance);
        row.put("currTime", time);
        row.put("fundSimpleName", name);
        row.put("mStockType", type);
        return row;
    }

    static Reply onTheWay(Request req, State st) {
        JSONObject user = st.user(req);
        if (user == null) {
            return notLoggedIn();
        }
        return Reply.ok(new JSONArray(new ArrayList<Object>(onTheWayItems(st, st.account(user)))));
    }

    /** Trading records, newest first, paged by currentPage and pageCount. */
    static Reply records(Request req, State st) {
        JSONObject user = st.user(req);
        if (user == null) {
            return notLoggedIn();
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject r : list(st.account(user), "records")) {
            JSONObject product = r.getString("code") == null ? null : st.product(r.getString("code"));
            JSONObject row = new JSONObject(true);
            row.put("currTimeMillisecond", at(st, r, "days"));
            row.put("transactionType", r.getString("type"));
            row.put("transactionTypeDesc", r.getString("typeDesc"));
            row.put("shortName", product != null ? product.getString("fundName") : r.getString("name"));
            row.put("fullName", product != null ? product.getString("alias") + product.getString("title") : r.getString("name"));
            row.put("amount", money(num(r, "amount")));
            row.put("transactionStatus", r.getString("status"));
            row.put("transactionStatusDesc", r.getString("statusDesc"));
            row.put("arrivalTime", r.containsKey("arrivalDays")
                    ? day.format(new java.util.Date(st.daysFromAnchor(r.getDoubleValue("arrivalDays"))))
                    : r.containsKey("arrivalTime") ? day.format(new java.util.Date(r.getLongValue("arrivalTime"))) : "");
            row.put("unit", r.containsKey("unit") ? r.getString("unit") : "元");
            row.put("payWay", r.containsKey("payWay") ? r.getJSONArray("payWay") : new JSONArray());
            rows.add(row);
        }
        return page(req, rows, "pageCount");
    }

    /** Vouchers by giveStatus: 1 usable (not used, not expired), 2 the others (used or expired). */
    static Reply vouchers(Request req, State st) {
        JSONObject user = st.user(req);
        if (user == null) {
            return notLoggedIn();
        }
        String wanted = req.param("giveStatus");
        if (!"1".equals(wanted) && !"2".equals(wanted)) {
            return Reply.error(1, "代金券状态错误");
        }
        long now = st.now();
        JSONArray data = new JSONArray();
        for (JSONObject v : list(st.account(user), "vouchers")) {
            long end = v.containsKey("expireTime") ? v.getLongValue("expireTime") : st.daysFromAnchor(v.getDoubleValue("expireDays"));
            String status = v.getBooleanValue("used") ? "2" : end <= now ? "4" : "1";
            if ("1".equals(wanted) != "1".equals(status)) {
                continue;
            }
            JSONArray codes = v.getJSONArray("codes") == null ? new JSONArray() : v.getJSONArray("codes");
            JSONArray products = new JSONArray();
            for (Object code : codes) {
                products.add(new JSONObject(true).fluentPut("productCode", code)
                        .fluentPut("productName", productName(st, (String) code, (String) code)));
            }
            JSONObject row = new JSONObject(true);
            row.put("fundCode", v.getString("id"));
            row.put("fundName", "代金券");
            row.put("currentBalance", money(num(v, "amount")));
            row.put("frozenBalance", BigDecimal.ZERO);
            row.put("usedBalance", v.getBooleanValue("used") ? money(num(v, "amount")) : BigDecimal.ZERO);
            row.put("payRatio", 0);
            row.put("giveType", codes.isEmpty() ? "1" : "2");
            row.put("beginDate", st.daysFromAnchor(-30));
            row.put("endDate", end);
            row.put("enFundCode", products);
            row.put("giveStatus", status);
            row.put("dealFlag", "0");
            row.put("giveInfo", "满" + num(v, "minAmount").stripTrailingZeros().toPlainString() + "元可用");
            row.put("hopeDate", 0);
            row.put("useTime", 0);
            row.put("positionStr", v.getString("id"));
            data.add(row);
        }
        return Reply.ok(data);
    }
}
