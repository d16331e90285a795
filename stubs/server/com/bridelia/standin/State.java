// Stand-in for the app's backend: all server state, kept in memory and loaded from the seed file
// (stubs/data/seed.json). reset() reloads the seed; the Api classes read and change the fields here.
package com.bridelia.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class State {
    static final long DAY = 24L * 3600 * 1000;

    final String seedPath;
    final String baseUrl;
    private final SecureRandom random = new SecureRandom();

    /** The moment the seed was loaded: the seed's day offsets count from here. */
    long anchor;
    /** schedule name -> {start, end, accrualStart, accrualEnd, cashEnd} in days from the anchor. */
    JSONObject schedules;
    /** kind -> {descr, explain[], defaults{}}. */
    JSONObject kinds;
    /** Products with their kind's defaults merged in, in seed order. */
    final List<JSONObject> products = new ArrayList<JSONObject>();
    /** Transfer offers: {allotno, code (product), clientId, status, rateYear, rateYearDesc, eachPrice, enableShares, closeDays}. */
    final List<JSONObject> transfers = new ArrayList<JSONObject>();
    final List<JSONObject> adverts = new ArrayList<JSONObject>();
    final List<JSONObject> banks = new ArrayList<JSONObject>();
    /** Users: the UserVO fields plus password and tradePassword (plain: the PassGuard stand-in encrypts nothing). */
    final List<JSONObject> users = new ArrayList<JSONObject>();
    /** file name -> {color, width, height}. */
    JSONObject images;
    /** Forced update (getForceUpdateVersion) and latest version (update-SDK stand-in). */
    String forceVersion;
    String forceInfo;
    String latestVersion;
    String updateLog;
    /** Each area's own data: stubs/data/NAME.json (every file beside the seed), reloaded on reset. */
    final Map<String, JSONObject> areas = new java.util.HashMap<String, JSONObject>();
    /** Tokens handed out by /randomnumber and not used yet. */
    final Set<String> randomTokens = new HashSet<String>();
    /** Recorded prebook messages and reservations (request params). */
    final List<Map<String, String>> prebooks = new ArrayList<Map<String, String>>();
    final List<Map<String, String>> reservations = new ArrayList<Map<String, String>>();

    State(String seedPath, String baseUrl) {
        this.seedPath = seedPath;
        this.baseUrl = baseUrl;
        reset();
    }

    /** Throws away every change and loads the seed again; dates count from now. */
    void reset() {
        JSONObject seed;
        try {
            seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8),
                    Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed " + Paths.get(seedPath).toAbsolutePath(), e);
        }
        anchor = System.currentTimeMillis();
        schedules = seed.getJSONObject("schedules");
        kinds = seed.getJSONObject("kinds");
        images = seed.getJSONObject("images");
        products.clear();
        for (Object o : seed.getJSONArray("products")) {
            JSONObject p = (JSONObject) o;
            JSONObject merged = new JSONObject(true);
            merged.putAll(kinds.getJSONObject(p.getString("kind")).getJSONObject("defaults"));
            merged.putAll(p);
            products.add(merged);
        }
        fill(transfers, seed.getJSONArray("transfers"));
        fill(adverts, seed.getJSONArray("adverts"));
        fill(banks, seed.getJSONArray("banks"));
        fill(users, seed.getJSONArray("users"));
        forceVersion = seed.getJSONObject("forceUpdate").getString("versionNum");
        forceInfo = seed.getJSONObject("forceUpdate").getString("versionInfo");
        latestVersion = seed.getJSONObject("latestVersion").getString("version");
        updateLog = seed.getJSONObject("latestVersion").getString("updateLog");
        areas.clear();
        java.io.File[] files = Paths.get(seedPath).toAbsolutePath().getParent().toFile().listFiles();
        for (java.io.File f : files == null ? new java.io.File[0] : files) {
            if (f.getName().endsWith(".json") && !f.getAbsolutePath().equals(Paths.get(seedPath).toAbsolutePath().toString())) {
                try {
                    areas.put(f.getName().replace(".json", ""), JSON.parseObject(new String(Files.readAllBytes(f.toPath()),
                            StandardCharsets.UTF_8), Feature.OrderedField));
                } catch (IOException e) {
                    throw new IllegalStateException("cannot read " + f, e);
                }
            }
        }
        randomTokens.clear();
        prebooks.clear();
        reservations.clear();
    }

    private static void fill(List<JSONObject> list, JSONArray items) {
        list.clear();
        for (Object o : items) {
            list.add((JSONObject) o);
        }
    }

    long now() {
        return System.currentTimeMillis();
    }

    /** The anchor moved by a number of days. */
    long daysFromAnchor(double days) {
        return anchor + Math.round(days * DAY);
    }

    /**
     * A product date in ms: its schedule's offset for key (start, end, accrualStart, accrualEnd, cashEnd)
     * plus its shiftDays; 0 when the schedule has no such key (e.g. no start: prebook).
     */
    long date(JSONObject product, String key) {
        JSONObject schedule = schedules.getJSONObject(product.getString("schedule"));
        if (schedule == null || !schedule.containsKey(key)) {
            return 0;
        }
        return daysFromAnchor(schedule.getDoubleValue(key) + product.getDoubleValue("shiftDays"));
    }

    /** The product with this code, or null. */
    JSONObject product(String code) {
        for (JSONObject p : products) {
            if (p.getString("code").equals(code)) {
                return p;
            }
        }
        return null;
    }

    /** Products of a kind on a list ("current" or "history"), in seed order; group null means all groups. */
    List<JSONObject> products(String kind, String list, String group) {
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (JSONObject p : products) {
            if (kind.equals(p.getString("kind")) && list.equals(p.getString("list"))
                    && (group == null || group.equals(p.getString("group")))) {
                result.add(p);
            }
        }
        return result;
    }

    /** An area's data file (stubs/data/NAME.json) as loaded at the last reset; an empty object when absent. */
    JSONObject area(String name) {
        if (!areas.containsKey(name)) {
            areas.put(name, new JSONObject(true));
        }
        return areas.get(name);
    }

    /** A user's money (stubs/data/accounts.json by userId); an empty account is made for a new user. */
    JSONObject account(JSONObject user) {
        JSONObject accounts = area("accounts");
        String userId = user.getString("userId");
        if (!accounts.containsKey(userId)) {
            JSONObject account = new JSONObject(true);
            account.put("balance", 0);
            account.put("current", new JSONObject(true).fluentPut("fundCompany", "HT").fluentPut("fundCode", "SPC01")
                    .fluentPut("shares", 0).fluentPut("income", 0).fluentPut("yesterdayIncome", 0));
            for (String list : new String[] {"positions", "vouchers", "cards", "records"}) {
                account.put(list, new JSONArray());
            }
            accounts.put(userId, account);
        }
        return accounts.getJSONObject(userId);
    }

    /** The user with this mobile, or null. */
    JSONObject userByMobile(String mobile) {
        for (JSONObject u : users) {
            if (u.getString("mobile").equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    /** The user with this userId, or null. */
    JSONObject userById(String userId) {
        for (JSONObject u : users) {
            if (u.getString("userId").equals(userId)) {
                return u;
            }
        }
        return null;
    }

    /**
     * The logged-in user the request names by uid and token, or null. A web page's request names none:
     * then the session is the one the app set as the page's cookies (userId, token).
     */
    JSONObject user(Request req) {
        boolean named = req.param("uid") != null || req.param("token") != null;
        String uid = named ? req.param("uid") : req.cookie("userId");
        String token = named ? req.param("token") : req.cookie("token");
        for (JSONObject u : users) {
            if (u.getString("userId").equals(uid) && u.getString("token") != null
                    && u.getString("token").equals(token)) {
                return u;
            }
        }
        return null;
    }

    /** Starts a session: the user gets a new token. */
    String newSession(JSONObject user) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        user.put("token", token);
        user.put("lastLoginAt", now());
        return token;
    }

    static final String[] PROFILE_KEYS = {"birthday", "lastLoginAt", "createAt", "email", "province", "city", "region",
            "mobile", "idNo", "clientName", "userName", "fundAccount", "branchNo", "accountStatus", "token", "userId",
            "clientId", "userSerialNo", "source", "operateCode", "identificationState"};

    /** The user's public fields (what UserVO reads), without passwords or holdings. */
    static JSONObject profile(JSONObject user) {
        JSONObject p = new JSONObject(true);
        for (String key : PROFILE_KEYS) {
            if (user.containsKey(key)) {
                p.put(key, user.get(key));
            }
        }
        return p;
    }

    /** A path of this server ("/img/ad1.png") as a full URL; other values unchanged. */
    String url(String path) {
        return path != null && path.startsWith("/") ? baseUrl + path : path;
    }

    String randomDigits(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    String newRandomToken() {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        randomTokens.add(token);
        return token;
    }

    /** True once for each token handed out by /randomnumber (for the password checks of later work). */
    boolean useRandomToken(String token) {
        return token != null && randomTokens.remove(token);
    }

    /** True while a /randomnumber token is unused, without using it (the bank-card SMS code and bindCard share one). */
    boolean knowsRandomToken(String token) {
        return token != null && randomTokens.contains(token);
    }
}
