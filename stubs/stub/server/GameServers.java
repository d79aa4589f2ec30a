// Stands in for the game's servers (login, stats, anti-addiction, pay, split-report config) that can't be had here.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class GameServers {

    /** One call the servers kept: its path (with ?do= for the api), the decoded body and when it came. */
    public static final class Record {
        public final String path;
        public final String body;
        public final long time;

        Record(String path, String body) {
            this.path = path;
            this.body = body;
            this.time = System.currentTimeMillis();
        }

        @Override
        public String toString() {
            return path + " " + body;
        }
    }

    /** Per-"do" data object the anti-addiction api answers; tests may put other JSON here. */
    public static final Map<String, String> apiData = new ConcurrentHashMap<String, String>();
    /** The gamegift value the split-report config answers. */
    public static volatile String gamegift = "0";
    /** What the login server answers instead of its own reply, when set; clear() unsets it. */
    public static volatile String loginReply;

    private static final List<Record> RECORDS = new CopyOnWriteArrayList<Record>();
    private static final Pattern LOGIN = Pattern.compile("/[^/]+/[^/]+/login_request");
    private static final Pattern TICKET = Pattern.compile("/[^/]+/[^/]+/get_ticket");
    private static final Pattern FACE = Pattern.compile("/face/([\\w-]+)\\.png");
    private static final Pattern TOUTIAO = Pattern.compile("/phone/android/config/toutiao[^/]*/0");
    private static final Pattern MONITOR = Pattern.compile("/sdk/getPayMonitor/[^/]+/[^/]+");
    private static final Pattern STATS = Pattern.compile(
            "/(ZqActivation|ZqLogin|ZqCreateRole|ZqRoleLogin|ZqPay|SdkError|SdkUserDefine|AppletLogin)");
    /** The servers this copy of the class runs: each Robolectric sandbox loads its own copy, and the copy whose
     *  tests run takes the ports over (the one running is kept JVM-wide in the system properties). */
    private static HttpServer[] servers;

    static {
        clear();
    }

    /** Starts the http (:80) and https (:443) servers for this sandbox, on stub.address (127.0.0.1 by default). */
    public static synchronized void start() {
        Object running = System.getProperties().get("stub.servers");
        if (servers != null && running == servers) {
            return;
        }
        if (running instanceof HttpServer[]) {
            for (HttpServer server : (HttpServer[]) running) {
                server.stop(0);
            }
        }
        System.setProperty("java.awt.headless", "true");
        try {
            HttpHandler handler = ex -> {
                try {
                    serve(ex);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    send(ex, 500, "text/plain", new byte[0]);
                }
            };
            String store = System.getProperty("stub.keystore");
            if (store == null) {
                throw new IllegalStateException("system property stub.keystore is not set");
            }
            char[] pass = System.getProperty("stub.storepass", "").toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            ssl.createSSLEngine(); // sets up the JDK's TLS before Robolectric's own provider can
            String address = System.getProperty("stub.address", "127.0.0.1");
            HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            servers = new HttpServer[] {http, https};
            for (HttpServer server : servers) {
                server.createContext("/", handler);
                server.setExecutor(Executors.newCachedThreadPool());
                server.start();
            }
            System.getProperties().put("stub.servers", servers);
            System.out.println("stub servers on " + address + ":80 and :443");
        } catch (Exception e) {
            throw new IllegalStateException("stub servers did not start", e);
        }
    }

    /** The kept stats reports and api calls, oldest first. */
    public static List<Record> records() {
        return new ArrayList<Record>(RECORDS);
    }

    /** Forgets the kept records and puts the answers back to their defaults. */
    public static void clear() {
        RECORDS.clear();
        gamegift = "0";
        loginReply = null;
        apiData.put("SearchAppConfig",
                "{\"fflag\":1,\"lflag\":1,\"aflag\":0,\"pflag\":1,\"dflag\":0,\"interval\":180}");
        apiData.put("AccountHeartBeat", "{\"ts\":0,\"pflag\":1}");
        apiData.put("SearchAccountRecharge", "{\"amount\":0}");
        apiData.put("DeviceTimeLimit", "{\"pflag\":1}");
    }

    private static void serve(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase();
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
        System.out.println("stub " + method + " " + host + " " + path);

        if ("login-api.example".equals(host) && LOGIN.matcher(path).matches() && "POST".equals(method)) {
            Map<String, String> form = parseForm(body);
            String session = nz(form.get("session"));
            // No account posted (the app sends only the WeChat code): the code stands for the WeChat user.
            String account = nz(form.get("account")).isEmpty() ? session : form.get("account");
            if (loginReply != null) {
                json(ex, loginReply);
            } else if (session.isEmpty()) {
                json(ex, "{\"status\":403,\"data\":{\"msg\":\"session is empty\"}}");
            } else if (!nz(form.get("sign")).matches("[0-9a-fA-F]{32}")) {
                json(ex, "{\"status\":403,\"data\":{\"msg\":\"bad sign\"}}");
            } else {
                String openid = "o" + digest("SHA-256", "openid:" + account).substring(0, 24);
                json(ex, "{\"status\":200,\"data\":{\"unionid\":" + quote(digest("MD5", account))
                        + ",\"openid\":" + quote(openid)
                        + ",\"session\":" + quote(UUID.randomUUID().toString().replace("-", ""))
                        + ",\"faceurl\":" + quote("http://login-api.example/face/" + openid + ".png")
                        + ",\"nickname\":" + quote("wx_" + account) + "}}");
            }
        } else if ("login-api.example".equals(host) && FACE.matcher(path).matches()) {
            Matcher m = FACE.matcher(path);
            m.matches();
            send(ex, 200, "image/png", face(m.group(1)));
        } else if ("uni.notice.example".equals(host) && TICKET.matcher(path).matches()) {
            json(ex, "{\"status\":200,\"data\":" + quote(UUID.randomUUID().toString().replace("-", "")) + "}");
        } else if ("stats.example".equals(host) && STATS.matcher(path).matches() && "POST".equals(method)) {
            String decoded = decodeStats(body);
            RECORDS.add(new Record(path, decoded));
            System.out.println("stub stats " + path + " " + decoded);
            send(ex, 200, "text/plain", new byte[0]);
        } else if ("s.api.gamevendor.example".equals(host) && "/sdk/api".equals(path)
                && apiData.containsKey(nz(q.get("do")))) {
            RECORDS.add(new Record(path + "?do=" + q.get("do"), body));
            json(ex, "{\"state\":\"0\",\"msg\":\"ok\",\"data\":" + apiData.get(q.get("do")) + "}");
        } else if ("g.h5game.example".equals(host) && TOUTIAO.matcher(path).matches()) {
            json(ex, "{\"code\":200,\"data\":" + quote("{\"gamegift\":" + quote(gamegift) + "}") + "}");
        } else if ("m.gamevendor.example".equals(host) && MONITOR.matcher(path).matches()) {
            json(ex, "{\"status\":200,\"monitor\":2,\"url\":\"m.gamevendor.example\",\"areaId\":"
                    + quote(nz(q.get("serverNo"))) + "}");
        } else if ("m.gamevendor.example".equals(host) && path.startsWith("/pay/toPayModel/")) {
            String[] remark = nz(q.get("remark")).split("\\|");
            String order = remark[0];
            html(ex, "<p>Order " + esc(order) + (remark.length > 2 ? ": " + esc(remark[1]) + ", " + esc(remark[2]) : "")
                    + "</p><p><a href=\"https://m.gamevendor.example/pay/submit/ORDERID/" + esc(order)
                    + "\">Pay</a></p><p><a href=\"https://m.gamevendor.example/pay/back?result=fail\">Cancel</a></p>");
        } else if ("m.gamevendor.example".equals(host)
                && (path.startsWith("/pay/submit/ORDERID/") || "/pay/back".equals(path))) {
            // No payment is made. The page only repeats the result parameter, or says "submitted"
            // when there is none.
            html(ex, "<p>Payment " + (q.containsKey("result") ? esc(q.get("result")) : "submitted") + ".</p>");
        } else if ("m.sdkvendor.example".equals(host) && "/sdk/queryOrder".equals(path)) {
            send(ex, 200, "text/plain", "0".getBytes());
        } else {
            send(ex, 404, "text/plain", "not found".getBytes());
        }
    }

    /** The report body is Base64 of the JSON, either bare or as the value of a form field. */
    private static String decodeStats(String body) {
        String s = body.trim();
        int eq = s.indexOf('=');
        if (eq > 0 && eq < s.length() - 2) {
            Map<String, String> form = parseForm(s);
            s = form.containsKey("data") ? form.get("data") : form.values().iterator().next();
        } else if (s.contains("%")) {
            s = URLDecoder.decode(s, StandardCharsets.UTF_8);
        }
        try {
            return new String(Base64.getMimeDecoder().decode(s), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return body;
        }
    }

    private static byte[] face(String openid) throws IOException {
        int rgb = Integer.parseInt(digest("MD5", openid).substring(0, 6), 16);
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 64, 64);
        g.setColor(Color.WHITE);
        g.fillOval(16, 12, 32, 32);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> map = new HashMap<String, String>();
        if (s == null || s.isEmpty()) {
            return map;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            map.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String digest(String algorithm, String text) {
        try {
            byte[] d = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%0" + d.length * 2 + "x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static void json(HttpExchange ex, String text) throws IOException {
        send(ex, 200, "application/json;charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void html(HttpExchange ex, String bodyHtml) throws IOException {
        send(ex, 200, "text/html;charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<title>Pay</title></head><body>" + bodyHtml + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
