// Stand-in for the app's backend: one reply, usually the app's JSON envelope
// {"message":{"code":0,"message":"成功"},"data":...,<top-level keys>}.
package com.bridelia.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.nio.charset.StandardCharsets;

public class Reply {
    static final String JSON_TYPE = "application/json;charset=UTF-8";

    int status = 200;
    String contentType = JSON_TYPE;
    private JSONObject json;
    private byte[] bytes;

    /** Code 0 with the given data (null leaves "data" out). */
    public static Reply ok(Object data) {
        Reply r = envelope(0, "成功");
        if (data != null) {
            r.json.put("data", data);
        }
        return r;
    }

    /** An app-level error: HTTP 200, code != 0 and a Chinese message. */
    public static Reply error(int code, String message) {
        return envelope(code, message);
    }

    /** An error with an HTTP status other than 200. */
    public static Reply error(int httpStatus, int code, String message) {
        Reply r = envelope(code, message);
        r.status = httpStatus;
        return r;
    }

    /** A JSON body without the envelope. */
    public static Reply plain(JSONObject body) {
        Reply r = new Reply();
        r.json = body;
        return r;
    }

    public static Reply bytes(String contentType, byte[] body) {
        Reply r = new Reply();
        r.contentType = contentType;
        r.bytes = body;
        return r;
    }

    /** Adds a top-level key next to "message" and "data". */
    public Reply put(String key, Object value) {
        json.put(key, value);
        return this;
    }

    /** Adds a key inside "message", next to "code" and "message". */
    public Reply putInMessage(String key, Object value) {
        json.getJSONObject("message").put(key, value);
        return this;
    }

    byte[] body() {
        return bytes != null ? bytes : JSON.toJSONString(json, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
    }

    private static Reply envelope(int code, String message) {
        JSONObject msg = new JSONObject(true);
        msg.put("code", code);
        msg.put("message", message);
        Reply r = new Reply();
        r.json = new JSONObject(true);
        r.json.put("message", msg);
        return r;
    }
}
