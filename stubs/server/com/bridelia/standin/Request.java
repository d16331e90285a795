// Stand-in for the app's backend: one incoming request (method, path, query/form params, path variables).
package com.bridelia.standin;

import java.util.Map;

public class Request {
    public final String method;
    public final String path;
    /** Query-string params, plus the form body of a POST (UTF-8) or its multipart fields (a file: its name, and under NAME.size its byte count). */
    public final Map<String, String> params;
    /** Values of the route's {name} segments. */
    public final Map<String, String> vars;

    Request(String method, String path, Map<String, String> params, Map<String, String> vars) {
        this.method = method;
        this.path = path;
        this.params = params;
        this.vars = vars;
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
}
