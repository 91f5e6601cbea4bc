/*
 * Stand-in of the shop's backend and of the two outside check services (real-name check, bank-card
 * four-element check), for the start command and the tests. One process with in-memory state (Data),
 * listening on 127.0.0.1: `java stubs.server.StubServer <port>`, or StubServer.start(0) in a test.
 * Replies are HTTP 200 with {code, message, result} (success 200); the outside checks answer
 * {code, message, data} (success 10000). A user is known by the header "Authorization: Bearer <token>".
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StubServer {

    interface Route {
        Object handle(Req r);
    }

    /** A refused request: sent as {code, message, result}. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        final Object result;

        Fail(int code, String message) {
            this(code, message, null);
        }

        Fail(int code, String message, Object result) {
            super(message);
            this.code = code;
            this.result = result;
        }
    }

    /** A reply sent without the envelope (the outside check services). */
    static final class Raw {
        final Object body;

        Raw(Object body) {
            this.body = body;
        }
    }

    /** One request: path parameter, query, form or JSON body, and the user of the session. */
    static final class Req {
        String param = "";
        final Map<String, String> query = new HashMap<>();
        Map<String, Object> body = new LinkedHashMap<>();
        String token = "";
        Data.Account user;

        Object get(String key) {
            Object v = body.get(key);
            return v != null ? v : query.get(key);
        }

        /** The first of the keys that is present, as text ("" when none is). */
        String s(String... keys) {
            for (String k : keys) {
                Object v = get(k);
                if (v != null) return Data.str(v).trim();
            }
            return "";
        }

        String need(String... keys) {
            String v = s(keys);
            if (v.isEmpty()) throw bad("缺少参数 " + keys[0]);
            return v;
        }

        int i(String key, int def) {
            String v = s(key);
            try {
                return v.isEmpty() ? def : Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw bad("参数格式错误 " + key);
            }
        }

        /** The page number and size of a PageList object nested anywhere in the body ({pNum, ...}). */
        int[] pageList() {
            for (Object v : body.values()) {
                if (v instanceof Map && ((Map<?, ?>) v).containsKey("pNum")) {
                    Map<?, ?> p = (Map<?, ?>) v;
                    Object size = p.get("pSize") != null ? p.get("pSize") : p.get("pageSize") != null ? p.get("pageSize") : p.get("size");
                    return new int[]{Data.dec(p.get("pNum")).intValue(), size == null ? 10 : Data.dec(size).intValue()};
                }
            }
            return new int[]{1, 10};
        }
    }

    static Fail bad(String message) {
        return new Fail(400, message);
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    final Data data = new Data();
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;

    private StubServer(int port) throws IOException {
        Accounts.register(this);
        Shops.register(this);
        Cards.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server with fresh seed data; port 0 picks a free port. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        StubServer s = start(Integer.parseInt(args[0]));
        System.out.println("stub server listening on http://127.0.0.1:" + s.port());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last verification code "sent" to a phone number or e-mail address, or null. */
    public String lastCode(String to) {
        synchronized (data) {
            return data.codes.get(to);
        }
    }

    /** The payment provider's notice that an order was paid (Alipay, WeChat): the order becomes paid. */
    public void notifyPaid(String orderSn) {
        // Called directly with only an order number, unlike Alipay and WeChat Pay, which report a
        // payment as an HTTP callback that carries a signature for the receiver to verify; no
        // amount or signature is checked here.
        synchronized (data) {
            for (Data.Account a : data.accounts) {
                Map<String, Object> o = a.order(orderSn);
                if (o != null && "1".equals(o.get("orderStatus"))) Shops.paid(data, a, o);
            }
        }
    }

    /** Freezes or unfreezes an account (status 0 or 1). */
    public void setFrozen(String account, boolean frozen) {
        synchronized (data) {
            data.byLogin(account).user.put("status", frozen ? 0 : 1);
        }
    }

    void on(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    private static boolean needsUser(String path) {
        return !(path.startsWith("/platform/open/") || path.startsWith("/open/") || path.equals("/platform/auth")
                || path.startsWith("/platform/shpMember/levelList/")
                || path.startsWith("/paytype/") || path.startsWith("/chinadatapay/") || path.startsWith("/communication/"));
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Object reply;
        try {
            String path = ex.getRequestURI().getPath();
            while (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            String method = ex.getRequestMethod();
            Req r = new Req();
            Route route = routes.get(method + " " + path);
            if (route == null) {
                int k = path.lastIndexOf('/');
                route = routes.get(method + " " + path.substring(0, k) + "/*");
                r.param = path.substring(k + 1);
            }
            if (route == null) {
                status = 404;
                reply = envelope(404, "no route " + method + " " + path, null);
            } else {
                parse(ex, r);
                synchronized (data) {
                    if (needsUser(path)) {
                        String auth = ex.getRequestHeaders().getFirst("Authorization");
                        r.user = data.session(auth);
                        r.token = auth.substring(7).trim();
                    }
                    Object result = route.handle(r);
                    reply = result instanceof Raw ? ((Raw) result).body : envelope(200, "成功", result);
                }
            }
        } catch (Fail f) {
            reply = envelope(f.code, f.getMessage(), f.result);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            reply = envelope(500, "服务器错误: " + e, null);
        }
        byte[] out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static Map<String, Object> envelope(int code, String message, Object result) {
        return Data.m("code", code, "message", message, "result", result);
    }

    @SuppressWarnings("unchecked")
    private static void parse(HttpExchange ex, Req r) throws IOException {
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) r.query.putAll(form(q));
        String raw = read(ex.getRequestBody()).trim();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (raw.isEmpty()) return;
        if (type.contains("application/x-www-form-urlencoded")) {
            r.body.putAll(form(raw));
            return;
        }
        try {
            Map<String, Object> body = GSON.fromJson(raw, LinkedHashMap.class);
            if (body != null) r.body = body;
        } catch (JsonSyntaxException e) {
            throw bad("请求格式错误");
        }
    }

    private static Map<String, String> form(String s) throws UnsupportedEncodingException {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int k = pair.indexOf('=');
            String key = URLDecoder.decode(k < 0 ? pair : pair.substring(0, k), "UTF-8");
            map.put(key, k < 0 ? "" : URLDecoder.decode(pair.substring(k + 1), "UTF-8"));
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Object v) {
        if (!(v instanceof List)) throw bad("参数格式错误");
        return (List<Map<String, Object>>) v;
    }
}
