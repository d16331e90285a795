// Stand-in for the app's backend: one incoming request (method, path, query/form params, path variables, cookies).
package com.bridelia.standin;

import java.util.Map;

public class Request {
    public final String method;
    public final String path;
    /** Query-string params, plus the form body of a POST (UTF-8) or its multipart fields (a file: its name, and under NAME.size its byte count). */
    public final Map<String, String> params;
    /** Values of the route's {name} segments. */
    public final Map<String, String> vars;
    /** The Cookie header's name=value pairs (a web page's requests carry the session the app set as cookies). */
    public final Map<String, String> cookies;

    Request(String method, String path, Map<String, String> params, Map<String, String> vars, Map<String, String> cookies) {
        this.method = method;
        this.path = path;
        this.params = params;
        this.vars = vars;
        this.cookies = cookies;
    }

    /** The param, or null when absent or empty. */
    public String param(String name) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? null : v;
    }

    public String param(String name, String fallback) {
        String v = param(name);
        return v == null ? fallback : v;
    }

    /** The param as an int; fallback when absent or not a number. */
    public int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(param(name, String.valueOf(fallback)).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public String var(String name) {
        return vars.get(name);
    }

    /** The cookie, or null when absent. */
    public String cookie(String name) {
        return cookies.get(name);
    }
}
