// Stand-in for the app's backend: buy area (fixed and transfer buys, the current fund's transfer in and out
// with the quick-redeem quota and arrival times, agreements and rules pages, the fund detail of the old
// transfer screen). Every trade checks the session, the /randomnumber token, the trade password (plain: the
// PassGuard stand-in encrypts nothing) and the amounts against the product and the user's money in
// State.account, then changes that state. Also the trade SMS codes (withdrawJhb, ...) that the user area's
// /vcode/mobile hands on (sendCode); the bank cards the buy screens list are the bank area's (BankApi).
package com.bridelia.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BuyApi {
    static final int CODE_PARAM = 1;
    static final int CODE_PASSWORD = 2;
    static final int CODE_AMOUNT = 3;
    static final int CODE_LOGIN = 9;
    static final String HCZF = "HCZF";

    static void register(StandInServer server) {
        server.route("POST", "/api/user/spirit/buy.decryption", BuyApi::buyFixed);
        server.route("POST", "/api/user/transferBuy/buy.decryption", BuyApi::buyTransfer);
        server.route("POST", "/api/user/jinhuibao/zhuanru.decryption", BuyApi::currentIn);
        server.route("POST", "/api/user/jinhuibao/zhuanchu.decryption", BuyApi::currentOut);
        server.route("GET", "/api/user/jinhuibao/limit/query", BuyApi::limit);
        server.route("GET", "/api/user/jinhuibao/arrivalTime", BuyApi::arrivalTime);
        server.route("GET", "/api/funds/detail/{company}/{code}", BuyApi::fundDetail);
        server.route("GET", "/web/p2p/protocal", BuyApi::loanAgreementPage);
        server.route("GET", "/web/transfer/protocal", BuyApi::transferRulesPage);
        // Test control: a user's money (State.account) as it is now.
        server.route("GET", "/standin/account", (req, st) -> Reply.plain(st.account(st.userByMobile(req.param("mobile", "")))));
    }

    /** One trade's money: where each part comes from, checked before anything changes. */
    private static final class Payment {
        BigDecimal voucherPart = BigDecimal.ZERO;
        BigDecimal currentPart = BigDecimal.ZERO;
        BigDecimal bankPart = BigDecimal.ZERO;
        JSONObject voucher;
        String bankNo;
        String bankName;
        Reply refused;

        JSONArray ways() {
            JSONArray way = new JSONArray();
            if (voucherPart.signum() > 0) {
                way.add(payWay("红包", voucherPart));
            }
            if (currentPart.signum() > 0) {
                way.add(payWay("活宝", currentPart));
            }
            if (bankPart.signum() > 0) {
                way.add(payWay(bankName, bankPart));
            }
            return way;
        }
    }

    // ---- trades ----

    /**
     * A fixed-term buy: payType 0 card, 4 活宝, 5 活宝+card, 8 voucher+card, 9 voucher+活宝+card, a voucher+活宝;
     * amount (money), deferStatus 2 = roll over at the end.
     */
    static Reply buyFixed(Request req, State st) {
        JSONObject user = st.user(req);
        Reply refused = checkTrade(req, st, user, req.param("bankNo"));
        if (refused != null) {
            return refused;
        }
        JSONObject p = st.product(req.param("fundCode", ""));
        if (p == null || !p.getString("fundCompany").equals(req.param("fundCompany")) || "unfix".equals(p.getString("rateType"))) {
            return Reply.error(CODE_PARAM, "产品不存在");
        }
        long now = st.now();
        long start = st.date(p, "start");
        if (start == 0 || now < start || now >= st.date(p, "end")) {
            return Reply.error(CODE_AMOUNT, "产品不在募集期内");
        }
        BigDecimal amount = decimal(req.param("amount"));
        if (amount == null || amount.signum() <= 0) {
            return Reply.error(CODE_AMOUNT, "请输入购买金额");
        }
        JSONObject account = st.account(user);
        String kind = p.getString("kind");
        BigDecimal floor = p.getBigDecimal("floorApplAmunt");
        BigDecimal step;
        BigDecimal min;
        if ("p2p".equals(kind)) {
            step = floor;
            min = floor;
        } else if ("honor".equals(kind)) {
            // A user who already holds the product adds by increaseMoney (the app's firstBuy 1).
            step = p.getBigDecimal("increaseMoney");
            min = holds(account, p.getString("code")) ? step : floor;
        } else {
            step = p.getBigDecimal("eachPrice");
            min = floor;
        }
        if (amount.remainder(step).signum() != 0) {
            return Reply.error(CODE_AMOUNT, "购买金额须为" + plain(step) + "的倍数");
        }
        if (amount.compareTo(min) < 0) {
            return Reply.error(CODE_AMOUNT, "最低" + plain(min) + "元起售");
        }
        BigDecimal remain = p.getBigDecimal("remainMoney");
        boolean capped = p.getIntValue("isTotalMoneyCaps") == 1;
        if (capped && amount.compareTo(remain) > 0) {
            return Reply.error(CODE_AMOUNT, "购买金额超过产品剩余额度");
        }
        boolean rollover = "2".equals(req.param("deferStatus"));
        if (rollover && p.getIntValue("deferStatus") != 2) {
            return Reply.error(CODE_PARAM, "该产品不支持到期滚存");
        }
        Payment pay = payment(req, st, user, account, amount, p.getString("code"), req.param("payType"),
                req.param("cashFundCompany"), req.param("cashFundCode"), req.param("bankNo"), req.param("bankAccount"));
        if (pay.refused != null) {
            return pay.refused;
        }
        pay(st, account, pay);
        p.put("remainMoney", remain.subtract(amount).max(BigDecimal.ZERO));
        JSONObject position = position(st, account, p, amount, amount, rollover ? 2 : 1);
        if (rollover) {
            // All the bought shares roll over (AssetsApi sends them as the holding's deferShare).
            position.put("deferShares", amount.intValue());
        }
        record(st, account, "buy", "认购", p, amount, pay, position.getString("id"));
        return Reply.ok(null);
    }

    /** A transfer offer bought by share count (entrustAmount) at the offer's price (entrustPrice). */
    static Reply buyTransfer(Request req, State st) {
        JSONObject user = st.user(req);
        Reply refused = checkTrade(req, st, user, req.param("bankNoDk"));
        if (refused != null) {
            return refused;
        }
        JSONObject offer = null;
        for (JSONObject t : st.transfers) {
            if (t.getString("allotno").equals(req.param("allotnoS"))) {
                offer = t;
            }
        }
        JSONObject p = offer == null ? null : st.product(offer.getString("code"));
        if (p == null || !p.getString("code").equals(req.param("fundCode"))) {
            return Reply.error(CODE_PARAM, "转让产品不存在");
        }
        BigDecimal shares = new BigDecimal(offer.getString("enableShares"));
        if (st.daysFromAnchor(offer.getDoubleValue("closeDays")) <= st.now() || shares.signum() <= 0) {
            return Reply.error(CODE_AMOUNT, "该转让已结束");
        }
        if (offer.getString("clientId").equals(user.getString("clientId"))) {
            return Reply.error(CODE_PARAM, "不能购买自己转让的份额");
        }
        BigDecimal price = new BigDecimal(offer.getString("eachPrice"));
        BigDecimal entrustPrice = decimal(req.param("entrustPrice"));
        if (entrustPrice == null || entrustPrice.compareTo(price) != 0) {
            return Reply.error(CODE_PARAM, "转让价格已变化，请重新购买");
        }
        BigDecimal count = decimal(req.param("entrustAmount"));
        if (count == null || count.signum() <= 0 || count.stripTrailingZeros().scale() > 0) {
            return Reply.error(CODE_AMOUNT, "请输入购买份数");
        }
        if (count.compareTo(shares) > 0) {
            return Reply.error(CODE_AMOUNT, "已超出剩余份数");
        }
        BigDecimal amount = price.multiply(count).setScale(2, RoundingMode.HALF_UP);
        JSONObject account = st.account(user);
        Payment pay = payment(req, st, user, account, amount, p.getString("code"), req.param("payType"),
                req.param("fundCompanyBack"), req.param("fundCodeBack"), req.param("bankNoDk"), req.param("bankAccountDk"));
        if (pay.refused != null) {
            return pay.refused;
        }
        pay(st, account, pay);
        offer.put("enableShares", shares.subtract(count).toPlainString());
        if (offer.containsKey("positionId")) {
            // A user's own offer (AssetsApi): the shares leave the seller's position, the price reaches the seller.
            JSONObject sellerAccount = st.account(st.userById(offer.getString("userId")));
            for (Object o : sellerAccount.getJSONArray("positions")) {
                JSONObject sold = (JSONObject) o;
                if (sold.getString("id").equals(offer.getString("positionId"))) {
                    BigDecimal held = sold.getBigDecimal("shares");
                    sold.put("amount", sold.getBigDecimal("amount").multiply(held.subtract(count)).divide(held, 2, RoundingMode.HALF_UP));
                    sold.put("shares", held.subtract(count));
                    sold.put("soldShares", AssetsApi.num(sold, "soldShares").add(count));
                }
            }
            sellerAccount.put("balance", sellerAccount.getBigDecimal("balance").add(amount));
        }
        JSONObject position = position(st, account, p, amount, count.multiply(p.getBigDecimal("eachPrice")), 1);
        position.put("transferFrom", offer.getString("allotno"));
        record(st, account, "transferBuy", "转让买入", p, amount, pay, position.getString("id"));
        return Reply.ok(null);
    }

    /** 活宝转入: balance (amount) from a card or the HCZF account into the current fund. */
    static Reply currentIn(Request req, State st) {
        JSONObject user = st.user(req);
        Reply refused = checkTrade(req, st, user, req.param("bankNo"));
        if (refused != null) {
            return refused;
        }
        JSONObject account = st.account(user);
        JSONObject current = account.getJSONObject("current");
        if (!current.getString("fundCode").equals(req.param("cashFundCode"))
                || !current.getString("fundCompany").equals(req.param("cashFundCompany"))) {
            return Reply.error(CODE_PARAM, "活宝产品不存在");
        }
        BigDecimal amount = decimal(req.param("balance"));
        if (amount == null || amount.signum() <= 0 || amount.stripTrailingZeros().scale() > 2) {
            return Reply.error(CODE_AMOUNT, "请输入转入金额");
        }
        JSONObject fund = st.product(current.getString("fundCode"));
        BigDecimal floor = fund == null ? BigDecimal.ONE : fund.getBigDecimal("floorApplAmunt");
        if (amount.compareTo(floor) < 0) {
            return Reply.error(CODE_AMOUNT, "最低转入" + plain(floor) + "元");
        }
        Payment pay = new Payment();
        pay.bankPart = amount;
        Reply cardRefused = source(account, pay, req.param("bankNo"), req.param("bankAccount"));
        if (cardRefused != null) {
            return cardRefused;
        }
        pay(st, account, pay);
        current.put("shares", current.getBigDecimal("shares").add(amount));
        JSONObject fundRow = fund != null ? fund : new JSONObject().fluentPut("code", current.getString("fundCode"))
                .fluentPut("fundName", "活宝");
        record(st, account, "currentIn", "活宝转入", fundRow, amount, pay, null);
        return Reply.ok(null);
    }

    /**
     * 活宝提现: balance (amount) out of the current fund to a card or the HCZF account, with the SMS code sent
     * for "withdrawJhb"; exceedflag 0 is a quick (real-time) redeem to a card, within the day's quota.
     */
    static Reply currentOut(Request req, State st) {
        JSONObject user = st.user(req);
        // The SMS code is checked before checkTrade uses up the random token: after a wrong code the request
        // stays good for the right one.
        if (user != null && (!user.getString("mobile").equals(req.param("mobile")) || !AssetsApi.takeVcode(st,
                user.getString("mobile"), "withdrawJhb", req.param("verifyCode")))) {
            return Reply.error(CODE_PASSWORD, "验证码错误");
        }
        Reply refused = checkTrade(req, st, user, null);
        if (refused != null) {
            return refused;
        }
        JSONObject account = st.account(user);
        JSONObject current = account.getJSONObject("current");
        if (!current.getString("fundCode").equals(req.param("cashFundCode"))
                || !current.getString("fundCompany").equals(req.param("cashFundCompany"))) {
            return Reply.error(CODE_PARAM, "活宝产品不存在");
        }
        BigDecimal amount = decimal(req.param("balance"));
        if (amount == null || amount.signum() <= 0 || amount.stripTrailingZeros().scale() > 2) {
            return Reply.error(CODE_AMOUNT, "请输入提现金额");
        }
        if (amount.compareTo(current.getBigDecimal("shares")) > 0) {
            return Reply.error(CODE_AMOUNT, "超出可提现金额");
        }
        String bankNo = req.param("bankNo");
        JSONObject card = null;
        if (!HCZF.equals(bankNo)) {
            card = card(account, bankNo, req.param("bankAccount"));
            if (card == null) {
                return Reply.error(CODE_PARAM, "银行卡不存在");
            }
        }
        boolean quick = card != null && "0".equals(req.param("exceedflag"));
        JSONObject quota = st.area("buy").getJSONObject("quickRedeem");
        JSONObject used = quickUsed(st, user);
        if (quick) {
            if (used.getIntValue("times") >= quota.getIntValue("clientTimes")
                    || amount.compareTo(quota.getBigDecimal("clientBalance")) > 0
                    || quota.getBigDecimal("refundTotalFetchbalance").add(amount).compareTo(quota.getBigDecimal("refundTotalBalance")) >= 0) {
                return Reply.error(CODE_AMOUNT, "超出快速提现额度，请选择普通提现");
            }
            used.put("times", used.getIntValue("times") + 1);
            quota.put("refundTotalFetchbalance", quota.getBigDecimal("refundTotalFetchbalance").add(amount));
        }
        current.put("shares", current.getBigDecimal("shares").subtract(amount));
        if (card == null) {
            account.put("balance", account.getBigDecimal("balance").add(amount));
        }
        Payment to = new Payment();
        to.bankPart = amount;
        to.bankName = card == null ? "资金账户" : card.getString("bankName");
        JSONObject fund = st.product(current.getString("fundCode"));
        JSONObject record = record(st, account, "currentOut", "活宝提现", fund, amount, to, null);
        record.put("arrivalTime", day(quick || card == null ? st.now() : nextWorkday(st.now())));
        return Reply.ok(null);
    }

    // ---- queries ----

    /** The current fund's quick-redeem quota and arrival times (BuyCurrentLimitVO in "data"). */
    static Reply limit(Request req, State st) {
        JSONObject user = st.user(req);
        if (user == null) {
            return Reply.error(CODE_LOGIN, "请先登录");
        }
        JSONObject current = st.account(user).getJSONObject("current");
        JSONObject quota = st.area("buy").getJSONObject("quickRedeem");
        JSONObject data = new JSONObject(true);
        data.put("cashFundCompany", current.getString("fundCompany"));
        data.put("cashFundCode", current.getString("fundCode"));
        data.put("clientTimes", quota.getIntValue("clientTimes"));
        data.put("clientBalance", quota.getBigDecimal("clientBalance"));
        data.put("clientTotalFetchtimes", quickUsed(st, user).getIntValue("times"));
        data.put("bankRevenueTime", nextWorkday(st.now()));
        data.put("revenueTime", st.now());
        data.put("refundTotalBalance", quota.getLongValue("refundTotalBalance"));
        data.put("refundTotalFetchbalance", quota.getBigDecimal("refundTotalFetchbalance").setScale(0, RoundingMode.UP).longValue());
        return Reply.ok(data);
    }

    /** Top-level arrivalTime (ms): the day a transfer into the current fund starts to earn. */
    static Reply arrivalTime(Request req, State st) {
        if (st.user(req) == null) {
            return Reply.error(CODE_LOGIN, "请先登录");
        }
        return Reply.ok(null).put("arrivalTime", nextWorkday(st.now()));
    }

    /** A fund's trading info for the old transfer screen: chargeRatio and lastCalcTime (interest start). */
    static Reply fundDetail(Request req, State st) {
        JSONObject p = st.product(req.var("code"));
        if (p == null || !p.getString("fundCompany").equals(req.var("company"))) {
            return Reply.error(CODE_PARAM, "产品不存在");
        }
        JSONObject data = new JSONObject(true);
        data.put("fundCode", p.getString("code"));
        data.put("fundCompany", p.getString("fundCompany"));
        data.put("fundName", p.getString("fundName"));
        data.put("chargeRatio", st.area("buy").getBigDecimal("chargeRatio"));
        data.put("lastCalcTime", st.date(p, "accrualStart"));
        return Reply.ok(data);
    }

    /** Top-level agreement (HTML) of a product for type buy, deferTip, transfer or deferDetail. */
    static Reply agreement(Request req, State st) {
        if (st.user(req) == null) {
            return Reply.error(CODE_LOGIN, "请先登录");
        }
        JSONObject p = st.product(req.param("code", ""));
        String text = st.area("buy").getJSONObject("agreements").getString(req.param("type", ""));
        if (p == null || text == null) {
            return Reply.error(CODE_PARAM, "协议不存在");
        }
        return Reply.ok(null).put("agreement", text.replace("{name}", p.getString("fundName")));
    }

    /** The loan agreement page of a p2p product (webAppUrl + /p2p/protocal/?code=). */
    static Reply loanAgreementPage(Request req, State st) {
        JSONObject p = st.product(req.param("code", ""));
        if (p == null) {
            return Reply.error(404, 404, "页面不存在");
        }
        return page(st.area("buy").getString("loanAgreement").replace("{name}", p.getString("fundName")));
    }

    /** The transfer rules pages: type jinhui (交易规则) or baijiu (转让细则). */
    static Reply transferRulesPage(Request req, State st) {
        String html = st.area("buy").getJSONObject("transferRules").getString(req.param("type", ""));
        return html == null ? Reply.error(404, 404, "页面不存在") : page(html);
    }

    // ---- the user area's trade codes ----

    /** Sends an SMS code (type, uinfo = mobile) to a user's mobile; the stand-in only keeps it. */
    static Reply sendCode(Request req, State st) {
        String mobile = req.param("uinfo");
        if (mobile == null || st.userByMobile(mobile) == null || req.param("type") == null) {
            return Reply.error(CODE_PARAM, "手机号码有误");
        }
        st.area("vcodes").put(mobile + ":" + req.param("type"), st.randomDigits(6));
        return Reply.ok(null);
    }

    // ---- rules ----

    /**
     * Session, opened account, the one-time random token and the passwords. The trade password is asked
     * always, except when the HCZF account alone pays (payType 0): then its fund password; when HCZF pays
     * beside 活宝 or a voucher (5, 8, 9), its fund password comes as gtFundPassword too.
     */
    private static Reply checkTrade(Request req, State st, JSONObject user, String bankNo) {
        if (user == null) {
            return Reply.error(CODE_LOGIN, "请先登录");
        }
        if (user.getIntValue("accountStatus") != 1) {
            return Reply.error(CODE_PARAM, "请先开户");
        }
        if (!st.useRandomToken(req.param("randomToken"))) {
            return Reply.error(CODE_PARAM, "交易已过期，请重新提交");
        }
        String fundPassword = st.area("buy").getJSONObject("fundPasswords").getString(user.getString("userId"));
        String payType = req.param("payType", "0");
        boolean hczf = HCZF.equals(bankNo);
        String expected = hczf && "0".equals(payType) ? fundPassword : user.getString("tradePassword");
        if (expected == null || expected.isEmpty() || !expected.equals(req.param("password"))) {
            return Reply.error(CODE_PASSWORD, hczf && "0".equals(payType) ? "资金密码错误" : "交易密码错误");
        }
        if (hczf && "589".contains(payType) && payType.length() == 1
                && (fundPassword == null || !fundPassword.equals(req.param("gtFundPassword")))) {
            return Reply.error(CODE_PASSWORD, "资金密码错误");
        }
        return null;
    }

    /** Splits amount into voucher, 活宝 and card/HCZF parts by payType and checks each against the user's money. */
    private static Payment payment(Request req, State st, JSONObject user, JSONObject account, BigDecimal amount,
            String code, String payType, String cashCompany, String cashCode, String bankNo, String bankAccount) {
        Payment pay = new Payment();
        if (payType == null || payType.length() != 1 || !"04589a".contains(payType)) {
            pay.refused = Reply.error(CODE_PARAM, "支付方式有误");
            return pay;
        }
        BigDecimal rest = amount;
        if ("89a".contains(payType)) {
            JSONObject v = null;
            for (Object o : account.getJSONArray("vouchers")) {
                if (((JSONObject) o).getString("id").equals(req.param("positionStrHb"))) {
                    v = (JSONObject) o;
                }
            }
            BigDecimal declared = decimal(req.param("occurBalanceHb"));
            if (v == null || v.getBooleanValue("used") || expired(st, v)
                    || (!v.getJSONArray("codes").isEmpty() && !v.getJSONArray("codes").contains(code))) {
                pay.refused = Reply.error(CODE_PARAM, "红包不可用");
                return pay;
            }
            if (amount.compareTo(v.getBigDecimal("minAmount")) < 0) {
                pay.refused = Reply.error(CODE_AMOUNT, "购买金额未满" + plain(v.getBigDecimal("minAmount")) + "元，不能使用该红包");
                return pay;
            }
            if (declared == null || declared.compareTo(v.getBigDecimal("amount")) != 0) {
                pay.refused = Reply.error(CODE_PARAM, "红包金额有误");
                return pay;
            }
            pay.voucher = v;
            pay.voucherPart = v.getBigDecimal("amount").min(rest);
            rest = rest.subtract(pay.voucherPart);
        }
        if ("459a".contains(payType)) {
            JSONObject current = account.getJSONObject("current");
            BigDecimal shares = current.getBigDecimal("shares");
            if (!current.getString("fundCode").equals(cashCode) || !current.getString("fundCompany").equals(cashCompany)) {
                pay.refused = Reply.error(CODE_PARAM, "活宝产品不存在");
                return pay;
            }
            if ("4a".contains(payType) ? shares.compareTo(rest) < 0 : shares.signum() <= 0) {
                pay.refused = Reply.error(CODE_AMOUNT, "活宝可用余额不足");
                return pay;
            }
            pay.currentPart = shares.min(rest);
            rest = rest.subtract(pay.currentPart);
        }
        pay.bankPart = rest;
        if (rest.signum() > 0) {
            pay.refused = source(account, pay, bankNo, bankAccount);
        }
        return pay;
    }

    /** Checks the card or HCZF account that pays pay.bankPart. */
    private static Reply source(JSONObject account, Payment pay, String bankNo, String bankAccount) {
        pay.bankNo = bankNo;
        if (HCZF.equals(bankNo)) {
            pay.bankName = "资金账户";
            return account.getBigDecimal("balance").compareTo(pay.bankPart) < 0 ? Reply.error(CODE_AMOUNT, "资金账户余额不足") : null;
        }
        JSONObject card = card(account, bankNo, bankAccount);
        if (card == null) {
            return Reply.error(CODE_PARAM, "请选择银行卡");
        }
        pay.bankName = card.getString("bankName");
        if (pay.bankPart.compareTo(card.getBigDecimal("singleLimit")) > 0) {
            return Reply.error(CODE_AMOUNT, card.getString("bankName") + "单笔限额" + plain(card.getBigDecimal("singleLimit")) + "元");
        }
        return null;
    }

    /** Takes the checked parts from the user's money. */
    private static void pay(State st, JSONObject account, Payment pay) {
        if (pay.voucher != null) {
            pay.voucher.put("used", true);
        }
        JSONObject current = account.getJSONObject("current");
        current.put("shares", current.getBigDecimal("shares").subtract(pay.currentPart));
        if (HCZF.equals(pay.bankNo)) {
            account.put("balance", account.getBigDecimal("balance").subtract(pay.bankPart));
        }
    }

    private static JSONObject card(JSONObject account, String bankNo, String cardNo) {
        for (Object o : account.getJSONArray("cards")) {
            JSONObject c = (JSONObject) o;
            if (c.getString("bankNo").equals(bankNo) && c.getString("cardNo").equals(cardNo)) {
                return c;
            }
        }
        return null;
    }

    static boolean holds(JSONObject account, String code) {
        for (Object o : account.getJSONArray("positions")) {
            if (code.equals(((JSONObject) o).getString("code"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean expired(State st, JSONObject voucher) {
        return st.daysFromAnchor(voucher.getDoubleValue("expireDays")) <= st.now();
    }

    /** A new holding of the product, bought today. */
    private static JSONObject position(State st, JSONObject account, JSONObject p, BigDecimal amount, BigDecimal shares,
            int deferStatus) {
        JSONArray positions = account.getJSONArray("positions");
        JSONObject position = new JSONObject(true);
        position.put("id", "PB" + (positions.size() + 1) + "-" + st.randomDigits(4));
        position.put("type", st.area("buy").getJSONObject("positionTypes").getString(p.getString("kind")));
        position.put("kind", p.getString("kind"));
        position.put("code", p.getString("code"));
        position.put("amount", amount);
        position.put("shares", shares);
        position.put("income", AssetsApi.expectedIncome(amount, p.getBigDecimal("expectYID"), AssetsApi.termDays(st, p, st.now())));
        position.put("buyDays", (st.now() - st.anchor) / (double) State.DAY);
        position.put("deferStatus", deferStatus);
        positions.add(position);
        return position;
    }

    /** A trading record, newest first: {id, time, type, typeDesc, code, name, amount, status, statusDesc, payWay[]}. */
    private static JSONObject record(State st, JSONObject account, String type, String typeDesc, JSONObject p,
            BigDecimal amount, Payment pay, String positionId) {
        JSONObject record = new JSONObject(true);
        record.put("id", "R" + st.now() + st.randomDigits(3));
        record.put("time", st.now());
        record.put("type", type);
        record.put("typeDesc", typeDesc);
        record.put("code", p == null ? "" : p.getString("code"));
        record.put("name", p == null ? "" : p.getString("fundName"));
        record.put("amount", amount);
        record.put("status", "1");
        record.put("statusDesc", "交易成功");
        record.put("payWay", pay.ways());
        if (positionId != null) {
            record.put("positionId", positionId);
        }
        account.getJSONArray("records").add(0, record);
        return record;
    }

    /** {name, value, plusOrMinus "2" (minus)}: one source of a payment. */
    private static JSONObject payWay(String name, BigDecimal value) {
        return new JSONObject(true).fluentPut("name", name).fluentPut("value", value).fluentPut("plusOrMinus", "2");
    }

    /** The user's quick redeems today: {day, times}. */
    private static JSONObject quickUsed(State st, JSONObject user) {
        JSONObject buy = st.area("buy");
        if (!buy.containsKey("quickUsed")) {
            buy.put("quickUsed", new JSONObject(true));
        }
        String today = day(st.now());
        JSONObject used = buy.getJSONObject("quickUsed").getJSONObject(user.getString("userId"));
        if (used == null || !today.equals(used.getString("day"))) {
            used = new JSONObject(true).fluentPut("day", today).fluentPut("times", 0);
            buy.getJSONObject("quickUsed").put(user.getString("userId"), used);
        }
        return used;
    }

    /** Midnight of the next day that is not a Saturday or Sunday. */
    static long nextWorkday(long now) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        do {
            c.add(Calendar.DAY_OF_MONTH, 1);
        } while (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
        return c.getTimeInMillis();
    }

    private static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    private static BigDecimal decimal(String text) {
        try {
            return text == null ? null : new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String plain(BigDecimal value) {
        return value.stripTrailingZeros().toPlainString();
    }

    private static Reply page(String html) {
        return Reply.bytes("text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
