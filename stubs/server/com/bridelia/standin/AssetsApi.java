// Stand-in for the app's backend: "my assets" area (summary, current fund, position lists, income flow,
// trading records, on-the-way list, vouchers; balance, its flows, recharge and withdrawal with an SMS
// code; rollover, transfer offers and their revocation; honor holdings and their redemption). Every
// reply is computed from the logged-in user's account (State.account, stubs/data/accounts.json), the
// transfer offers (State.transfers) and the rules in stubs/data/assets.json.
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
        server.route("GET", "/api/user/transactionrecord/list", AssetsApi::currentIncomes);
        server.route("GET", "/api/user/jinhuibao/incomeflow/query", AssetsApi::incomeFlow);
        server.route("GET", "/api/user/spirit/position/query", AssetsApi::positions);
        server.route("GET", "/api/user/spirit/position/uncome", AssetsApi::onTheWay);
        server.route("GET", "/api/user/record", AssetsApi::records);
        server.route("GET", "/api/user/redEnvelope/list", AssetsApi::vouchers);
        server.route("GET", "/api/user/balance/list", AssetsApi::balanceFlows);
        server.route("GET", "/api/user/balance/rechargeOffline", AssetsApi::offlineRecharges);
        server.route("POST", "/api/user/recharge.decryption", AssetsApi::recharge);
        server.route("GET", "/api/user/balance/limit/query", AssetsApi::withdrawLimit);
        server.route("POST", "/api/user/withdraw.decryption", AssetsApi::withdraw);
        server.route("POST", "/api/user/spirit/defer.decryption", AssetsApi::rollover);
        server.route("GET", "/api/user/trans/info", AssetsApi::transferInfo);
        server.route("POST", "/api/user/trans/buy.decryption", AssetsApi::offerTransfer);
        server.route("POST", "/api/user/spirit/transfer.decryption", AssetsApi::offerOldTransfer);
        server.route("GET", "/api/financial/user/transferRepealQuery", AssetsApi::revocableOffers);
        server.route("POST", "/api/financial/user/transferRepeal", AssetsApi::revokeOffers);
        server.route("GET", "/api/user/honor/position", AssetsApi::honorHoldings);
        server.route("GET", "/api/share/redeemIncome", AssetsApi::redeemIncome);
        server.route("POST", "/api/user/redeemSubmit.decryption", AssetsApi::redeemHonor);
        server.route("GET", "/api/fx/redeemCancel", AssetsApi::cancelRedeem);
        server.route("GET", "/web/assets/honor", AssetsApi::honorPage);
        server.route("GET", "/web/assets/private", AssetsApi::privatePage);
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

    /** Days from a moment (or the product's accrual start, when later) to its accrual end, whole days up. */
    static long termDays(State st, JSONObject product, long from) {
        long start = Math.max(from, st.date(product, "accrualStart"));
        return Math.max(0, (st.date(product, "accrualEnd") - start + State.DAY - 1) / State.DAY);
    }

    /** The income an amount earns at an annual rate (percent) over a number of days, a year of 365. */
    static BigDecimal expectedIncome(BigDecimal amount, BigDecimal ratePercent, long days) {
        return money(amount.multiply(ratePercent).multiply(BigDecimal.valueOf(days)).divide(BigDecimal.valueOf(36500), 4,
                RoundingMode.HALF_UP));
    }

    /** The income a holding earns from now to its end, at its product's rate. */
    static BigDecimal incomeToCome(State st, JSONObject position) {
        JSONObject product = st.product(position.getString("code"));
        return product == null ? BigDecimal.ZERO
                : expectedIncome(num(position, "amount"), product.getBigDecimal("expectYID"), termDays(st, product, st.now()));
    }

    /** Shares that left the user's fixed-type holdings (type 6, honor ones too): sold through offers or redeemed. */
    static BigDecimal backShares(JSONObject account) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject p : list(account, "positions")) {
            if ("6".equals(p.getString("type"))) {
                sum = sum.add(num(p, "soldShares")).add(num(p, "redeeming"));
            }
        }
        return sum;
    }

    /**
     * Days before a rolling holding's end date in which its rollover can no longer be set: a rollover joins
     * the next period, which raises in the days before this one ends, for as long as the product raised.
     */
    static int rolloverDays(State st, JSONObject product) {
        return (int) ((st.date(product, "end") - st.date(product, "start")) / State.DAY);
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
        huoqi.put("uncomeBalance", expectedIncome(currentShares, num(st.product(current.getString("fundCode")),
                "yieldAnnualized7Day"), 1));
        huoqi.put("unsettledBalance", money(num(current, "income")));
        reply.put("huoqi", huoqi);

        BigDecimal frozen = BigDecimal.ZERO;
        BigDecimal toCome = BigDecimal.ZERO;
        for (String name : new String[] {"dingqi", "project", "otc", "p2p", "honor", "trustpro", "private"}) {
            BigDecimal sectionTotal = BigDecimal.ZERO;
            BigDecimal sectionIncome = BigDecimal.ZERO;
            for (JSONObject p : list(account, "positions")) {
                if (name.equals(section(p))) {
                    sectionTotal = sectionTotal.add(num(p, "honor".equals(name) ? "shares" : "amount"));
                    sectionIncome = sectionIncome.add(num(p, "income"));
                    if ("dingqi".equals(name)) {
                        frozen = frozen.add(offeredShares(st, p));
                        toCome = toCome.add(incomeToCome(st, p));
                    }
                }
            }
            JSONObject section = new JSONObject(true);
            section.put("totalBalance", money(sectionTotal));
            if (!"private".equals(name)) {
                section.put("incomeBalance", money(sectionIncome));
            }
            if ("dingqi".equals(name)) {
                section.put("uncomeBalance", money(toCome));
                section.put("frozenShare", money(frozen));
                section.put("backShare", money(backShares(account)));
            }
            reply.put(name, section);
        }
        BigDecimal redeeming = BigDecimal.ZERO;
        for (JSONObject p : list(account, "positions")) {
            total = total.add(num(p, "amount"));
            income = income.add(num(p, "income"));
            redeeming = redeeming.add(num(p, "redeemingBalance"));
        }
        BigDecimal onTheWay = BigDecimal.ZERO;
        for (JSONObject item : onTheWayItems(st, account)) {
            onTheWay = onTheWay.add(item.getBigDecimal("balance"));
        }
        return reply.put("totalBalance", money(total))
                .put("accountBalance", money(num(account, "balance")))
                .put("uncomeBalance", money(onTheWay))
                .put("redeeTransitmAmt", money(redeeming))
                .put("totalIncome", money(income))
                .put("strokeCount", list(account, "records").size())
                .put("operateCode", user.getString("operateCode"));
    }

    /** The user's incomes (newest first) of the given types, optionally of one product. */
    static List<JSONObject> incomes(State st, JSONObject account, List<String> types, String code) {
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (JSONObject i : list(account, "incomes")) {
            if (types.contains(i.getString("type")) && (code == null || code.equals(i.getString("code")))) {
                result.add(i);
            }
        }
        return newestFirst(st, result);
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
        int diffDays = 0;
        for (JSONObject p : list(st.account(user), "positions")) {
            if (type.equals(p.getString("type")) && !Arrays.asList("honor", "p2p", "private").contains(p.getString("kind"))) {
                JSONObject row = positionRow(st, user, p);
                data.add(row);
                if (!"".equals(row.getString("deferStatus"))) {
                    diffDays = Math.max(diffDays, rolloverDays(st, st.product(p.getString("code"))));
                }
            }
        }
        return Reply.ok(data).put("diffDays", diffDays);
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
        row.put("incomeRatio", product == null ? 0 : product.getBigDecimal("expectYID").movePointLeft(2));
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
                    || "2".equals(f.getString("type")) && f.getLongValue("arrivalAt") > now) {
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
            JSONObject types = st.area("assets").getJSONObject("recordTypes");
            row.put("transactionType", types.containsKey(r.getString("type")) ? types.getString(r.getString("type")) : r.getString("type"));
            row.put("transactionTypeDesc", r.getString("typeDesc"));
            row.put("shortName", product != null ? product.getString("fundName") : r.getString("name"));
            row.put("fullName", product != null ? product.getString("alias") + product.getString("title") : r.getString("name"));
            row.put("amount", money(num(r, "amount")));
            row.put("transactionStatus", r.getString("status"));
            row.put("transactionStatusDesc", r.getString("statusDesc"));
            row.put("arrivalTime", r.containsKey("arrivalDays")
                    ? day.format(new java.util.Date(st.daysFromAnchor(r.getDoubleValue("arrivalDays"))))
                    : r.containsKey("arrivalTime") ? r.getString("arrivalTime") : "");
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

    // ---- balance: flows, recharge, withdrawal ----

    static BigDecimal decimal(String text) {
        try {
            return text == null ? null : new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The checks of a trade: session, opened account, the one-time random token, the trade password
     * (plain: the PassGuard stand-in encrypts nothing). Null when all pass.
     */
    static Reply checkTrade(Request req, State st, JSONObject user) {
        if (user == null) {
            return notLoggedIn();
        }
        if (user.getIntValue("accountStatus") != 1) {
            return Reply.error(2, "请先开户");
        }
        if (!st.useRandomToken(req.param("randomToken"))) {
            return Reply.error(3, "请求已失效，请重新提交");
        }
        if (!user.getString("tradePassword").equals(req.param("password"))) {
            return Reply.error(4, "交易密码错误");
        }
        return null;
    }

    static JSONObject card(JSONObject account, String bankNo, String cardNo) {
        for (JSONObject c : list(account, "cards")) {
            if (c.getString("bankNo").equals(bankNo) && c.getString("cardNo").equals(cardNo)) {
                return c;
            }
        }
        return null;
    }

    /** Adds a trading record, newest first, as the other areas write them (time, type, typeDesc, code, name, ...). */
    static JSONObject addRecord(State st, JSONObject account, String type, String typeDesc, String code, String name,
            BigDecimal amount, String status, String statusDesc, JSONArray payWay) {
        JSONObject record = new JSONObject(true);
        record.put("time", st.now());
        record.put("type", type);
        record.put("typeDesc", typeDesc);
        record.put("code", code == null ? "" : code);
        record.put("name", name);
        record.put("amount", amount);
        record.put("status", status);
        record.put("statusDesc", statusDesc);
        record.put("payWay", payWay);
        account.getJSONArray("records").add(0, record);
        return record;
    }

    static JSONArray payWay(String name, BigDecimal value, String plusOrMinus) {
        JSONArray ways = new JSONArray();
        ways.add(new JSONObject(true).fluentPut("name", name).fluentPut("value", value).fluentPut("plusOrMinus", plusOrMinus));
        return ways;
    }

    static JSONArray flows(JSONObject account) {
        if (!account.containsKey("balanceFlows")) {
            account.put("balanceFlows", new JSONArray());
        }
        return account.getJSONArray("balanceFlows");
    }

    static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(time));
    }

    static String bankName(JSONObject account, String bankNo) {
        for (JSONObject c : list(account, "cards")) {
            if (c.getString("bankNo").equals(bankNo)) {
                return c.getString("bankName");
            }
        }
        return bankNo;
    }

    /** The flows of the given types, newest first. */
    static List<JSONObject> flowsOf(State st, JSONObject account, String type) {
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (JSONObject f : list(account, "balanceFlows")) {
            if (type.equals(f.getString("type"))) {
                result.add(f);
            }
        }
        return newestFirst(st, result);
    }

    /** Sorts items by their "days" date, newest first. */
    static List<JSONObject> newestFirst(State st, List<JSONObject> items) {
        Collections.sort(items, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(at(st, b, "days"), at(st, a, "days"));
            }
        });
        return items;
    }

    /** Recharges (flowType 1) or withdrawals (flowType 2), newest first, paged by currentPage and pageSize. */
    static Reply balanceFlows(Request req, State st) {
        JSONObject user = st.user(req);
        if (user == null) {
            return notLoggedIn();
        }
        String type = req.param("flowType");
        if (!"1".equals(type) && !"2".equals(type)) {
            return Reply.error(1, "流水类型错误");
        }
        JSONObject account = st.account(user);
        boolean recharge = "1".equals(type);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject f : flowsOf(st, account, type)) {
            String cardNo = f.getString("cardNo") == null ? "" : f.getString("cardNo");
            JSONObject row = new JSONObject(true);
            row.put("amount", money(num(f, "amount")));
            row.put("busiType", type);
            row.put("plusOrMinus", recharge ? "1" : "2");
            row.put("plusOrMinusOfDetail", recharge ? "2" : "1");
            row.put("color", recharge ? "1" : "2");
            row.put("colorOfDetail", recharge ? "2" : "1");
            row.put("orderDate", at(st, f, "days"));
            row.put("respCode", "0000");
            row.put("respDesc", f.getString("status"));
            row.put("busiTypeDesc", recharge ? "充值" : f.getBooleanValue("quick") ? "快速提现" : "普通提现");
            row.put("bankCode", f.getString("bankNo"));
            row.put("bankCardNo", cardNo.substring(Math.max(0, cardNo.length() - 4)));
            row.put("bankName", bankName(account, f.getString("bankNo")));
            row.put("status", f.getString("status"));
            rows.add(row);
        }
        return page(req, rows, "pageSize");
    }

    /** Offline recharges (by recharge code), newest first, paged by currentPage and pageSize. */
    static Reply offlineRecharges(Request req, State st) {
        JSONObject user = st.user(req);
        if (user == null) {
            return notLoggedIn();
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject f : flowsOf(st, st.account(user), "3")) {
            JSONObject row = new JSONObject(true);
            row.put("transAmt", money(num(f, "amount")));
            row.put("userNameText", user.getString("clientName"));
            row.put("rechargeCode", f.getString("rechargeCode"));
            row.put("plusOrMinus", "1");
            row.put("plusOrMinusOfDetail", "1");
            row.put("color", "1");
            row.put("orderDate", at(st, f, "days"));
            row.put("busiTypeDesc", "线下充值");
            row.put("bankName", "线下转账");
            row.put("status", f.getString("status"));
            rows.add(row);
        }
        return page(req, rows, "pageSize");
    }

    /** Moves transAmt from the bound card (bankNo, bankAccount) into the balance, within the card's single limit. */
    static Reply recharge(Request req, State st) {
        JSONObject user = st.user(req);
        Reply refused = checkTrade(req, st, user);
        if (refused != null) {
            return refused;
        }
        JSONObject account = st.account(user);
        JSONObject card = card(account, req.param("bankNo", ""), req.param("bankAccount", ""));
        if (card == null) {
            return Reply.error(5, "银行卡不存在");
        }
        BigDecimal amount = decimal(req.param("transAmt"));
        if (amount == null || amount.signum() <= 0 || amount.stripTrailingZeros().scale() > 2) {
            return Reply.error(6, "充值金额有误");
        }
        if (card.containsKey("singleLimit") && amount.compareTo(card.getBigDecimal("singleLimit")) > 0) {
            return Reply.error(7, "超过银行卡单笔限额");
        }
        account.put("balance", num(account, "balance").add(amount));
        flows(account).add(new JSONObject(true).fluentPut("type", "1").fluentPut("amount", amount).fluentPut("time", st.now())
                .fluentPut("bankNo", card.getString("bankNo")).fluentPut("cardNo", card.getString("cardNo"))
                .fluentPut("status", "成功"));
        addRecord(st, account, "7", "余额充值", null, "账户余额", amount, "1", "成功",
                payWay(card.getString("bankName"), amount, "2"));
        return Reply.ok(null);
    }

    /** The user's quick withdrawals today. */
    static int quickWithdrawalsToday(State st, JSONObject account) {
        int count = 0;
        for (JSONObject f : flowsOf(st, account, "2")) {
            if (f.getBooleanValue("quick") && day(at(st, f, "days")).equals(day(st.now()))) {
                count++;
            }
        }
        return count;
    }

    /** Quick-withdrawal limits (single amount, times a day, used today) and when a normal withdrawal arrives. */
    static Reply withdrawLimit(Request req, State st) {
        JSONObject user = st.user(req);
        if (user == null) {
            return notLoggedIn();
        }
        JSONObject rules = st.area("assets").getJSONObject("withdraw");
        JSONObject data = new JSONObject(true);
        data.put("singleLimit", rules.getBigDecimal("singleLimit"));
        data.put("dailyStrokeCount", rules.getIntValue("dailyCount"));
        data.put("withdrawnStrokeCount", quickWithdrawalsToday(st, st.account(user)));
        data.put("ordinaryArrivalTime", st.now() + rules.getIntValue("normalDays") * State.DAY);
        return Reply.ok(data);
    }

    /**
     * Withdraws transAmt from the balance to the bound card (bankCode, cardNo) after the SMS code sent
     * for "withdraw"; withdrawType 0 (quick) needs the amount within the single limit and a quick
     * withdrawal left today, 1 (normal) arrives after the rule's days.
     */
    static Reply withdraw(Request req, State st) {
        JSONObject user = st.user(req);
        // The SMS code is checked before checkTrade uses up the random token: after a wrong code the request
        // stays good for the right one.
        if (user != null && (!user.getString("mobile").equals(req.param("mobile")) || !takeVcode(st, user.getString("mobile"),
                "withdraw", req.param("verifyCode")))) {
            return Reply.error(8, "短信验证码错误");
        }
        Reply refused = checkTrade(req, st, user);
        if (refused != null) {
            return refused;
        }
        JSONObject account = st.account(user);
        JSONObject card = card(account, req.param("bankCode", ""), req.param("cardNo", ""));
        if (card == null) {
            return Reply.error(5, "银行卡不存在");
        }
        BigDecimal amount = decimal(req.param("transAmt"));
        if (amount == null || amount.signum() <= 0) {
            return Reply.error(6, "提现金额有误");
        }
        if (amount.compareTo(num(account, "balance")) > 0) {
            return Reply.error(9, "账户余额不足");
        }
        JSONObject rules = st.area("assets").getJSONObject("withdraw");
        boolean quick = "0".equals(req.param("withdrawType"));
        if (quick && (amount.compareTo(rules.getBigDecimal("singleLimit")) > 0
                || quickWithdrawalsToday(st, account) >= rules.getIntValue("dailyCount"))) {
            return Reply.error(10, "超过快速提现额度，请选择普通提现");
        }
        long arrival = quick ? st.now() : st.now() + rules.getIntValue("normalDays") * State.DAY;
        account.put("balance", num(account, "balance").subtract(amount));
        flows(account).add(new JSONObject(true).fluentPut("type", "2").fluentPut("amount", amount).fluentPut("time", st.now())
                .fluentPut("bankNo", card.getString("bankNo")).fluentPut("cardNo", card.getString("cardNo"))
                .fluentPut("quick", quick).fluentPut("arrivalAt", arrival).fluentPut("status", quick ? "成功" : "处理中"));
        addRecord(st, account, "6", "余额提现", null, "账户余额", amount, quick ? "1" : "3", quick ? "成功" : "处理中",
                payWay(card.getString("bankName"), amount, "1")).put("arrivalTime", day(arrival));
        return Reply.ok(null);
    }

    // ---- fixed holdings: rollover, transfer offers, revocation ----

    /** The user's fixed holding (type 6) of the product, or null. */
    static JSONObject fixedHolding(JSONObject account, String code) {
        for (JSONObject p : list(account, "positions")) {
            if ("dingqi".equals(section(p)) && p.getString("code").equals(code)) {
                return p;
            }
        }
        return null;
    }

    /**
     * actionIn 1 rolls occurAmount shares of the holding over into the next period, 0 stops rollover;
     * the product must roll over and the holding must not be within its rolloverDays (the list's diffDays) of its end.
     */
    static Reply rollover(Request req, State st) {
        JSONObject user = st.user(req);
        Reply refused = checkTrade(req, st, user);
        if (refused != null) {
            return refused;
        }
        JSONObject position = fixedHolding(st.account(user), req.param("fundCode", ""));
        JSONObject product = position == null ? null : st.product(position.getString("code"));
        if (position == null || !product.getString("fundCompany").equals(req.param("fundCompany"))) {
            return Reply.error(5, "持仓不存在");
        }
        if ("".equals(positionRow(st, user, position).getString("deferStatus"))) {
            return Reply.error(11, "该产品不支持滚存");
        }
        int closedDays = rolloverDays(st, product);
        if (st.date(product, "accrualEnd") - (closedDays - 1) * State.DAY < st.now()) {
            return Reply.error(12, "到期前" + closedDays + "日内不能进行滚存设置");
        }
        if ("1".equals(req.param("actionIn"))) {
            BigDecimal shares = decimal(req.param("occurAmount"));
            if (shares == null || shares.signum() <= 0 || shares.stripTrailingZeros().scale() > 0
                    || shares.compareTo(freeShares(st, position)) > 0) {
                return Reply.error(13, "滚存份数有误");
            }
            position.put("deferStatus", 2);
            position.put("deferShares", shares.intValue());
        } else if ("0".equals(req.param("actionIn"))) {
            if (!"2".equals(position.getString("deferStatus"))) {
                return Reply.error(14, "该持仓未参与滚存");
            }
            position.put("deferStatus", 1);
            position.put("deferShares", 0);
        } else {
            return Reply.error(1, "操作类型错误");
        }
        return Reply.ok(null);
    }

    /** Days from now to the product's accrual end, as the transfer list counts them. */
    static long remainDays(State st, JSONObject product) {
        return Math.max(0, (st.date(product, "accrualEnd") - st.now() + State.DAY - 1) / State.DAY);
    }

    /**
     * A transferable holding's terms: enableNum (free shares), discount (highest, %), price (of a share),
     * fee (fraction), and the two numbers the app adds interest with: rateYear (%) and remainCycle (days).
     */
    static Reply transferInfo(Request req, State st) {
        JSONObject user = st.user(req);
        if (user == null) {
            return notLoggedIn();
        }
        JSONObject position = fixedHolding(st.account(user), req.param("fundCode", ""));
        JSONObject product = position == null ? null : st.product(position.getString("code"));
        if (position == null || !product.getString("fundCompany").equals(req.param("fundCompany"))) {
            return Reply.error(5, "持仓不存在");
        }
        if (!"1".equals(positionRow(st, user, position).getString("transOk"))) {
            return Reply.error(15, "该持仓暂不能转让");
        }
        JSONObject rules = st.area("assets").getJSONObject("transfer");
        JSONObject data = new JSONObject(true);
        data.put("enableNum", freeShares(st, position).intValue());
        data.put("discount", rules.getBigDecimal("maxDiscount"));
        data.put("price", positionRow(st, user, position).getBigDecimal("openPrice"));
        data.put("fee", rules.getBigDecimal("fee"));
        data.put("rateYear", product.getBigDecimal("expectYID"));
        data.put("remainCycle", remainDays(st, product));
        return Reply.ok(data);
    }

    /**
     * The checks of an offer of shares of the holding fundCode (of fundCompany): the trade's, a holding
     * that may be transferred, a whole number of its free shares. Null when all pass.
     */
    static Reply checkOffer(Request req, State st, JSONObject user, BigDecimal shares) {
        Reply refused = checkTrade(req, st, user);
        if (refused != null) {
            return refused;
        }
        JSONObject position = fixedHolding(st.account(user), req.param("fundCode", ""));
        JSONObject product = position == null ? null : st.product(position.getString("code"));
        if (position == null || !product.getString("fundCompany").equals(req.param("fundCompany"))
                || !"1".equals(positionRow(st, user, position).getString("transOk"))) {
            return Reply.error(15, "该持仓暂不能转让");
        }
        if (shares == null || shares.signum() <= 0 || shares.stripTrailingZeros().scale() > 0
                || shares.compareTo(freeShares(st, position)) > 0) {
            return Reply.error(16, "转让份额有误");
        }
        return null;
    }

    /**
     * Offers entrustAmount shares of the holding at ratioSx percent discount: the price of a share (share
     * price plus interest for the remaining days, less the discount), the total and the fee must be the
     * ones the terms give (to the cent); the offer joins the transfer list (State.transfers).
     */
    static Reply offerTransfer(Request req, State st) {
        JSONObject user = st.user(req);
        BigDecimal shares = decimal(req.param("entrustAmount"));
        Reply refused = checkOffer(req, st, user, shares);
        if (refused != null) {
            return refused;
        }
        JSONObject position = fixedHolding(st.account(user), req.param("fundCode", ""));
        JSONObject product = st.product(position.getString("code"));
        JSONObject rules = st.area("assets").getJSONObject("transfer");
        BigDecimal discount = decimal(req.param("ratioSx"));
        if (discount == null || discount.signum() < 0 || discount.compareTo(rules.getBigDecimal("maxDiscount")) > 0) {
            return Reply.error(17, "折让率超限");
        }
        double share = positionRow(st, user, position).getDoubleValue("openPrice");
        double value = share + share * product.getDoubleValue("expectYID") * remainDays(st, product) / 36500;
        BigDecimal price = money(BigDecimal.valueOf(value * (1 - discount.doubleValue() / 100)));
        BigDecimal total = money(price.multiply(shares));
        BigDecimal fee = money(total.multiply(rules.getBigDecimal("fee")));
        if (!near(price, decimal(req.param("entrustPrice"))) || !near(total, decimal(req.param("occurBalance")))
                || !near(fee, decimal(req.param("fareSx")))) {
            return Reply.error(18, "转让价格有误，请重新计算");
        }
        addOffer(st, user, position, product, shares, price, discount, fee, total);
        return Reply.ok(null);
    }

    /**
     * The old transfer screen's offer (buy/TransferActivity): occurShare shares with the checks of
     * offerTransfer and no discount. occurBalance must be what that screen computes (to the cent): the
     * shares at the share price, plus interest at the holding's incomeRatio since the fund detail's
     * lastCalcTime (whole days), less the kind's chargeRatio of the shares' price.
     */
    static Reply offerOldTransfer(Request req, State st) {
        JSONObject user = st.user(req);
        BigDecimal shares = decimal(req.param("occurShare"));
        Reply refused = checkOffer(req, st, user, shares);
        if (refused != null) {
            return refused;
        }
        JSONObject position = fixedHolding(st.account(user), req.param("fundCode", ""));
        JSONObject product = st.product(position.getString("code"));
        JSONObject row = positionRow(st, user, position);
        double principal = shares.doubleValue() * row.getDoubleValue("openPrice");
        long days = (ProductApi.dayStart(ProductApi.now(st)) - ProductApi.dayStart(ProductApi.lastCalcTime(st, product)))
                / State.DAY;
        double value = principal + days * principal * row.getDoubleValue("incomeRatio") / 365;
        double charge = principal * ProductApi.chargeRatio(st, product);
        if (!near(money(BigDecimal.valueOf(value - charge)), decimal(req.param("occurBalance")))) {
            return Reply.error(18, "转让价格有误，请重新计算");
        }
        BigDecimal total = money(BigDecimal.valueOf(value));
        addOffer(st, user, position, product, shares, total.divide(shares, 2, RoundingMode.HALF_UP), BigDecimal.ZERO,
                money(BigDecimal.valueOf(charge)), total);
        return Reply.ok(null);
    }

    /** Puts the user's offer of shares of the holding on the transfer list (State.transfers) and records it. */
    static void addOffer(State st, JSONObject user, JSONObject position, JSONObject product, BigDecimal shares,
            BigDecimal price, BigDecimal discount, BigDecimal fee, BigDecimal total) {
        JSONObject rules = st.area("assets").getJSONObject("transfer");
        JSONObject offer = new JSONObject(true);
        offer.put("allotno", "T" + user.getString("clientId") + st.randomDigits(6));
        offer.put("code", product.getString("code"));
        offer.put("clientId", user.getString("clientId"));
        offer.put("status", "1");
        offer.put("rateYear", money(product.getBigDecimal("expectYID")).toPlainString());
        offer.put("rateYearDesc", product.getString("yidDesc"));
        offer.put("eachPrice", price.toPlainString());
        offer.put("enableShares", shares.intValue() + "");
        offer.put("offeredShares", shares.intValue() + "");
        offer.put("closeDays", (st.now() - st.anchor) / (double) State.DAY + rules.getIntValue("openDays"));
        offer.put("userId", user.getString("userId"));
        offer.put("positionId", position.getString("id"));
        offer.put("discount", discount.toPlainString());
        offer.put("fee", fee.toPlainString());
        st.transfers.add(offer);
        addRecord(st, st.account(user), "8", "转让申请", product.getString("code"), product.getString("fundName"), total, "4", "转让中",
                new JSONArray());
    }

    /** Equal to the cent (the app computes with floats). */
    static boolean near(BigDecimal expected, BigDecimal given) {
        return given != null && expected.subtract(given).abs().compareTo(new BigDecimal("0.01")) <= 0;
    }

    /** True once part of the offer has been bought. */
    static boolean partlySold(JSONObject offer) {
        return num(offer, "offeredShares").compareTo(num(offer, "enableShares")) > 0;
    }

    /**
     * The user's offers of the product (enFundCode) that still have shares to sell, each with its state:
     * entrustStatus 1 while none is sold, 2 once part is (as revoking it would answer); payingNum the
     * shares still on offer.
     */
    static Reply revocableOffers(Request req, State st) {
        JSONObject user = st.user(req);
        if (user == null) {
            return notLoggedIn();
        }
        JSONArray data = new JSONArray();
        for (JSONObject t : st.transfers) {
            if (user.getString("userId").equals(t.getString("userId")) && t.getString("code").equals(req.param("enFundCode"))
                    && num(t, "enableShares").signum() > 0) {
                BigDecimal offered = num(t, "offeredShares");
                JSONObject row = new JSONObject(true);
                row.put("simpleName", productName(st, t.getString("code"), t.getString("code")));
                row.put("entrustPrice", t.getString("eachPrice"));
                row.put("entrustStatus", partlySold(t) ? "2" : "1");
                row.put("allotno", t.getString("allotno"));
                row.put("redeemNum", offered.toPlainString());
                row.put("dealNum", offered.subtract(num(t, "enableShares")).toPlainString());
                row.put("payingNum", num(t, "enableShares").toPlainString());
                data.add(row);
            }
        }
        return Reply.ok(data);
    }

    /**
     * Revokes the offers allotnoS names (comma-separated; names, entrustPrices and entrustStatus run in the
     * same order): the unsold shares of each of the user's offers come back to the holding. One result per
     * offer: entrustStatus 1 revoked, 2 partly (some shares were sold), 0 failed.
     */
    static Reply revokeOffers(Request req, State st) {
        JSONObject user = st.user(req);
        if (user == null) {
            return notLoggedIn();
        }
        if (req.param("allotnoS") == null) {
            return Reply.error(1, "请选择要撤销的转让");
        }
        String[] allotnos = req.param("allotnoS").split(",");
        String[] names = req.param("names", "").split(",");
        String[] prices = req.param("entrustPrices", "").split(",");
        JSONArray data = new JSONArray();
        for (int i = 0; i < allotnos.length; i++) {
            JSONObject offer = null;
            for (JSONObject t : st.transfers) {
                if (t.getString("allotno").equals(allotnos[i]) && user.getString("userId").equals(t.getString("userId"))) {
                    offer = t;
                }
            }
            JSONObject row = new JSONObject(true);
            row.put("name", i < names.length ? names[i] : "");
            row.put("entrustPrice", offer != null ? offer.getString("eachPrice") : i < prices.length ? prices[i] : "0");
            if (offer == null || num(offer, "enableShares").signum() <= 0) {
                row.put("cancelShare", "0");
                row.put("entrustStatus", "0");
            } else {
                row.put("cancelShare", num(offer, "enableShares").toPlainString());
                row.put("entrustStatus", partlySold(offer) ? "2" : "1");
                st.transfers.remove(offer);
            }
            data.add(row);
        }
        return Reply.ok(data);
    }

    // ---- honor holdings: the holdings page, redemption and its income, cancel ----

    static JSONObject honorHolding(State st, JSONObject account, String relateCode) {
        for (JSONObject p : list(account, "positions")) {
            if ("honor".equals(section(p)) && p.getString("id").equals(relateCode)) {
                return p;
            }
        }
        return null;
    }

    static BigDecimal sharePrice(JSONObject position) {
        BigDecimal shares = num(position, "shares");
        return shares.signum() == 0 ? BigDecimal.ONE : num(position, "amount").divide(shares, 4, RoundingMode.HALF_UP);
    }

    /** The honor holdings as the holdings page hands them to the app (AssetsHonorItemVO); relateCode is the holding. */
    static Reply honorHoldings(Request req, State st) {
        JSONObject user = st.user(req);
        if (user == null) {
            return notLoggedIn();
        }
        JSONArray data = new JSONArray();
        for (JSONObject p : list(st.account(user), "positions")) {
            if ("honor".equals(section(p))) {
                JSONObject product = st.product(p.getString("code"));
                JSONObject item = new JSONObject(true);
                item.put("codesimpleName", productName(st, p.getString("code"), p.getString("code")));
                item.put("fundCode", p.getString("code"));
                item.put("relateCode", p.getString("id"));
                item.put("currentBalance", num(p, "shares"));
                item.put("frozenAmount", num(p, "redeeming"));
                item.put("incomeRatio", product == null ? 0 : product.get("expectYID"));
                item.put("eachPrice", sharePrice(p));
                item.put("sill", product == null ? 0 : product.get("floorApplAmunt"));
                item.put("allocation", product == null ? "否" : product.getString("allocation"));
                item.put("carryDate1", product == null ? 0 : st.date(product, "accrualStart"));
                item.put("carryDate2", product == null ? 0 : st.date(product, "accrualEnd"));
                data.add(item);
            }
        }
        return Reply.ok(data);
    }

    /**
     * The redemption of occurShare shares of an honor holding must leave nothing or at least the
     * product's minimum (sill). Null when it may go ahead.
     */
    static Reply checkRedeemShare(State st, JSONObject position, BigDecimal share) {
        if (position == null) {
            return Reply.error(5, "持仓不存在");
        }
        BigDecimal free = freeShares(st, position);
        JSONObject product = st.product(position.getString("code"));
        BigDecimal left = share == null ? null : free.subtract(share);
        if (share == null || share.signum() <= 0 || left.signum() < 0) {
            return Reply.error(19, "赎回份额有误");
        }
        if (left.signum() > 0 && product != null && left.compareTo(product.getBigDecimal("floorApplAmunt")) < 0) {
            return Reply.error(20, "部分赎回需保留" + product.getBigDecimal("floorApplAmunt").stripTrailingZeros().toPlainString() + "元持仓");
        }
        return null;
    }

    /** What redeeming occurShare shares of the holding relateCode pays: occurBalance (principal) and incomeBalance. */
    static Reply redeemIncome(Request req, State st) {
        JSONObject user = st.user(req);
        if (user == null) {
            return notLoggedIn();
        }
        JSONObject position = honorHolding(st, st.account(user), req.param("relateCode", ""));
        BigDecimal share = decimal(req.param("occurShare"));
        Reply refused = checkRedeemShare(st, position, share);
        if (refused != null) {
            return refused;
        }
        JSONObject data = new JSONObject(true);
        data.put("occurBalance", money(share.multiply(sharePrice(position))).toPlainString());
        data.put("incomeBalance", money(num(position, "income").multiply(share).divide(num(position, "shares"), 4,
                RoundingMode.HALF_UP)).toPlainString());
        return Reply.ok(data);
    }

    /** Books the redemption of occurShare shares of the holding relateCode; the shares wait until it is done. */
    static Reply redeemHonor(Request req, State st) {
        JSONObject user = st.user(req);
        Reply refused = checkTrade(req, st, user);
        if (refused != null) {
            return refused;
        }
        JSONObject account = st.account(user);
        JSONObject position = honorHolding(st, account, req.param("relateCode", ""));
        BigDecimal share = decimal(req.param("occurShare"));
        refused = checkRedeemShare(st, position, share);
        if (refused != null) {
            return refused;
        }
        BigDecimal balance = money(share.multiply(sharePrice(position)));
        BigDecimal given = decimal(req.param("occurBalance"));
        if (given != null && !near(balance, given)) {
            return Reply.error(21, "赎回金额有误");
        }
        position.put("redeeming", num(position, "redeeming").add(share));
        position.put("redeemingBalance", num(position, "redeemingBalance").add(balance));
        position.put("redeemTime", st.now());
        addRecord(st, account, "9", "预约赎回", position.getString("code"), productName(st, position.getString("code"), ""),
                balance, "4", "受理中", new JSONArray());
        return Reply.ok(null);
    }

    /** Cancels the pending redemption of the holding relateCode. */
    static Reply cancelRedeem(Request req, State st) {
        JSONObject user = st.user(req);
        if (user == null) {
            return notLoggedIn();
        }
        JSONObject position = honorHolding(st, st.account(user), req.param("relateCode", ""));
        if (position == null || num(position, "redeeming").signum() <= 0) {
            return Reply.error(22, "没有可撤销的赎回申请");
        }
        position.remove("redeeming");
        position.remove("redeemingBalance");
        position.remove("redeemTime");
        return Reply.ok(null);
    }

    /**
     * The honor holdings page: its script lists the holdings of the user its query names (uid, token),
     * else of the session the app set as the page's cookies (State.user), and calls the app's bridge
     * (window.payapp) to redeem, cancel, buy more or show the income.
     */
    static Reply honorPage(Request req, State st) {
        String html = "<html><head><meta charset=\"utf-8\"><title>理财分享</title></head><body><div id=\"list\">加载中...</div>"
                + "<script>var x=new XMLHttpRequest();x.open('GET','/api/user/honor/position'+location.search);"
                + "x.onload=function(){var r=JSON.parse(x.responseText),l=document.getElementById('list');"
                + "if(r.message.code!=0){l.innerHTML=r.message.message;return;}l.innerHTML='';"
                + "r.data.forEach(function(h){var d=document.createElement('div');d.innerHTML='<p>'+h.codesimpleName+' '+h.currentBalance+'份</p>';"
                + "[['赎回',function(){payapp.gotoPrebook(JSON.stringify(h));}],['撤销赎回',function(){payapp.gotoCancel(h.relateCode);}],"
                + "['收益',function(){payapp.gotoProfit(h.fundCode);}],['追加',function(){payapp.gotoBuy(h.fundCode);}]]"
                + ".forEach(function(b){var e=document.createElement('button');e.textContent=b[0];e.onclick=b[1];d.appendChild(e);});"
                + "l.appendChild(d);});};x.send();</script></body></html>";
        return Reply.bytes("text/html;charset=UTF-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** The private holdings page: the private holdings of the user its query or its cookies name (State.user). */
    static Reply privatePage(Request req, State st) {
        JSONObject user = st.user(req);
        StringBuilder rows = new StringBuilder();
        for (JSONObject p : user == null ? new ArrayList<JSONObject>() : list(st.account(user), "positions")) {
            if ("private".equals(section(p))) {
                rows.append("<p>").append(productName(st, p.getString("code"), p.getString("code"))).append(" 持有")
                        .append(money(num(p, "amount")).toPlainString()).append("元 收益")
                        .append(money(num(p, "income")).toPlainString()).append("元</p>");
            }
        }
        String html = "<html><head><meta charset=\"utf-8\"><title>私募优选</title></head><body>"
                + (user == null ? "<p>请先登录</p>" : rows.length() == 0 ? "<p>暂无私募产品持仓</p>" : rows.toString())
                + "</body></html>";
        return Reply.bytes("text/html;charset=UTF-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** True when code is the one /vcode/mobile last sent to mobile for the trade type (kept by BuyApi); a code works once. */
    static boolean takeVcode(State st, String mobile, String type, String code) {
        String sent = st.area("vcodes").getString(mobile + ":" + type);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        st.area("vcodes").remove(mobile + ":" + type);
        return true;
    }
}
