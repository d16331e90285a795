// Stand-in for the app's backend: common area (forced-update version, latest version and its update file
// for the update-SDK stand-in, cooperative banks, generated images) and the test controls under /standin.
package com.bridelia.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

public class CommonApi {
    static final String PING_MARK = "bridelia-standin";

    static void register(StandInServer server) {
        server.route("GET", "/api/version/getForceUpdateVersion", CommonApi::forceUpdateVersion);
        server.route("GET", "/api/standin/update", CommonApi::latestVersion);
        server.route("GET", "/api/standin/update/{version}", CommonApi::updateFile);
        server.route("GET", "/api/cooperativebank", CommonApi::banks);
        server.route("GET", "/img/{name}", CommonApi::image);
        server.route("GET", "/api/img/{name}", CommonApi::image);
        server.route("GET", "/standin/ping", (req, st) -> Reply.plain(new JSONObject().fluentPut("server", PING_MARK)));
        server.route("POST", "/standin/reset", CommonApi::reset);
        server.route("POST", "/standin/state", CommonApi::changeState);
        server.route("POST", "/standin/session", CommonApi::session);
    }

    /** Test control: starts a session for the user with this mobile; the profile comes at the top level, as at login. */
    static Reply session(Request req, State st) {
        JSONObject user = st.userByMobile(req.param("mobile"));
        if (user == null) {
            return Reply.error(1, "用户不存在");
        }
        st.newSession(user);
        return UserApi.withProfile(user);
    }

    /** data.versionNum ("x.y.z"): the app forces an update when it is newer than the app's version. */
    static Reply forceUpdateVersion(Request req, State st) {
        JSONObject data = new JSONObject(true);
        data.put("versionNum", st.forceVersion);
        data.put("versionInfo", st.forceInfo);
        return Reply.ok(data);
    }

    /** {"version","updateLog"} without the envelope, read by the update-SDK stand-in. */
    static Reply latestVersion(Request req, State st) {
        JSONObject body = new JSONObject(true);
        body.put("version", st.latestVersion);
        body.put("updateLog", st.updateLog);
        return Reply.plain(body);
    }

    /** The update file of the latest version (the stand-in's package is its version and log as text); 404 for any other. */
    static Reply updateFile(Request req, State st) {
        if (!req.var("version").equals(st.latestVersion)) {
            return Reply.error(404, 404, "版本不存在");
        }
        String content = "bridelia-pay " + st.latestVersion + "\n" + st.updateLog + "\n";
        return Reply.bytes("application/vnd.android.package-archive", content.getBytes(StandardCharsets.UTF_8));
    }

    /** data[] of {code, imageURL}; the app puts getInfoUrl in front of imageURL. */
    static Reply banks(Request req, State st) {
        JSONArray data = new JSONArray();
        for (JSONObject b : st.banks) {
            data.add(new JSONObject(true).fluentPut("code", b.getString("code")).fluentPut("imageURL", b.getString("imageURL")));
        }
        return Reply.ok(data);
    }

    /** A solid-colour PNG for each name in the seed's images. */
    static Reply image(Request req, State st) throws Exception {
        JSONObject spec = st.images.getJSONObject(req.var("name"));
        if (spec == null) {
            return Reply.error(404, 404, "图片不存在");
        }
        BufferedImage image = new BufferedImage(spec.getIntValue("width"), spec.getIntValue("height"),
                BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        Arrays.fill(pixels, Color.decode(spec.getString("color")).getRGB());
        image.setRGB(0, 0, image.getWidth(), image.getHeight(), pixels, 0, image.getWidth());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Reply.bytes("image/png", out.toByteArray());
    }

    static Reply reset(Request req, State st) {
        st.reset();
        return Reply.ok(null);
    }

    /** Sets any of forceVersion, forceInfo (getForceUpdateVersion), latestVersion, updateLog (/api/standin/update). */
    static Reply changeState(Request req, State st) {
        for (Map.Entry<String, String> e : req.params.entrySet()) {
            String v = e.getValue();
            switch (e.getKey()) {
                case "forceVersion": st.forceVersion = v; break;
                case "forceInfo": st.forceInfo = v; break;
                case "latestVersion": st.latestVersion = v; break;
                case "updateLog": st.updateLog = v; break;
                default: return Reply.error(400, 1, "未知的状态字段: " + e.getKey());
            }
        }
        return Reply.ok(null);
    }
}
