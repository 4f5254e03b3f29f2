package com.valleto.qingchao.server;

// Stands in for the app's backend (not in the repo): HTTP server, router, envelope, uploads, RSA and SMS.

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class QcServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Map<String, String> LAST_SMS = new ConcurrentHashMap<>();
    /** PKCS#8 private half of the key in com.zentelio.http.utils.rsa.RSACoderUtil. */
    private static final String PRIVATE_KEY = "MIIEvAIBADANBgkqhkiG9w0BAQEFAASCBKYwggSiAgEAAoIBAQDkJ3L8tUc6bCtpW0ySCMZmn1ozCXaMXc1TzSFXuxNQHZqB6tZFEQ7fGh8Z6na7jtRbQ3BJ7LYd8th6Td7TRzBHZZ8OHOzCMPYBsCmT28JW2ia9eukTZgdjH7MAUclWbWjVYNb5wNQOv4Whjj3440PW2+jYyVfCk0pkCiFwB3NuMTF28bLICQAz7mbfsg473U1tgEOx7K6NDHmVzu+awSWvkb8nNZ7iR9PM/wU5TpJIAYgcGTqJsr/NxDhZ9F0e+5kv+HTIfAk6kmFEQmW3wFsn6F4K7MG8c9kpCclYrGTmbBIJFWPd9QaScyK2vRSI9ULfr+/62JwI+rssO5JpEefnAgMBAAECggEAB6sTXTU2KfUFXbR0KOGQBYmSk9RcF/cPiSMD9vmYxxPccKrOo9VuCgdloM6o440dfxApTIEruwSOZeHxiZyP0PG0VfP/H/HBIVv+scA5ONRHnA1VZ+tnqsG5SvTBjxzJre5KaDkk1ENEpju5KOdxwF11mh+xfVH+nJX1YYxzXHJmx5aE4ue9/g7BfLLYa2guAdT+iFvu1GvR2L5LibfptP1N/y/41CFQI1CMOuGBiqBZA1TuQd6f++s5yToSOP7mIFWjQI7iFg+Dh2r/KvHl/8KvByHQXYxFmG6Lluoiyc7F83kaosrzAWSs80bfWooL+bmlQymsrz30mjUqRBQ3jQKBgQD0HJ5FRDhzVXxI311AdMPnc3GeauaAouy18fxmK75nupvzsi2kpJFMolOA6pcEeDuWinTUtW6N1VJ07TfLpiToYFRBwC77RjzAcix3Ohkr7nCDwauQUnwFIDTbk670IYQHoNptCz2ywun1dPPPKhT2USplxD83kEzbJqbt2/k1RQKBgQDvQ+I+PrfLo9F7olzhCoTjtwVRMmwSVDpk6Zi+CKAvBDICrLddYJkC9kp0mkqVITjeuGKbOJclwx79foj12x/NgI6kUzx28YKkTbf0+5UbY+z7R4qWPXZ1JrgUi6TDd4rk8Zjeo0y301amhBB8126iGUCQbh0ZqHP397UnIcetOwKBgHuk/zmga2NnulMC6C3cttnF7JfMF8KyQ2mJD0oFACV0LMfLyTiqrnn9goQ6zpFSAQSoTrLqzvuCQIi/GtLI7crR9/txx5o4ok7rxcACKnvJAy6Ja0fnr6+892j8rdI0I7blb51p4y9ncK+GNHQLIaD9zZbMRyTyrysVsdmq4NhtAoGAcVvOMwNv/PFObK8OJijfsSujP0cOYNi7Gdh6334itmPcddvyvDDqDbc2q2v2bhVhZlQhk70KD4AUjLGInkMFHE4ORtiQyyG9ba7Muyr/CA0d2CebB3dzSingCQvoMhvPGI1GiiUAUg+0/AuR7DP9XJtuNX+WFfPzjcY0c6fTfMUCgYBbrOsj9JeUdvrF2IonAyr5m2wk2sVnW9JzP5zWYcPqtWLvG3eZFJgFziFueDxgyPNJJbbLW9vo5hzkySh2VXRSu10f7NyBOEz44/ROxTQyjS3Owd3wUI4tXEtTBC/LBYE5fYTeg8xRcX9mwtqIVMJkpvfWsDrrYpnGJJsJ/YdnNw==";

    final Store db = new Store();
    final String base;
    private final List<Object[]> routes = new ArrayList<>();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final PrivateKey key;

    interface H {
        Object run(Req q) throws Exception;
    }

    /** A business error, answered as HTTP 200 {code, msg}. */
    static final class Err extends RuntimeException {
        final int code;

        Err(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static Err err(String msg) {
        return new Err(400, msg);
    }

    private QcServer(int port) throws Exception {
        key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + port() + "/";
        UserRoutes.add(this);
        ActivityRoutes.add(this);
        BaseRoutes.add(this);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server with fresh state on 127.0.0.1 (port 0 picks a free one). */
    public static QcServer start(int port) throws Exception {
        return new QcServer(port);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The last SMS code sent to the phone, or null. */
    public static String lastSms(String phone) {
        return LAST_SMS.get(phone);
    }

    public static void main(String[] args) throws Exception {
        System.out.println("QcServer listening on " + start(Integer.getInteger("qc.port", 8088)).base);
    }

    void on(String method, String path, H h) {
        routes.add(new Object[]{method, path.split("/"), h});
    }

    /** SMS gateway stand-in: prints the code and keeps it for the check. */
    void sms(String phone, String code) {
        db.sms.put(phone, new Object[]{code, System.currentTimeMillis() + 600_000});
        LAST_SMS.put(phone, code);
        System.out.println("SMS " + phone + " " + code);
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            byte[] body = ex.getRequestBody().readAllBytes();
            String m = ex.getRequestMethod();
            String[] seg = ex.getRequestURI().getRawPath().replaceAll("^/+", "").split("/");
            for (int i = 0; i < seg.length; i++) seg[i] = URLDecoder.decode(seg[i].replace("+", "%2B"), UTF_8);
            if (m.equals("GET") && seg.length == 2 && seg[0].equals("files")) {
                Object[] f;
                synchronized (db) {
                    f = db.files.get(seg[1]);
                }
                if (f == null) send(ex, 404, "text/plain", "not found".getBytes());
                else send(ex, 200, (String) f[1], (byte[]) f[0]);
                return;
            }
            Object env;
            int status = 200;
            try {
                H h = null;
                for (Object[] r : routes) if (h == null && r[0].equals(m) && match((String[]) r[1], seg)) h = (H) r[2];
                if (h == null) throw new Err(404, "接口不存在: " + m + " " + String.join("/", seg));
                Req q = new Req(seg, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders(), body);
                synchronized (db) {
                    env = Store.m("code", 200, "msg", "操作成功", "data", h.run(q));
                }
            } catch (Err e) {
                if (e.code == 404) status = 404;
                env = Store.m("code", e.code, "msg", e.getMessage(), "data", null);
            } catch (Exception e) {
                e.printStackTrace();
                env = Store.m("code", 500, "msg", "服务器内部错误", "data", null);
            }
            send(ex, status, "application/json;charset=UTF-8", GSON.toJson(env).getBytes(UTF_8));
        }
    }

    private static boolean match(String[] pat, String[] seg) {
        if (pat.length != seg.length) return false;
        for (int i = 0; i < pat.length; i++) if (!pat[i].equals("*") && !pat[i].equals(seg[i])) return false;
        return true;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
    }

    private static int find(byte[] a, byte[] p, int from) {
        outer:
        for (int i = from; i <= a.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) if (a[i + j] != p[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String attr(String head, String k) {
        Matcher m = Pattern.compile("[; ]" + k + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    /** One request: path segments, query values, headers, body and the caller. */
    final class Req {
        final String[] seg;
        final Headers h;
        private final byte[] body;
        private final Map<String, List<String>> qs = new HashMap<>();

        Req(String[] seg, String rawQuery, Headers h, byte[] body) {
            this.seg = seg;
            this.h = h;
            this.body = body;
            if (rawQuery != null) for (String kv : rawQuery.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) qs.computeIfAbsent(URLDecoder.decode(kv.substring(0, i), UTF_8), x -> new ArrayList<>())
                        .add(URLDecoder.decode(kv.substring(i + 1), UTF_8));
            }
        }

        String q(String k) {
            List<String> v = qs.get(k);
            return v == null ? null : v.get(0);
        }

        String str(String k) {
            String v = q(k);
            return v == null ? "" : v.trim();
        }

        String need(String k) {
            String v = str(k);
            if (v.isEmpty()) throw err("缺少参数" + k);
            return v;
        }

        List<String> list(String k) {
            List<String> out = new ArrayList<>();
            for (String v : qs.getOrDefault(k, List.of())) if (!v.isBlank()) out.add(v.trim());
            return out;
        }

        double d(String k) {
            return num(str(k), k);
        }

        int i(String k) {
            return (int) d(k);
        }

        /** The path segment i as a number. */
        int type(int i) {
            return (int) num(seg[i], "type");
        }

        private double num(String v, String k) {
            try {
                return v.isEmpty() ? 0 : Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw err("参数格式错误: " + k);
            }
        }

        /** The query value k, else path segment i (the app leaves some {code} placeholders unbound). */
        String code(String k, int i) {
            String v = str(k);
            return v.isEmpty() && !seg[i].startsWith("{") ? seg[i] : need(k);
        }

        /** Decrypts an RSA "…Sign" parameter. */
        String dec(String k) {
            String v = need(k);
            try {
                Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                c.init(Cipher.DECRYPT_MODE, key);
                return new String(c.doFinal(Base64.getDecoder().decode(v.replace(' ', '+'))), UTF_8);
            } catch (Exception e) {
                throw err("参数解密失败: " + k);
            }
        }

        /** The caller by the apptoken header (Retrofit, uploads) or the token header (AuthIntercepter), or null. */
        Store.U viewer() {
            for (String k : new String[]{"apptoken", "token"}) {
                String t = h.getFirst(k), c = t == null ? null : db.tokens.get(t);
                if (c != null) return db.users.get(c);
            }
            return null;
        }

        Store.U me() {
            Store.U u = viewer();
            if (u == null) throw new Err(401, "user_not_logged");
            return u;
        }

        /** Saves the multipart files of field name and returns their URLs, in part order. */
        List<String> upload(String name) {
            List<String> urls = new ArrayList<>();
            String ct = String.valueOf(h.getFirst("Content-Type"));
            int bi = ct.indexOf("boundary=");
            if (bi < 0) throw err("请以multipart/form-data上传");
            byte[] b = ("--" + ct.substring(bi + 9).split(";")[0].replace("\"", "").trim()).getBytes(UTF_8);
            for (int i = find(body, b, 0); i >= 0 && i + b.length + 2 <= body.length && body[i + b.length] != '-'; ) {
                int hs = i + b.length + 2, he = find(body, "\r\n\r\n".getBytes(), hs), next = he < 0 ? -1 : find(body, b, he + 4);
                if (next < 0) break;
                String head = new String(body, hs, he - hs, UTF_8), file = attr(head, "filename");
                if (name.equals(attr(head, "name")) && file != null) {
                    String id = "f" + db.next() + (file.contains(".") ? file.substring(file.lastIndexOf('.')) : "");
                    String type = URLConnection.guessContentTypeFromName(file);
                    db.files.put(id, new Object[]{Arrays.copyOfRange(body, he + 4, next - 2), type == null ? "application/octet-stream" : type});
                    urls.add(base + "files/" + id);
                }
                i = next;
            }
            if (urls.isEmpty()) throw err("请选择要上传的图片");
            return urls;
        }
    }
}
