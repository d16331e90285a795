// Stand-in for the app's backend: user area (login, register, SMS codes, password recovery, login and
// trade password changes, user info, the agreement pages) and a test control that tells the SMS code
// last sent. Users live in State.users; SMS codes sent are kept in st.area("user"). Also /bankList, the banks
// a card can be bound to (user.json bindBanks), which the bank area (BankApi) serves the rest of.
package com.bridelia.standin;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

public class UserApi {
    private static final int MIN_PASSWORD = 6;
    private static final int MAX_PASSWORD = 16;
    private static final int MIN_TRADE_PASSWORD = 6;
    private static final int MAX_TRADE_PASSWORD = 8;

    static void register(StandInServer server) {
        server.route("POST", "/api/login.decryption", UserApi::login);
        server.route("POST", "/api/user", UserApi::registerUser);
        server.route("POST", "/api/vcode/mobile", UserApi::sendVcode);
        server.route("POST", "/api/vcode/password/recovery.decryption", UserApi::recoverPassword);
        server.route("POST", "/api/user/password/modify.decryption", UserApi::modifyLoginPassword);
        server.route("POST", "/api/user/tranpwd/modify.decryption", UserApi::modifyTradePassword);
        server.route("GET", "/api/user/spirit/agreement", UserApi::agreement);
        server.route("GET", "/api/user/{uid}", UserApi::userInfo);
        server.route("GET", "/standin/vcode", UserApi::lastVcode);
        server.route("GET", "/api/bankList", UserApi::bindBanks);
    }

    /**
     * uinfo (mobile or ID number), password, randomToken (once). A user who already has a session keeps
     * its token: the app checks the login password again (gesture switch) without taking the new token.
     */
    static Reply login(Request req, State st) {
        if (!st.useRandomToken(req.param("randomToken"))) {
            return Reply.error(2, "请求已失效，请重试");
        }
        String uinfo = req.param("uinfo", "");
        JSONObject user = null;
        for (JSONObject u : st.users) {
            if (uinfo.equals(u.getString("mobile")) || uinfo.equals(u.getString("idNo"))) {
                user = u;
            }
        }
        if (user == null || !user.getString("password").equals(req.param("password", ""))) {
            return Reply.error(1, "用户名或密码错误");
        }
        if (user.getString("token") == null) {
            st.newSession(user);
        } else {
            user.put("lastLoginAt", st.now());
        }
        return withProfile(user);
    }

    /** mobile, password (plain), verifyCode (the register code sent to the mobile), source, friendId, referrerId. */
    static Reply registerUser(Request req, State st) {
        String mobile = req.param("mobile", "");
        if (!mobile.matches("1\\d{10}")) {
            return Reply.error(1, "请输入正确的手机号码");
        }
        if (st.userByMobile(mobile) != null) {
            return Reply.error(3, "该手机号已注册");
        }
        if (!takeVcode(st, mobile, "register", req.param("verifyCode"))) {
            return Reply.error(4, "验证码错误");
        }
        String password = req.param("password", "");
        if (password.length() < MIN_PASSWORD || password.length() > MAX_PASSWORD) {
            return Reply.error(5, "密码长度应在6-16位");
        }
        JSONObject user = new JSONObject(true);
        int n = st.users.size() + 1001;
        while (findUser(st, "U" + n) != null) {
            n++;
        }
        user.put("userId", "U" + n);
        user.put("mobile", mobile);
        user.put("password", password);
        user.put("tradePassword", "");
        user.put("userName", mobile);
        user.put("clientName", "");
        user.put("idNo", "");
        user.put("accountStatus", 0);
        user.put("fundAccount", "");
        user.put("branchNo", 0);
        user.put("clientId", "");
        user.put("userSerialNo", "");
        user.put("operateCode", "");
        user.put("identificationState", "");
        user.put("source", req.intParam("source", 2));
        user.put("friendId", req.param("friendId", ""));
        user.put("referrerId", req.param("referrerId", ""));
        user.put("createAt", st.now());
        st.users.add(user);
        st.newSession(user);
        return withProfile(user);
    }

    /** type register (the mobile must be new) or password (the mobile must be registered), uinfo = mobile. */
    static Reply sendVcode(Request req, State st) {
        String mobile = req.param("uinfo", "");
        String type = req.param("type", "");
        if (!mobile.matches("1\\d{10}")) {
            return Reply.error(1, "请输入正确的手机号码");
        }
        if ("register".equals(type)) {
            if (st.userByMobile(mobile) != null) {
                return Reply.error(3, "该手机号已注册");
            }
        } else if ("password".equals(type)) {
            if (st.userByMobile(mobile) == null) {
                return Reply.error(6, "该手机号未注册");
            }
        } else {
            // The trade codes (e.g. withdrawJhb) of the buy screens.
            return BuyApi.sendCode(req, st);
        }
        vcodes(st).put(mobile + "/" + type, st.randomDigits(6));
        return Reply.ok(null);
    }

    /** mobile, vcode (the password code sent to it), password (new), randomToken. */
    static Reply recoverPassword(Request req, State st) {
        if (!st.useRandomToken(req.param("randomToken"))) {
            return Reply.error(2, "请求已失效，请重试");
        }
        String mobile = req.param("mobile", "");
        JSONObject user = st.userByMobile(mobile);
        if (user == null) {
            return Reply.error(6, "该手机号未注册");
        }
        if (!takeVcode(st, mobile, "password", req.param("vcode"))) {
            return Reply.error(4, "验证码错误");
        }
        String password = req.param("password", "");
        if (password.length() < MIN_PASSWORD || password.length() > MAX_PASSWORD) {
            return Reply.error(5, "密码长度应在6-16位");
        }
        user.put("password", password);
        return Reply.ok(null);
    }

    /** oldPassword, newPassword, randomToken; the logged-in user (uid, token). */
    static Reply modifyLoginPassword(Request req, State st) {
        JSONObject user = st.user(req);
        if (user == null) {
            return Reply.error(9, "登录已失效，请重新登录");
        }
        if (!st.useRandomToken(req.param("randomToken"))) {
            return Reply.error(2, "请求已失效，请重试");
        }
        if (!user.getString("password").equals(req.param("oldPassword", ""))) {
            return Reply.error(8, "当前密码错误");
        }
        String password = req.param("newPassword", "");
        if (password.length() < MIN_PASSWORD || password.length() > MAX_PASSWORD) {
            return Reply.error(5, "密码长度应在6-16位");
        }
        user.put("password", password);
        return Reply.ok(null);
    }

    /** password (old), newPassword, randomToken; the logged-in user, whose account is open. */
    static Reply modifyTradePassword(Request req, State st) {
        JSONObject user = st.user(req);
        if (user == null) {
            return Reply.error(9, "登录已失效，请重新登录");
        }
        if (!st.useRandomToken(req.param("randomToken"))) {
            return Reply.error(2, "请求已失效，请重试");
        }
        String current = user.getString("tradePassword");
        if (current == null || current.isEmpty()) {
            return Reply.error(10, "您还没有开户");
        }
        if (!current.equals(req.param("password", ""))) {
            return Reply.error(8, "当前交易密码错误");
        }
        String password = req.param("newPassword", "");
        if (password.length() < MIN_TRADE_PASSWORD || password.length() > MAX_TRADE_PASSWORD) {
            return Reply.error(5, "交易密码长度应在6-8位");
        }
        user.put("tradePassword", password);
        return Reply.ok(null);
    }

    /** The user's profile in "user"; uid in the path must be the logged-in user's. */
    static Reply userInfo(Request req, State st) {
        JSONObject user = st.user(req);
        if (user == null || !user.getString("userId").equals(req.var("uid"))) {
            return Reply.error(9, "登录已失效，请重新登录");
        }
        return Reply.ok(null).put("user", State.profile(user));
    }

    /** An agreement page (type service, register or notice) for the logged-in user, as HTML. */
    static Reply agreement(Request req, State st) {
        if (req.param("code") != null) {
            // A product's agreement text for the buy screens.
            return BuyApi.agreement(req, st);
        }
        String type = req.param("type", "");
        String title = "service".equals(type) ? "使用协议" : "register".equals(type) ? "电子交易服务协议"
                : "notice".equals(type) ? "投资人权益须知" : null;
        if (title == null) {
            return Reply.error(404, 404, "协议不存在");
        }
        JSONObject user = st.user(req);
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3>" + (user == null ? "" : "<p>用户：" + user.getString("mobile") + "</p>")
                + "<p>本协议由平台与用户共同订立。</p></body></html>";
        return Reply.bytes("text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** Test control: the last code sent to mobile for type (register, password, a trade type, cards) and not used yet. */
    static Reply lastVcode(Request req, State st) {
        String code = vcodes(st).getString(req.param("mobile", "") + "/" + req.param("type", ""));
        if (code == null) {
            // The trade codes (BuyApi) and the bank-card codes (BankApi, type cards) are kept in the vcodes area.
            code = st.area("vcodes").getString(req.param("mobile", "") + ":" + req.param("type", ""));
        }
        return code == null ? Reply.error(1, "没有发送过验证码") : Reply.ok(null).put("vcode", code).put("code", code);
    }

    /** data[]: the banks of user.json's bindBanks. */
    static Reply bindBanks(Request req, State st) {
        return Reply.ok(st.area("user").getJSONArray("bindBanks"));
    }

    static Reply withProfile(JSONObject user) {
        Reply reply = Reply.ok(null);
        for (java.util.Map.Entry<String, Object> e : State.profile(user).entrySet()) {
            reply.put(e.getKey(), e.getValue());
        }
        return reply;
    }

    private static JSONObject findUser(State st, String userId) {
        for (JSONObject u : st.users) {
            if (userId.equals(u.getString("userId"))) {
                return u;
            }
        }
        return null;
    }

    /** mobile/type -> the code last sent. */
    private static JSONObject vcodes(State st) {
        JSONObject area = st.area("user");
        if (!area.containsKey("vcodes")) {
            area.put("vcodes", new JSONObject(true));
        }
        return area.getJSONObject("vcodes");
    }

    /** True when code is the one sent for mobile and type; a code works once. */
    private static boolean takeVcode(State st, String mobile, String type, String code) {
        String sent = vcodes(st).getString(mobile + "/" + type);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        vcodes(st).remove(mobile + "/" + type);
        return true;
    }
}
