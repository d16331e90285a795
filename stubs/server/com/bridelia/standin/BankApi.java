// Stand-in for the app's backend: bank area (the user's cards with logos, limits and branches; binding a
// card or the HCZF fund account and unbinding it; the bank-card SMS code; opening an account with a card
// or the HCZF account; the UnionPay completion; the identity pictures' upload and submission). Cards live
// in State.account (a card waiting for UnionPay under pendingCard), the banks in user.json bindBanks, the
// limits and HCZF accounts in stubs/data/bank.json, a bound HCZF account's password in buy.json
// fundPasswords, the SMS codes in st.area("vcodes") under mobile:cards (where /standin/vcode reads them).
package com.bridelia.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class BankApi {
    static final int CODE_PARAM = BuyApi.CODE_PARAM;
    static final int CODE_PASSWORD = BuyApi.CODE_PASSWORD;
    static final String HCZF = BuyApi.HCZF;

    static void register(StandInServer server) {
        server.route("GET", "/api/user/banks", BankApi::cards);
        server.route("POST", "/api/user/cancel.decryption", BankApi::cancel);
        server.route("POST", "/api/user/bindCard.decryption", BankApi::bindCard);
        server.route("POST", "/api/vcode/cards", BankApi::sendCode);
        server.route("POST", "/api/user/openAccount", BankApi::openAccount);
        server.route("POST", "/api/user/unionpayUpdate", BankApi::unionpayUpdate);
        server.route("POST", "/api/user/identify", BankApi::upload);
        server.route("POST", "/api/user/identifyall", BankApi::identify);
    }

    static Reply notLoggedIn() {
        return Reply.error(BuyApi.CODE_LOGIN, "请先登录");
    }

    /**
     * The user's cards (bankType 2) with their bank's cardType (0 = usable on the phone), supportMobile
     * (0 = changed on the website only) and onlinePayHint (1 = the buy screens show the top-level remark,
     * the first such bank's), from bank.json; and, for an opened account with its HCZF account bound (a
     * fund password in buy.json), the HCZF account (bankType 1).
     */
    static Reply cards(Request req, State st) {
        JSONObject user = st.user(req);
        if (user == null) {
            return notLoggedIn();
        }
        JSONObject account = st.account(user);
        JSONArray data = new JSONArray();
        boolean main = true;
        String remark = "";
        for (Object o : account.getJSONArray("cards")) {
            JSONObject c = (JSONObject) o;
            String cardNo = c.getString("cardNo");
            JSONObject bank = bindBank(st, c.getString("bankNo"));
            JSONObject rules = st.area("bank").getJSONObject("banks").getJSONObject(c.getString("bankNo"));
            JSONObject row = new JSONObject(true);
            row.put("bankNo", c.getString("bankNo"));
            row.put("bankName", c.getString("bankName"));
            row.put("bankType", "2");
            row.put("mainFlag", main ? "1" : "0");
            row.put("encryptedBankAccount", cardNo);
            row.put("asteriskedBankAccount", "**** " + cardNo.substring(Math.max(0, cardNo.length() - 4)));
            row.put("holderName", user.getString("clientName"));
            row.put("cardType", rules == null ? "0" : rules.getString("cardType"));
            row.put("singleLimit", c.get("singleLimit"));
            row.put("dailyCumulativeLimit", c.get("dayLimit"));
            row.put("onlinePayHint", rules == null ? 0 : rules.getIntValue("onlinePayHint"));
            if (remark.isEmpty() && rules != null && rules.getIntValue("onlinePayHint") != 0) {
                remark = rules.getString("remark");
            }
            row.put("bankLogo", bank == null ? "" : bank.getString("bankLogo"));
            row.put("supportIncrease", rules == null ? "0" : rules.getString("supportIncrease"));
            row.put("provinceBranch", c.getString("provinceNo"));
            row.put("cityBranch", c.getString("cityNo"));
            row.put("supportMobile", rules == null ? "1" : rules.getString("supportMobile"));
            data.add(row);
            main = false;
        }
        if (user.getIntValue("accountStatus") == 1 && fundPasswords(st).containsKey(user.getString("userId"))) {
            JSONObject row = new JSONObject(true);
            row.put("bankNo", HCZF);
            row.put("bankName", "资金账户");
            row.put("bankType", "1");
            row.put("fundAccount", user.getString("fundAccount").replaceAll("\\D", ""));
            row.put("encryptedBankAccount", user.getString("fundAccount"));
            row.put("asteriskedBankAccount", user.getString("fundAccount"));
            row.put("accountBalance", account.getBigDecimal("balance"));
            row.put("cardType", "0");
            data.add(row);
        }
        return Reply.ok(data).put("operateCode", user.getString("operateCode")).put("remark", remark);
    }

    /** Unbinds a card (bankNo, bankAccount = its cardNo) or the HCZF account, with the trade password. */
    static Reply cancel(Request req, State st) {
        JSONObject user = st.user(req);
        if (user == null) {
            return notLoggedIn();
        }
        if (!st.useRandomToken(req.param("randomToken"))) {
            return Reply.error(CODE_PARAM, "请求已失效，请重试");
        }
        if (!user.getString("tradePassword").equals(req.param("password"))) {
            return Reply.error(CODE_PASSWORD, "交易密码错误");
        }
        if (HCZF.equals(req.param("bankNo"))) {
            return fundPasswords(st).remove(user.getString("userId")) == null ? Reply.error(CODE_PARAM, "资金账户未绑定") : Reply.ok(null);
        }
        JSONArray cards = st.account(user).getJSONArray("cards");
        for (int i = 0; i < cards.size(); i++) {
            JSONObject c = cards.getJSONObject(i);
            if (c.getString("bankNo").equals(req.param("bankNo")) && c.getString("cardNo").equals(req.param("bankAccount"))) {
                cards.remove(i);
                return Reply.ok(null);
            }
        }
        return Reply.error(CODE_PARAM, "银行卡不存在");
    }

    /**
     * Binds a card to an opened account: useType 2 with the /vcode/cards code (identifyCode) at once,
     * otherwise through UnionPay (message.userSerialNo; the card waits for /unionpayUpdate). HCZF binds
     * the fund account: bankAccount and password must be a pair of bank.json hczfAccounts.
     */
    static Reply bindCard(Request req, State st) {
        JSONObject user = st.user(req);
        if (user == null) {
            return notLoggedIn();
        }
        if (user.getIntValue("accountStatus") != 1) {
            return Reply.error(CODE_PARAM, "请先开户");
        }
        if (!st.knowsRandomToken(req.param("randomToken"))) {
            return Reply.error(CODE_PARAM, "请求已失效，请重试");
        }
        JSONObject bank = bindBank(st, req.param("bankNo", ""));
        String cardNo = req.param("bankAccount");
        if (bank == null || cardNo == null) {
            return Reply.error(CODE_PARAM, bank == null ? "不支持该银行" : "请输入卡号");
        }
        boolean hczf = HCZF.equals(bank.getString("bankNo"));
        String expected = hczf ? st.area("bank").getJSONObject("hczfAccounts").getString(cardNo) : user.getString("tradePassword");
        if (expected == null || !expected.equals(req.param("password"))) {
            return Reply.error(CODE_PASSWORD, hczf ? "资金账号或密码错误" : "交易密码错误");
        }
        JSONObject account = st.account(user);
        if (hczf) {
            if (fundPasswords(st).containsKey(user.getString("userId"))) {
                return Reply.error(CODE_PARAM, "资金账户已绑定");
            }
            fundPasswords(st).put(user.getString("userId"), expected);
            return Reply.ok(null);
        }
        for (Object o : account.getJSONArray("cards")) {
            if (cardNo.equals(((JSONObject) o).getString("cardNo"))) {
                return Reply.error(CODE_PARAM, "该银行卡已绑定");
            }
        }
        if ("2".equals(req.param("useType"))) {
            if (!takeCode(st, user, req, req.param("identifyCode"))) {
                return Reply.error(CODE_PARAM, "验证码错误");
            }
            account.getJSONArray("cards").add(newCard(st, bank, req));
            return Reply.ok(null);
        }
        account.put("pendingCard", newCard(st, bank, req));
        return Reply.ok(null).putInMessage("userSerialNo", orderNo(st));
    }

    /**
     * Sends (keeps) a 6-digit code for the user's mobile and this card (bankNo, bankAccount). Binding to an
     * opened account also asks the bind's random token (not used up: bindCard takes it) and trade password;
     * opening an account sends neither.
     */
    static Reply sendCode(Request req, State st) {
        JSONObject user = st.user(req);
        if (user == null) {
            return notLoggedIn();
        }
        if (user.getIntValue("accountStatus") == 1) {
            if (!st.knowsRandomToken(req.param("randomToken"))) {
                return Reply.error(CODE_PARAM, "请求已失效，请重试");
            }
            if (!user.getString("tradePassword").equals(req.param("password"))) {
                return Reply.error(CODE_PASSWORD, "交易密码错误");
            }
        }
        if (bindBank(st, req.param("bankNo", "")) == null || req.param("bankAccount") == null) {
            return Reply.error(CODE_PARAM, "请输入银行卡信息");
        }
        st.area("vcodes").put(user.getString("mobile") + ":cards", st.randomDigits(6));
        smsCards(st).put(user.getString("userId"), req.param("bankNo") + "/" + req.param("bankAccount"));
        return Reply.ok(null);
    }

    /**
     * Opens the account: ID number, Chinese name, new trade password (6-8) and a bank of bindBanks. HCZF:
     * bankAccount and gtTradePassword must be a pair of bank.json hczfAccounts; useType 2: the /vcode/cards
     * code (identifyingCode); both open at once. Otherwise UnionPay: a new userSerialNo, and the account
     * opens with its card at /unionpayUpdate. The reply carries the profile at the top level, as at login.
     */
    static Reply openAccount(Request req, State st) {
        JSONObject user = st.user(req);
        if (user == null) {
            return notLoggedIn();
        }
        if (user.getIntValue("accountStatus") == 1) {
            return Reply.error(CODE_PARAM, "您已开户");
        }
        if (!req.param("idNo", "").matches("\\d{17}[\\dXx]")) {
            return Reply.error(CODE_PARAM, "请输入正确的身份证号码");
        }
        if (!req.param("clientName", "").matches("[\\u4e00-\\u9fa5·]+")) {
            return Reply.error(CODE_PARAM, "请输入正确的姓名");
        }
        JSONObject bank = bindBank(st, req.param("bankNo", ""));
        if (bank == null || req.param("bankAccount") == null) {
            return Reply.error(CODE_PARAM, bank == null ? "不支持该银行" : "请输入卡号");
        }
        String password = req.param("password", "");
        if (password.length() < 6 || password.length() > 8) {
            return Reply.error(CODE_PASSWORD, "交易密码长度应在6-8位");
        }
        boolean hczf = HCZF.equals(bank.getString("bankNo"));
        boolean unionPay = !hczf && !"2".equals(req.param("useType"));
        if (hczf) {
            String fundPassword = st.area("bank").getJSONObject("hczfAccounts").getString(req.param("bankAccount"));
            if (fundPassword == null || !fundPassword.equals(req.param("gtTradePassword"))) {
                return Reply.error(CODE_PASSWORD, "资金账号或密码错误");
            }
            fundPasswords(st).put(user.getString("userId"), fundPassword);
        } else if (!unionPay && !takeCode(st, user, req, req.param("identifyingCode"))) {
            return Reply.error(CODE_PARAM, "验证码错误");
        }
        user.put("idNo", req.param("idNo"));
        user.put("clientName", req.param("clientName"));
        user.put("tradePassword", password);
        if (user.getString("fundAccount") == null || user.getString("fundAccount").isEmpty()) {
            user.put("fundAccount", "F" + st.randomDigits(8));
        }
        JSONObject account = st.account(user);
        if (unionPay) {
            user.put("userSerialNo", orderNo(st));
            account.put("pendingCard", newCard(st, bank, req));
        } else {
            if (!hczf) {
                account.getJSONArray("cards").add(newCard(st, bank, req));
            }
            user.put("accountStatus", 1);
        }
        return UserApi.withProfile(user);
    }

    /** The UnionPay payment done: the waiting card is bound, and an account that waited for it opens. */
    static Reply unionpayUpdate(Request req, State st) {
        JSONObject user = st.user(req);
        if (user == null) {
            return notLoggedIn();
        }
        JSONObject account = st.account(user);
        Object card = account.remove("pendingCard");
        if (card == null) {
            return Reply.error(CODE_PARAM, "没有待完成的银联支付");
        }
        account.getJSONArray("cards").add(card);
        user.put("accountStatus", 1);
        return Reply.ok(null);
    }

    /** One identity picture, multipart field uploadFile; message.filePath is where it is kept for the user. */
    static Reply upload(Request req, State st) {
        JSONObject user = st.user(req);
        if (user == null) {
            return notLoggedIn();
        }
        if (req.param("uploadFile") == null || req.intParam("uploadFile.size", 0) <= 0) {
            return Reply.error(CODE_PARAM, "请选择图片");
        }
        JSONArray uploads = uploads(user);
        String path = "/upload/identify/" + user.getString("userId") + "/" + (uploads.size() + 1) + ".jpg";
        uploads.add(path);
        return Reply.ok(null).putInMessage("filePath", path);
    }

    /**
     * Submits three uploaded pictures (front, reverse, in hand). The stand-in has no reviewer: the identity
     * is verified at once (operateCode 2), which the app learns with its next card list.
     */
    static Reply identify(Request req, State st) {
        JSONObject user = st.user(req);
        if (user == null) {
            return notLoggedIn();
        }
        for (String key : new String[] {"picFrontPath", "picReversePath", "picHandPath"}) {
            if (!uploads(user).contains(req.param(key))) {
                return Reply.error(CODE_PARAM, "请上传身份证照片");
            }
        }
        user.put("operateCode", "2");
        return Reply.ok(null);
    }

    /** The bindBanks entry (user.json) of bankNo, or null. */
    private static JSONObject bindBank(State st, String bankNo) {
        for (Object o : st.area("user").getJSONArray("bindBanks")) {
            if (((JSONObject) o).getString("bankNo").equals(bankNo)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** userId -> the password of the user's bound HCZF account (buy.json, also read by BuyApi's trades). */
    private static JSONObject fundPasswords(State st) {
        return st.area("buy").getJSONObject("fundPasswords");
    }

    /** A card of the request (bankAccount, provinceNo, cityNo) with the bank's limits from bank.json. */
    private static JSONObject newCard(State st, JSONObject bank, Request req) {
        JSONObject rules = st.area("bank").getJSONObject("banks").getJSONObject(bank.getString("bankNo"));
        JSONObject card = new JSONObject(true);
        card.put("bankNo", bank.getString("bankNo"));
        card.put("bankName", bank.getString("bankName"));
        card.put("cardNo", req.param("bankAccount"));
        card.put("provinceNo", req.param("provinceNo", ""));
        card.put("cityNo", req.param("cityNo", ""));
        card.put("singleLimit", rules.get("singleLimit"));
        card.put("dayLimit", rules.get("dayLimit"));
        return card;
    }

    /** userId -> bankNo/cardNo the last /vcode/cards code was sent for. */
    private static JSONObject smsCards(State st) {
        JSONObject area = st.area("bank");
        if (!area.containsKey("smsCards")) {
            area.put("smsCards", new JSONObject(true));
        }
        return area.getJSONObject("smsCards");
    }

    /** True when code is the last /vcode/cards code and was sent for the request's card; a code works once. */
    private static boolean takeCode(State st, JSONObject user, Request req, String code) {
        String key = user.getString("mobile") + ":cards";
        String card = req.param("bankNo") + "/" + req.param("bankAccount");
        if (code == null || !code.equals(st.area("vcodes").getString(key))
                || !card.equals(smsCards(st).getString(user.getString("userId")))) {
            return false;
        }
        st.area("vcodes").remove(key);
        return true;
    }

    /** Paths of the identity pictures the user uploaded. */
    private static JSONArray uploads(JSONObject user) {
        if (!user.containsKey("identifyUploads")) {
            user.put("identifyUploads", new JSONArray());
        }
        return user.getJSONArray("identifyUploads");
    }

    /** A new UnionPay order number. */
    private static String orderNo(State st) {
        return st.now() + st.randomDigits(4);
    }
}
