// Stand-in for the app's backend: a small HTTP server on 127.0.0.1 that answers the app's API calls from an
// in-memory State loaded from stubs/data/seed.json. Test code only; it is not part of the app.
package com.bridelia.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Entry points: {@link #start()}, {@link #stop()}, {@link #reset()}, {@link #main(String[])}.
 * Routes are registered by one class per area (ProductApi, CommonApi, ...) through {@link #route}.
 * Handlers run one at a time on the server thread, so State needs no locking.
 * <p>
 * Tests change state over HTTP (POST /standin/reset, POST /standin/state), which works even when the
 * server was started by another class loader (e.g. another Robolectric sandbox) or another process.
 */
public class StandInServer {

    /** One API operation: computes a reply from the request and the state. */
    public interface Handler {
        Reply handle(Request request, State state) throws Exception;
    }

    private static final class Route {
        final String method;
        final String pattern;
        final String[] segments;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.segments = split(pattern);
            this.handler = handler;
        }

        /** Path variables when the path matches, else null. */
        Map<String, String> match(String[] path) {
            if (path.length != segments.length) {
                return null;
            }
            Map<String, String> vars = new LinkedHashMap<String, String>();
            for (int i = 0; i < path.length; i++) {
                String s = segments[i];
                if (s.startsWith("{") && s.endsWith("}")) {
                    vars.put(s.substring(1, s.length() - 1), path[i]);
                } else if (!s.equals(path[i])) {
                    return null;
                }
            }
            return vars;
        }
    }

    public static final int DEFAULT_PORT = 18931;
    private static StandInServer instance;

    private final int port;
    private final List<Route> routes = new ArrayList<Route>();
    private HttpServer server;
    private State state;

    private StandInServer(int port) {
        this.port = port;
    }

    /** Starts the server once (later calls return the same instance). A port held by a running stand-in is accepted. */
    public static synchronized StandInServer start() {
        if (instance != null) {
            return instance;
        }
        int port = Integer.getInteger("standin.port", DEFAULT_PORT);
        StandInServer s = new StandInServer(port);
        s.state = new State(System.getProperty("standin.seed", "stubs/data/seed.json"), s.baseUrl());
        ProductApi.register(s);
        CommonApi.register(s);
        AssetsApi.register(s);
        BuyApi.register(s);
        BankApi.register(s);
        UserApi.register(s);
        try {
            s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            if (!isStandInAt(port)) {
                throw new IllegalStateException("port " + port + " is taken by something else than the stand-in", e);
            }
            log("port " + port + " already served by a running stand-in");
            instance = s;
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        s.server.createContext("/", s::dispatch);
        // The server thread inherits daemon status from the thread that starts it: a daemon thread
        // does not keep a test JVM alive. main() keeps its own thread waiting instead.
        Thread starter = new Thread(s.server::start, "standin-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        log("listening on " + s.baseUrl() + ", seed " + s.state.seedPath);
        instance = s;
        return s;
    }

    public static synchronized void stop() {
        if (instance != null && instance.server != null) {
            instance.server.stop(0);
        }
        instance = null;
    }

    /** Puts the running stand-in's state back to the seed. */
    public static void reset() {
        control("/standin/reset");
    }

    /** Changes state fields of the running stand-in, e.g. setState("forceVersion", "2.0.0"); keys: see CommonApi. */
    public static void setState(String... keyValues) {
        control("/standin/state", keyValues);
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port;
    }

    /** Registers a handler; pattern segments in braces are path variables, e.g. "/api/fix/{code}". */
    public void route(String method, String pattern, Handler handler) {
        // A literal path goes before the patterns, so e.g. /api/user/banks wins over /api/user/{uid}.
        int at = routes.size();
        while (!pattern.contains("{") && at > 0 && routes.get(at - 1).pattern.contains("{")) {
            at--;
        }
        routes.add(at, new Route(method, pattern, handler));
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new LinkedHashMap<String, String>();
        Reply reply;
        try {
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if ("POST".equals(method) && (type == null || type.contains("form-urlencoded"))) {
                parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            } else if ("POST".equals(method) && type.startsWith("multipart/form-data")) {
                parseMultipart(readAll(exchange.getRequestBody()), type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), params);
            }
            Map<String, String> cookies = new LinkedHashMap<String, String>();
            String cookieHeader = exchange.getRequestHeaders().getFirst("Cookie");
            for (String pair : cookieHeader == null ? new String[0] : cookieHeader.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
            reply = handle(method, path, params, cookies);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(500, 500, "服务器内部错误");
        }
        log(method + " " + path + " " + params + " -> " + reply.status);
        byte[] body = reply.body();
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private Reply handle(String method, String path, Map<String, String> params, Map<String, String> cookies) throws Exception {
        String[] segments = split(path);
        boolean pathKnown = false;
        for (Route r : routes) {
            Map<String, String> vars = r.match(segments);
            if (vars == null) {
                continue;
            }
            pathKnown = true;
            if (r.method.equals(method)) {
                return r.handler.handle(new Request(method, path, params, vars, cookies), state);
            }
        }
        return pathKnown ? Reply.error(405, 405, "请求方式错误") : Reply.error(404, 404, "接口不存在");
    }

    /** Path segments without empty ones, so "/a//b/" and "/a/b" match alike. */
    private static String[] split(String path) {
        List<String> list = new ArrayList<String>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                list.add(s);
            }
        }
        return list.toArray(new String[0]);
    }

    private static void parseForm(String text, Map<String, String> params) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!key.isEmpty()) {
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
    }

    /** Text fields go into params; a file field gives its file name under its name and its byte count under name + ".size". */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params) {
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            String head = split < 0 ? "" : new String(part.substring(0, split).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            Matcher name = Pattern.compile(";\\s*name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (file.find()) {
                params.put(name.group(1), file.group(1));
                params.put(name.group(1) + ".size", String.valueOf(content.length()));
            } else {
                params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static boolean isStandInAt(int port) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/standin/ping").openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(2000);
            return c.getResponseCode() == 200
                    && new String(readAll(c.getInputStream()), StandardCharsets.UTF_8).contains(CommonApi.PING_MARK);
        } catch (IOException e) {
            return false;
        }
    }

    private static void control(String path, String... keyValues) {
        StandInServer s = start();
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(keyValues[i], "UTF-8"))
                        .append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(s.baseUrl() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
            if (c.getResponseCode() != 200) {
                throw new IllegalStateException(path + " answered HTTP " + c.getResponseCode());
            }
            c.getInputStream().close();
        } catch (IOException e) {
            throw new IllegalStateException(path + " failed", e);
        }
    }

    static void log(String line) {
        System.err.println("[standin] " + line);
    }
}
