package bank;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Local replacement of the bank's server (see PROTOCOL.md): HTTPS on 127.0.0.1:443 and HTTP on
 * 127.0.0.1:80, routing on the path only. /M/BK/CODE answers JSON from the state in {@link Bank};
 * the SOAP version check answers on any *.asmx path; /3d/... are the 3-D Secure stand-in pages;
 * GET /outbox lists the SMS and mail that left; /img/N.png are generated images.
 *
 * System properties: stub.keystore (target/stub.jks), stub.pass (changeit), stub.seed
 * (stubs/seed.json), stub.tokenMinutes (15), stub.otpSeconds (180: life of an SMS code),
 * stub.threeDSeconds (180: a 3-D page left unanswered this long ends cancelled, MTD020 code 4),
 * stub.httpsPort (443), stub.httpPort (80),
 * stub.resultUrl (default: the "...?res=1" address the app's UiTask watches, read from its source),
 * stub.log (true in main).
 */
public final class StubServer {

    /** Platform MBean through which copies of this class in other class loaders reach the running server. */
    private static final String CONTROL = "bank:type=StubServer";
    private static StubServer instance;

    /** Set when the server runs under another class loader of this JVM (e.g. a Robolectric sandbox). */
    private final Function<Object[], Object> remote;
    private HttpsServer https;
    private HttpServer http;
    private ExecutorService pool;
    private volatile Bank bank;
    private volatile boolean stopped;
    private volatile double tokenMinutes = Double.parseDouble(System.getProperty("stub.tokenMinutes", "15"));
    private final int httpsPort = Integer.getInteger("stub.httpsPort", 443);
    private final int httpPort = Integer.getInteger("stub.httpPort", 80);
    private final boolean log = Boolean.parseBoolean(System.getProperty("stub.log", "false"));
    private String resultUrl;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private StubServer(Function<Object[], Object> remote) {
        this.remote = remote;
    }

    // ================= API for runs and tests =================

    /** Starts the servers once per JVM; later calls return the running instance. */
    public static synchronized StubServer start() {
        MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
        synchronized (mbs) {
            if (instance != null && instance.alive()) return instance;
            ObjectName name = controlName();
            if (mbs.isRegistered(name)) return instance = new StubServer(a -> {
                String[] signature = new String[a.length - 1];
                java.util.Arrays.fill(signature, "java.lang.Object");
                try {
                    return mbs.invoke(name, (String) a[0], java.util.Arrays.copyOfRange(a, 1, a.length), signature);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            StubServer s = new StubServer(null);
            try {
                s.open();
                mbs.registerMBean(s.new Control(), name);
            } catch (Exception e) {
                s.close();
                throw new IllegalStateException("stub server could not start: " + e, e);
            }
            return instance = s;
        }
    }

    private static ObjectName controlName() {
        try {
            return new ObjectName(CONTROL);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reloads the seed data: fresh customers, balances, cards and movements; no tokens, no outbox. */
    public void reset() {
        if (remote != null) { remote.apply(new Object[]{"reset"}); return; }
        bank = load();
    }

    /** Every SMS and mail sent so far, oldest first: {to, text, kind} with kind "sms" or "mail". */
    @SuppressWarnings("unchecked")
    public List<String[]> outbox() {
        if (remote != null) return (List<String[]>) remote.apply(new Object[]{"outbox"});
        synchronized (bank) {
            List<String[]> copy = new ArrayList<>();
            for (String[] m : bank.outbox) copy.add(m.clone());
            return copy;
        }
    }

    /** The 6-digit code of the last SMS to this number (digits at index 14), or null. */
    public String lastCode(String gsm) {
        List<String[]> all = outbox();
        for (int i = all.size() - 1; i >= 0; i--) {
            String[] m = all.get(i);
            if (m[2].equals("sms") && Bank.digits(m[0]).endsWith(Bank.digits(gsm)) && m[1].length() >= 20
                    && m[1].substring(14, 20).matches("\\d{6}")) return m[1].substring(14, 20);
        }
        return null;
    }

    /** Makes every issued token unknown, so the next call answers -1001. */
    public void expireTokens() {
        if (remote != null) { remote.apply(new Object[]{"expireTokens"}); return; }
        synchronized (bank) { bank.tokens.clear(); }
    }

    /** Idle minutes after which a token expires (also system property stub.tokenMinutes). */
    public void setTokenMinutes(double minutes) {
        if (remote != null) { remote.apply(new Object[]{"tokenMinutes", minutes}); return; }
        tokenMinutes = minutes;
        synchronized (bank) { bank.tokenMillis = (long) (minutes * 60_000); }
    }

    public double getTokenMinutes() {
        if (remote != null) return (Double) remote.apply(new Object[]{"getTokenMinutes"});
        return tokenMinutes;
    }

    /** The address the 3-D pages send the WebView to, without "?res=N". */
    public String resultUrl() {
        if (remote != null) return (String) remote.apply(new Object[]{"resultUrl"});
        return resultUrl;
    }

    public void stop() {
        if (remote != null) {
            if (alive()) remote.apply(new Object[]{"stop"});
        } else {
            synchronized (ManagementFactory.getPlatformMBeanServer()) { close(); }
        }
        stopped = true;
    }

    private boolean alive() {
        return remote == null ? !stopped : ManagementFactory.getPlatformMBeanServer().isRegistered(controlName());
    }

    /** The control MBean: each operation name is one of the cases in control(). */
    private final class Control implements DynamicMBean {
        @Override
        public Object invoke(String op, Object[] params, String[] signature) {
            Object[] a = new Object[1 + (params == null ? 0 : params.length)];
            a[0] = op;
            if (params != null) System.arraycopy(params, 0, a, 1, params.length);
            return control(a);
        }

        @Override
        public Object getAttribute(String n) throws AttributeNotFoundException { throw new AttributeNotFoundException(n); }

        @Override
        public void setAttribute(Attribute a) throws AttributeNotFoundException {
            throw new AttributeNotFoundException(a.getName());
        }

        @Override
        public AttributeList getAttributes(String[] names) { return new AttributeList(); }

        @Override
        public AttributeList setAttributes(AttributeList list) { return new AttributeList(); }

        @Override
        public MBeanInfo getMBeanInfo() {
            return new MBeanInfo(StubServer.class.getName(), "local bank server control", null, null, null, null);
        }
    }

    private Object control(Object[] a) {
        switch ((String) a[0]) {
            case "reset": reset(); return null;
            case "outbox": return outbox();
            case "expireTokens": expireTokens(); return null;
            case "tokenMinutes": setTokenMinutes(((Number) a[1]).doubleValue()); return null;
            case "getTokenMinutes": return tokenMinutes;
            case "resultUrl": return resultUrl;
            case "stop": stop(); return null;
            default: throw new IllegalArgumentException((String) a[0]);
        }
    }

    public static void main(String[] args) throws Exception {
        if (System.getProperty("stub.log") == null) System.setProperty("stub.log", "true");
        StubServer s = start();
        System.out.println("stub bank server: https://127.0.0.1:" + s.httpsPort + "  http://127.0.0.1:" + s.httpPort
                + "  (seed " + seedPath() + ", tokens expire after " + s.tokenMinutes + " idle minutes)");
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        new CountDownLatch(1).await();
    }

    // ================= setup =================

    private static Path seedPath() { return Paths.get(System.getProperty("stub.seed", "stubs/seed.json")); }

    private Bank load() {
        try {
            String text = new String(Files.readAllBytes(seedPath()), StandardCharsets.UTF_8);
            Bank b = new Bank(new JsonParser().parse(text).getAsJsonObject());
            b.tokenMillis = (long) (tokenMinutes * 60_000);
            b.otpMillis = Long.getLong("stub.otpSeconds", 180) * 1000;
            b.threeDMillis = Long.getLong("stub.threeDSeconds", 180) * 1000;
            b.pageBase = "https://localhost" + (httpsPort == 443 ? "" : ":" + httpsPort);
            b.imageHost = "localhost" + (httpPort == 80 ? "" : ":" + httpPort);
            b.resultUrl = resultUrl;
            return b;
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed " + seedPath().toAbsolutePath(), e);
        }
    }

    /** The result page the app's card screen watches: "<address>?res=1" as written in UiTask's source. */
    private static String findResultUrl() {
        String p = System.getProperty("stub.resultUrl");
        if (p != null) return p;
        Path src = Paths.get(System.getProperty("stub.sources", "src/main/java"), "tr/com/jalvelix/android/UiTask.java");
        try {
            Matcher m = Pattern.compile("\"(https?://[^\"?]+)\\?res=1\"")
                    .matcher(new String(Files.readAllBytes(src), StandardCharsets.UTF_8));
            if (m.find()) return m.group(1);
        } catch (IOException ignored) {
            // fall through
        }
        return "https://localhost/sonuc";
    }

    private void open() throws Exception {
        resultUrl = findResultUrl();
        bank = load();
        pool = Executors.newFixedThreadPool(16, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 50);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()) {
            @Override
            public void configure(com.sun.net.httpserver.HttpsParameters params) {
                // TLS 1.2 only: handshakes from the app's clients under Robolectric could stall on 1.3 here
                javax.net.ssl.SSLParameters p = getSSLContext().getDefaultSSLParameters();
                p.setProtocols(new String[] {"TLSv1.2"});
                params.setSSLParameters(p);
            }
        });
        https.createContext("/", this::handle);
        https.setExecutor(pool);
        http.start();
        https.start();
    }

    private void close() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        if (pool != null) pool.shutdownNow();
        http = null; https = null; pool = null;
        try {
            ManagementFactory.getPlatformMBeanServer().unregisterMBean(controlName());
        } catch (Exception ignored) {
            // not registered (yet)
        }
    }

    /** TLS with the "server" key of the build's keystore only (it also holds a "backup" key). */
    private static SSLContext sslContext() throws Exception {
        char[] pass = System.getProperty("stub.pass", "changeit").toCharArray();
        KeyStore all = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub.jks"))) {
            all.load(in, pass);
        }
        KeyStore one = KeyStore.getInstance("PKCS12");
        one.load(null, pass);
        Certificate[] chain = all.getCertificateChain("server");
        one.setKeyEntry("server", all.getKey("server", pass), pass, chain);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(one, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ================= HTTP =================

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> p = params(ex.getRequestURI().getRawQuery(), body);
            Bank b = bank;
            if (path.startsWith("/M/BK/")) {
                String code = path.substring(6).replaceAll("/+$", "").toUpperCase();
                Map<String, Object> r = b.call(code, p);
                if (log) System.out.println("[stub] " + code + " KN=" + p.getOrDefault("KN", "") + " -> "
                        + r.get("Sonuc_Kod") + " " + r.get("Sonuc_Ack"));
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(r));
            } else if (path.endsWith(".asmx") || path.endsWith(".asmx/")) {
                soap(ex, b, new String(body, StandardCharsets.ISO_8859_1));
            } else if (path.equals("/outbox")) {
                List<Map<String, String>> list = new ArrayList<>();
                for (String[] m : outbox()) {
                    if (p.containsKey("kind") && !p.get("kind").equals(m[2])) continue;
                    if (p.containsKey("to") && !Bank.digits(m[0]).endsWith(Bank.digits(p.get("to")))
                            && !m[0].equals(p.get("to"))) continue;
                    Map<String, String> x = new LinkedHashMap<>();
                    x.put("to", m[0]); x.put("text", m[1]); x.put("kind", m[2]);
                    list.add(x);
                }
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(list));
            } else if (path.equals("/reset") && ex.getRequestMethod().equals("POST")) {
                reset();
                send(ex, 200, "text/plain; charset=utf-8", "ok\n");
            } else if (path.equals("/expire-tokens") && ex.getRequestMethod().equals("POST")) {
                expireTokens();
                send(ex, 200, "text/plain; charset=utf-8", "ok\n");
            } else if (path.matches("/img/\\d+\\.png")) {
                ex.getResponseHeaders().set("Content-Type", "image/png");
                byte[] png = png(Integer.parseInt(path.replaceAll("\\D", "")));
                ex.sendResponseHeaders(200, png.length);
                try (OutputStream o = ex.getResponseBody()) { o.write(png); }
            } else if (path.startsWith("/3d/")) {
                threeD(ex, b, path, p);
            } else if (path.equals(java.net.URI.create(resultUrl).getPath())) {
                boolean ok = "1".equals(p.get("res"));
                page(ex, 200, ok ? "İşlem başarılı" : "İşlem başarısız",
                        "<p>" + (ok ? "İşleminiz onaylandı." : "İşleminiz onaylanmadı.") + "</p>");
            } else if (path.startsWith("/avantaj/")) {
                advantage(ex, b, path);
            } else {
                page(ex, 404, "Sayfa bulunamadı", "<p>" + esc(path) + "</p>");
            }
        } catch (Throwable t) {
            t.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    gson.toJson(Bank.reply(-500, "Sunucu hatası: " + t)));
        } finally {
            ex.close();
        }
    }

    /** Query string, then a JSON object body or a form body; keys are case-insensitive. */
    static Map<String, String> params(String rawQuery, byte[] body) {
        Map<String, String> m = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        form(rawQuery, m);
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            JsonObject o = new JsonParser().parse(text).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                JsonElement v = e.getValue();
                if (v.isJsonArray() && v.getAsJsonArray().size() > 0) v = v.getAsJsonArray().get(0);
                if (v.isJsonNull()) continue;
                m.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else if (!text.startsWith("<")) {
            form(text, m);
        }
        return m;
    }

    private static void form(String s, Map<String, String> m) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(bytes); }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void page(HttpExchange ex, int status, String title, String html) throws IOException {
        send(ex, status, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title) + "</title></head>"
                + "<body style=\"font-family:sans-serif;margin:24px\"><h2>" + esc(title) + "</h2>" + html + "</body></html>");
    }

    private static void redirect(HttpExchange ex, String to) throws IOException {
        ex.getResponseHeaders().set("Location", to);
        ex.sendResponseHeaders(303, -1);
    }

    // ================= SOAP version check =================

    private void soap(HttpExchange ex, Bank b, String xml) throws IOException {
        Matcher method = Pattern.compile("<(?:\\w+:)?Surum_Kontrol(\\s[^>]*)?>").matcher(xml);
        if (!method.find()) {
            send(ex, 500, "text/xml; charset=utf-8", "<error>Bilinmeyen SOAP metodu</error>");
            return;
        }
        Matcher v = Pattern.compile("<(?:\\w+:)?Surum>([^<]*)</").matcher(xml);
        String version = v.find() ? v.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&") : "";
        String result = b.versionCheck(version);
        Matcher env = Pattern.compile("<(\\w+):Envelope([^>]*)>").matcher(xml);
        Matcher ns = Pattern.compile("xmlns=\"([^\"]*)\"").matcher(method.group(1) == null ? "" : method.group(1));
        String inner = "<Surum_KontrolResponse" + (ns.find() ? " xmlns=\"" + ns.group(1) + "\"" : "") + ">"
                + "<Surum_KontrolResult>" + esc(result) + "</Surum_KontrolResult></Surum_KontrolResponse>";
        String out = env.find()
                ? "<?xml version=\"1.0\" encoding=\"utf-8\"?><" + env.group(1) + ":Envelope" + env.group(2) + "><"
                + env.group(1) + ":Body>" + inner + "</" + env.group(1) + ":Body></" + env.group(1) + ":Envelope>"
                : "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + inner;
        if (log) System.out.println("[stub] Surum_Kontrol " + version + " -> " + result);
        send(ex, 200, "text/xml; charset=utf-8", out);
    }

    // ================= 3-D Secure stand-in pages =================

    /**
     * /3d/odeme?id=N (top-up) and /3d/kart?id=N (card check) show the page; /3d/odeme/onay,
     * /3d/odeme/red, /3d/kart/onay, /3d/kart/red (GET or POST, field id) are its confirm and refuse
     * actions, which answer with a redirect to the result address (?res=1 or ?res=0).
     */
    private void threeD(HttpExchange ex, Bank b, String path, Map<String, String> p) throws IOException {
        String[] parts = path.substring(4).split("/");
        String kind = parts[0];
        String action = parts.length > 1 ? parts[1] : "";
        int id;
        try {
            id = Integer.parseInt(p.getOrDefault("id", "").trim());
        } catch (NumberFormatException e) {
            id = -1;
        }
        if (action.equals("onay") || action.equals("red")) {
            boolean confirm = action.equals("onay");
            boolean ok;
            if (kind.equals("odeme")) ok = b.finishTopup(id, confirm);
            else if (kind.equals("kart")) ok = b.finishCheck(id, confirm);
            else { page(ex, 404, "Sayfa bulunamadı", ""); return; }
            if (log) System.out.println("[stub] 3-D " + kind + " " + id + " " + action + " -> res=" + (ok ? 1 : 0));
            redirect(ex, resultUrl + "?res=" + (ok ? 1 : 0));
            return;
        }
        String info;
        if (kind.equals("odeme")) {
            Bank.Topup t = b.topup(id);
            if (t == null) { page(ex, 404, "İşlem bulunamadı", ""); return; }
            if (t.status != 3) { page(ex, 200, "İşlem tamamlandı", "<p>Bu işlem için doğrulama yapılmış.</p>"); return; }
            info = "<p>Kart: " + esc(t.card) + "<br>Kart sahibi: " + esc(t.holder) + "<br>Tutar: "
                    + Bank.tl(t.amount.add(t.commission)) + " TL</p>";
        } else if (kind.equals("kart")) {
            Bank.CardCheck k = b.check(id);
            if (k == null) { page(ex, 404, "İşlem bulunamadı", ""); return; }
            if (k.status != 3) { page(ex, 200, "İşlem tamamlandı", "<p>Bu kart için doğrulama yapılmış.</p>"); return; }
            info = "<p>Kart: " + esc(Bank.maskCard(k.number)) + "<br>Kart sahibi: " + esc(k.holder)
                    + "<br>Kart doğrulama (0,00 TL)</p>";
        } else {
            page(ex, 404, "Sayfa bulunamadı", "");
            return;
        }
        String form = "<form method=\"post\" action=\"/3d/" + kind + "/%s\" style=\"display:inline\">"
                + "<input type=\"hidden\" name=\"id\" value=\"" + id + "\"><button id=\"%s\" type=\"submit\">%s</button></form> ";
        page(ex, 200, "3D Secure doğrulama", info + "<p>İşlemi kart sahibi olarak onaylıyor musunuz?</p>"
                + String.format(form, "onay", "onay", "Onayla") + String.format(form, "red", "red", "Reddet"));
    }

    private void advantage(HttpExchange ex, Bank b, String path) throws IOException {
        for (Map<String, Object> a : b.advantages) {
            if (path.equals(a.get("URL"))) {
                page(ex, 200, (String) a.get("Baslik"), "<img src=\"http://" + esc(b.hostPort((String) a.get("Resim")))
                        + "\" width=\"96\"><p>" + esc((String) a.get("Aciklama")) + "</p>");
                return;
            }
        }
        page(ex, 404, "Sayfa bulunamadı", "");
    }

    // ================= generated images =================

    /** A 96x96 PNG: a coloured tile with a lighter diagonal band, colour picked by n. */
    static byte[] png(int n) throws IOException {
        int[][] colours = {{0xC6, 0x28, 0x28}, {0x15, 0x65, 0xC0}, {0x2E, 0x7D, 0x32}, {0xF9, 0xA8, 0x25}, {0x6A, 0x1B, 0x9A}};
        int[] c = colours[Math.floorMod(n, colours.length)];
        int w = 96, h = 96;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                boolean band = Math.abs(x - y) < 12;
                for (int k = 0; k < 3; k++) raw.write(band ? (c[k] + 255) / 2 : c[k]);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        byte[] ihdr = {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int len = data.length;
        out.write(new byte[]{(byte) (len >>> 24), (byte) (len >>> 16), (byte) (len >>> 8), (byte) len});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long v = crc.getValue();
        out.write(new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v});
    }
}
