package bank;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The bank's state (customers, cards, movements, receipts, requests, tokens, codes, pending 3-D
 * checks) and the answer to every /M/BK/CODE call, computed from that state and the request.
 * One lock (this object) guards everything.
 */
final class Bank {

    // ---- settings, set by StubServer ----
    long tokenMillis = 15 * 60_000L;
    long otpMillis = 180_000L;
    long threeDMillis = 180_000L;
    String pageBase = "https://localhost";
    String resultUrl = "https://localhost/sonuc";
    String imageHost = "localhost";

    // ---- seed data ----
    final String appVersion;
    final String updateMessage;
    final Map<String, Customer> customers = new LinkedHashMap<>();
    final List<Product> products = new ArrayList<>();
    final Map<Integer, BigDecimal> topupRates = new LinkedHashMap<>();
    final List<Map<String, Object>> advantages = new ArrayList<>();
    final BigDecimal topupMax, transferMax;

    // ---- live state ----
    final Map<String, Long> tokens = new LinkedHashMap<>();
    final Map<String, Otp> otps = new LinkedHashMap<>();
    final Map<Integer, Topup> topups = new LinkedHashMap<>();
    final Map<Integer, CardCheck> checks = new LinkedHashMap<>();
    final List<Receipt> receipts = new ArrayList<>();
    final List<Movement> movements = new ArrayList<>();
    final List<PayRequest> requests = new ArrayList<>();
    final List<String[]> outbox = new ArrayList<>();   // {to, text, kind}
    int nextReceipt = 100001, nextTopup = 700001, nextCheck = 900001, nextRequest = 1;
    final SecureRandom random = new SecureRandom();

    static final class Customer {
        String kn, password, name, email, gsm, address, push = "";
        BigDecimal balance;
        Long lastLogin;
        boolean loggedIn;
        long transferOkUntil;
        final List<Account> accounts = new ArrayList<>();
        final List<SavedCard> cards = new ArrayList<>();
    }
    static final class Account { String name, cardNo; BigDecimal balance, blocked; }
    static final class SavedCard { String guid, name, number, holder, month, year; }
    static final class Product { String id, type, kind; BigDecimal fee, rate, min; }
    static final class Movement { String kn, text; long time; int seq; BigDecimal amount; }
    static final class Receipt {
        int id; long time; String payerName, payerKn, payeeName, payeeKn, text, paymentNo;
        BigDecimal amount, commission;
    }
    static final class PayRequest {
        int id; String kn, gsm, email, name, text; long created, due; BigDecimal amount; int status;
    }
    static final class Otp { String data, kn, code, purpose; long created; int tries; }
    static final class Topup {
        int id; String kn, card, holder; BigDecimal amount, commission; int status = 3; long created; int receipt;
    }
    static final class CardCheck {
        int id; String kn, number, holder, month, year; int status = 3; boolean used; long created;
    }
    static final class Card { String number, holder, month, year; boolean saved; }

    static final String[] MONTHS = {"Ocak", "Şubat", "Mart", "Nisan", "Mayıs", "Haziran", "Temmuz",
            "Ağustos", "Eylül", "Ekim", "Kasım", "Aralık"};

    // ================= seed =================

    Bank(JsonObject seed) {
        appVersion = str(seed, "appVersion", "1.0");
        updateMessage = str(seed, "updateMessage", "Lütfen uygulamanızı güncelleyiniz.");
        topupMax = money(str(seed, "topupMax", "20000"));
        transferMax = money(str(seed, "transferMax", "50000"));
        for (JsonElement e : arr(seed, "transferProducts")) {
            JsonObject o = e.getAsJsonObject();
            Product p = new Product();
            p.id = str(o, "id", ""); p.type = str(o, "type", ""); p.kind = str(o, "kind", "");
            p.fee = money(str(o, "fee", "0")); p.rate = money(str(o, "commissionRate", "0"));
            p.min = money(str(o, "commissionMin", "0"));
            products.add(p);
        }
        JsonObject rates = seed.has("topupRates") ? seed.getAsJsonObject("topupRates") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : rates.entrySet())
            topupRates.put(Integer.parseInt(e.getKey()), money(e.getValue().getAsString()));
        int i = 0;
        for (JsonElement e : arr(seed, "advantages")) {
            JsonObject o = e.getAsJsonObject();
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("Baslik", str(o, "title", ""));
            a.put("Detay", str(o, "host", ""));
            a.put("URL", str(o, "path", ""));
            a.put("Resim", str(o, "image", ""));
            a.put("Aciklama", str(o, "text", ""));
            advantages.add(a);
        }
        for (JsonElement e : arr(seed, "customers")) {
            JsonObject o = e.getAsJsonObject();
            Customer c = new Customer();
            c.kn = digits(str(o, "kn", "")); c.password = str(o, "password", "");
            c.name = str(o, "name", ""); c.email = str(o, "email", ""); c.gsm = str(o, "gsm", "");
            c.address = str(o, "address", ""); c.balance = money(str(o, "balance", "0"));
            c.lastLogin = o.has("lastLogin") ? seedTime(str(o, "lastLogin", "")) : null;
            for (JsonElement ae : arr(o, "accounts")) {
                JsonObject ao = ae.getAsJsonObject();
                Account a = new Account();
                a.name = str(ao, "name", "");
                a.cardNo = digits(str(ao, "cardNo", c.kn));
                a.balance = ao.has("balance") ? money(str(ao, "balance", "0")) : null; // null: the wallet balance
                a.blocked = money(str(ao, "blocked", "0"));
                c.accounts.add(a);
            }
            for (JsonElement ce : arr(o, "savedCards")) {
                JsonObject co = ce.getAsJsonObject();
                SavedCard s = new SavedCard();
                s.guid = str(co, "guid", UUID.randomUUID().toString()); s.name = str(co, "name", "");
                s.number = digits(str(co, "number", "")); s.holder = str(co, "holder", "");
                s.month = str(co, "month", ""); s.year = str(co, "year", "");
                c.cards.add(s);
            }
            for (JsonElement me : arr(o, "movements"))
                move(c.kn, seedTime(str(me.getAsJsonObject(), "time", "")), str(me.getAsJsonObject(), "text", ""),
                        money(str(me.getAsJsonObject(), "amount", "0")));
            for (JsonElement re : arr(o, "collections")) {
                JsonObject ro = re.getAsJsonObject();
                Receipt r = new Receipt();
                r.id = ro.has("id") ? ro.get("id").getAsInt() : nextReceipt;
                nextReceipt = Math.max(nextReceipt, r.id + 1);
                r.time = seedTime(str(ro, "time", "")); r.payerName = str(ro, "payer", "");
                r.payeeKn = c.kn; r.payeeName = c.name; r.text = str(ro, "text", "");
                r.amount = money(str(ro, "amount", "0")); r.commission = money(str(ro, "commission", "0"));
                r.paymentNo = str(ro, "paymentNo", "TH" + r.id);
                receipts.add(r);
                move(c.kn, r.time, "Tahsilat - " + r.payerName + " - " + r.text, r.amount);
            }
            for (JsonElement qe : arr(o, "requests")) {
                JsonObject qo = qe.getAsJsonObject();
                PayRequest q = new PayRequest();
                q.id = nextRequest++; q.kn = c.kn; q.created = seedTime(str(qo, "created", ""));
                q.due = seedTime(str(qo, "due", "")); q.gsm = str(qo, "gsm", ""); q.email = str(qo, "email", "");
                q.name = str(qo, "name", ""); q.text = str(qo, "text", ""); q.amount = money(str(qo, "amount", "0"));
                q.status = qo.has("status") ? qo.get("status").getAsInt() : 0;
                requests.add(q);
            }
            customers.put(c.kn, c);
        }
    }

    private static String str(JsonObject o, String k, String def) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? def : e.getAsString();
    }

    private static JsonArray arr(JsonObject o, String k) {
        return o.has(k) ? o.getAsJsonArray(k) : new JsonArray();
    }

    /** "dd.MM.yyyy HH:mm" or a day offset from today, "-40d 14:05" / "+3d 18:00". */
    static long seedTime(String s) {
        Matcher m = Pattern.compile("([+-]\\d+)d(?:\\s+(\\d{1,2}):(\\d{2}))?").matcher(s.trim());
        if (m.matches()) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1).replace("+", "")));
            if (m.group(2) != null) {
                c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(2)));
                c.set(Calendar.MINUTE, Integer.parseInt(m.group(3)));
            }
            c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
            return c.getTimeInMillis();
        }
        Date d = date(s, "dd.MM.yyyy HH:mm");
        if (d == null) throw new IllegalArgumentException("bad seed date: " + s);
        return d.getTime();
    }

    // ================= helpers =================

    static String digits(String s) { return s == null ? "" : s.replaceAll("[^0-9]", ""); }

    static BigDecimal money(String s) { return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP); }

    /** A request amount: "1.250,50", "1250,5", "1250.5", "150.0" or "100". Null if not a positive amount. */
    static BigDecimal amount(String s) {
        String t = s == null ? "" : s.replace("TL", "").replace(" ", "").trim();
        if (t.contains(",")) t = t.replace(".", "").replace(',', '.');
        try {
            BigDecimal b = new BigDecimal(t).setScale(2, RoundingMode.HALF_UP);
            return b.signum() > 0 ? b : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Turkish money text: "1.250,00", "-75,50". */
    static String tl(BigDecimal b) {
        DecimalFormatSymbols s = new DecimalFormatSymbols();
        s.setDecimalSeparator(','); s.setGroupingSeparator('.'); s.setMinusSign('-');
        DecimalFormat f = new DecimalFormat("#,##0.00", s);
        f.setRoundingMode(RoundingMode.HALF_UP);
        return f.format(b);
    }

    static String dot(BigDecimal b) { return b.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    static String fmt(long t, String pattern) { return new SimpleDateFormat(pattern).format(new Date(t)); }

    static Date date(String s, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setLenient(false);
        try {
            return f.parse(s.trim());
        } catch (ParseException | RuntimeException e) {
            return null;
        }
    }

    static String maskCard(String n) {
        return n.length() < 8 ? n : n.substring(0, 4) + " **** **** " + n.substring(n.length() - 4);
    }

    static String maskGsm(String g) {
        String d = digits(g);
        if (d.length() == 10) d = "0" + d;
        return d.length() < 11 ? "***" : d.substring(0, 4) + " *** ** " + d.substring(9);
    }

    String code6() { return String.format("%06d", random.nextInt(1_000_000)); }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    void sms(String to, String text) { outbox.add(new String[]{to, text, "sms"}); }

    void mail(String to, String text) { outbox.add(new String[]{to, text, "mail"}); }

    void move(String kn, long time, String text, BigDecimal amount) {
        Movement m = new Movement();
        m.kn = kn; m.time = time; m.text = text; m.amount = amount; m.seq = movements.size();
        movements.add(m);
    }

    static Map<String, Object> reply(int code, String ack) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("Sonuc_Kod", code);
        r.put("Sonuc_Ack", ack);
        return r;
    }

    static Map<String, Object> ok(String ack) { return reply(1, ack); }

    static Map<String, Object> err(String ack) { return reply(-1, ack); }

    // ================= dispatch =================

    /** Answers /M/BK/{code}; p holds the request fields (case-insensitive keys). */
    synchronized Map<String, Object> call(String code, Map<String, String> p) {
        long now = System.currentTimeMillis();
        if (code.equals("TKN")) {
            String t = hex(16);
            tokens.put(t, now);
            Map<String, Object> r = ok("Başarılı");
            r.put("Token", t);
            return r;
        }
        String tkn = p.getOrDefault("TKN", "");
        Long last = tokens.get(tkn);
        if (last == null || now - last > tokenMillis) {
            tokens.remove(tkn);
            return reply(-1001, "Oturum anahtarının süresi dolmuştur.");
        }
        tokens.put(tkn, now);
        Customer c = customers.get(digits(p.getOrDefault("KN", "")));
        switch (code) {
            case "LGN": return lgn(c, p, now);
            case "MTD001": return mtd001(c, p, now);
            case "MTD002": return mtd002(c, p);
            case "BKY":
                if (c == null) return err("Kart numarası bulunamadı.");
                return bky(c, now);
            default:
        }
        if (c == null || !c.loggedIn) return reply(-2, "Oturumunuz bulunamadı. Lütfen tekrar giriş yapınız.");
        switch (code) {
            case "MTD027": {
                Map<String, Object> r = ok("Başarılı");
                r.put("EPO", c.email); r.put("GSM", c.gsm); r.put("ADRES", c.address);
                return r;
            }
            case "MTD008": return mtd008(c, p);
            case "MTD009": return mtd009(c);
            case "MTD010": return mtd010();
            case "MTD011": return mtd011(p);
            case "MTD013": return mtd013(c, p, now);
            case "MTD012": return mtd012(c, p, now);
            case "MTD017": return mtd017(c, p);
            case "MTD019": return mtd019(c, p, now);
            case "MTD020": return mtd020(c, p, now);
            case "MTD021": return mtd021(c, p, now);
            case "MTD022": return mtd022(c, p, now);
            case "MTD023": return mtd023(c);
            case "MTD024": return mtd024(c, p);
            case "MTD025": return mtd025(c, p);
            case "MTD003": return mtd003(c, p, now);
            case "MTD004": return mtd004(c, p, now);
            case "MTD005": return mtd005(c, p);
            case "MTD006": return mtd006(c, p);
            case "MTD007": return mtd007(c, p);
            case "MTD014": return mtd014(c, now);
            case "MTD015": return mtd015(c, p, now);
            case "MTD026": {
                Map<String, Object> r = ok("Başarılı");
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> a : advantages) {
                    Map<String, Object> x = new LinkedHashMap<>(a);
                    x.put("Detay", hostPort((String) x.get("Detay")));
                    x.put("Resim", hostPort((String) x.get("Resim")));
                    list.add(x);
                }
                r.put("D", list);
                return r;
            }
            default: return reply(-99, "Tanımsız işlem: " + code);
        }
    }

    /** "localhost/img/1.png" with the http port added when it is not 80. */
    String hostPort(String s) {
        return s.startsWith("localhost") && !imageHost.equals("localhost")
                ? imageHost + s.substring("localhost".length()) : s;
    }

    // ================= login =================

    private Otp newOtp(Customer c, String purpose, long now) {
        Otp o = new Otp();
        o.data = hex(12); o.kn = c.kn; o.code = code6(); o.purpose = purpose; o.created = now;
        otps.put(o.data, o);
        sms(c.gsm, "Onay kodunuz: " + o.code + (purpose.equals("LGN")
                ? " Giriş işleminiz için kullanınız. Kodu kimseyle paylaşmayınız."
                : " Transfer işleminizi onaylamak için kullanınız."));
        return o;
    }

    /** Null when the code is right (the Otp is then used up), else the error reply. */
    private Map<String, Object> checkOtp(Customer c, String purpose, Map<String, String> p, long now) {
        Otp o = otps.get(p.getOrDefault("OTP_Data", ""));
        if (o == null || !o.kn.equals(c.kn) || !o.purpose.equals(purpose))
            return err("Onay kodu geçersiz. Lütfen yeni kod isteyiniz.");
        if (now - o.created > otpMillis) {
            otps.remove(o.data);
            return err("Onay kodunun süresi dolmuştur. Lütfen yeni kod isteyiniz.");
        }
        if (!o.code.equals(p.getOrDefault("OTP_Onay_Kodu", "").trim())) {
            if (++o.tries >= 3) otps.remove(o.data);
            return err("Onay kodu hatalı.");
        }
        otps.remove(o.data);
        return null;
    }

    private Map<String, Object> lgn(Customer c, Map<String, String> p, long now) {
        if (c == null || !c.password.equals(p.getOrDefault("PW", ""))) return err("Login ERROR");
        c.push = p.getOrDefault("PUSH", "");
        Map<String, Object> r = ok("Onay kodu " + maskGsm(c.gsm) + " numaralı telefonunuza gönderildi.");
        r.put("OTP_Data", newOtp(c, "LGN", now).data);
        return r;
    }

    private Map<String, Object> mtd001(Customer c, Map<String, String> p, long now) {
        if (c == null) return err("Kart numarası bulunamadı.");
        Map<String, Object> bad = checkOtp(c, "LGN", p, now);
        if (bad != null) return bad;
        long previous = c.lastLogin == null ? now : c.lastLogin;
        c.lastLogin = now;
        c.loggedIn = true;
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("KN", c.kn); u.put("EPOSTA", c.email); u.put("ADSOYAD", c.name);
        u.put("KN_Mask", maskCard(c.kn)); u.put("SGB", fmt(previous, "dd.MM.yyyy HH:mm")); u.put("GSM", c.gsm);
        Map<String, Object> r = ok("Giriş başarılı.");
        r.put("LGN", u);
        return r;
    }

    private Map<String, Object> mtd002(Customer c, Map<String, String> p) {
        if (c == null) return err("Kart numarası bulunamadı.");
        String adm = p.getOrDefault("ADM", "");
        Map<String, Object> r;
        if (adm.equals("1")) {
            r = ok("Yeni şifreniz " + maskGsm(c.gsm) + " numaralı telefonunuza gönderilecektir.");
            r.put("GSM", maskGsm(c.gsm));
        } else if (adm.equals("2")) {
            String pw;
            do pw = code6(); while (pw.equals(c.password));
            c.password = pw;
            sms(c.gsm, "Geçici şifre: " + pw + " Giriş yaptıktan sonra şifrenizi değiştiriniz.");
            r = ok("Yeni şifreniz SMS ile gönderildi.");
        } else {
            return err("Geçersiz işlem adımı.");
        }
        r.put("ADM", adm);
        return r;
    }

    private Map<String, Object> bky(Customer c, long now) {
        Map<String, Object> r = ok("Başarılı");
        r.put("BKY", tl(c.balance) + " TL");
        r.put("BKY_Tarih", fmt(now, "dd.MM.yyyy HH:mm"));
        return r;
    }

    private Map<String, Object> mtd008(Customer c, Map<String, String> p) {
        String oldPw = p.getOrDefault("SD1", ""), newPw = p.getOrDefault("SD2", "");
        if (!c.password.equals(oldPw)) return err("Mevcut şifreniz hatalı.");
        if (!newPw.matches("\\d{6}")) return err("Yeni şifreniz 6 haneli bir sayı olmalıdır.");
        if (newPw.equals(oldPw)) return err("Yeni şifreniz mevcut şifrenizle aynı olamaz.");
        c.password = newPw;
        return ok("Şifreniz başarıyla değiştirildi.");
    }

    // ================= transfers =================

    private Map<String, Object> mtd009(Customer c) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Account a : c.accounts) {
            BigDecimal bal = a.balance == null ? c.balance : a.balance;
            Map<String, Object> x = new LinkedHashMap<>();
            x.put("Hesap_Adi", a.name); x.put("Kart_No", a.cardNo); x.put("Ad_Soyad", c.name);
            x.put("Bakiye", tl(bal)); x.put("Kullanilabilir", tl(bal.subtract(a.blocked).max(BigDecimal.ZERO)));
            list.add(x);
        }
        Map<String, Object> r = ok("Başarılı");
        r.put("L", list);
        return r;
    }

    private Map<String, Object> mtd010() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Product pr : products) {
            Map<String, Object> x = new LinkedHashMap<>();
            x.put("Urun_ID", pr.id); x.put("Alici_Tip", pr.type);
            list.add(x);
        }
        Map<String, Object> r = ok("Başarılı");
        r.put("L", list);
        return r;
    }

    private Product product(String id) {
        for (Product pr : products) if (pr.id.equals(id.trim())) return pr;
        return null;
    }

    private BigDecimal commission(Product pr, BigDecimal amount) {
        BigDecimal k = amount.multiply(pr.rate).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
        return pr.rate.signum() > 0 ? k.max(pr.min) : BigDecimal.ZERO.setScale(2);
    }

    private Map<String, Object> mtd011(Map<String, String> p) {
        BigDecimal amount = amount(p.get("Tutar"));
        if (amount == null) return err("Lütfen geçerli bir tutar giriniz.");
        Product pr = product(p.getOrDefault("Tip", ""));
        if (pr == null) return err("Alıcı tipi bulunamadı.");
        Map<String, Object> r = ok("Başarılı");
        r.put("IU", tl(pr.fee));
        r.put("KU", tl(commission(pr, amount)));
        return r;
    }

    private Map<String, Object> mtd013(Customer c, Map<String, String> p, long now) {
        String adm = p.getOrDefault("ADM", "");
        if (adm.equals("1")) {
            Map<String, Object> r = ok("Onay kodu " + maskGsm(c.gsm) + " numaralı telefonunuza gönderildi.");
            r.put("ADM", "1");
            r.put("OTP_Data", newOtp(c, "MTD013", now).data);
            return r;
        }
        if (!adm.equals("2")) return err("Geçersiz işlem adımı.");
        Map<String, Object> bad = checkOtp(c, "MTD013", p, now);
        if (bad != null) return bad;
        c.transferOkUntil = now + otpMillis;
        Map<String, Object> r = ok("İşleminiz onaylandı.");
        r.put("ADM", "2");
        return r;
    }

    private Map<String, Object> mtd012(Customer c, Map<String, String> p, long now) {
        if (c.transferOkUntil < now) return err("İşlem onayı bulunamadı. Lütfen SMS onayı ile tekrar deneyiniz.");
        c.transferOkUntil = 0;                              // one confirmation, one attempt
        String to = p.getOrDefault("AKN", "").replace(" ", "").toUpperCase();
        String toName = p.getOrDefault("AU", "").trim();
        BigDecimal amount = amount(p.get("Tutar"));
        if (amount == null) return err("Lütfen geçerli bir tutar giriniz.");
        if (amount.compareTo(transferMax) > 0) return err("İşlem limiti " + tl(transferMax) + " TL'dir.");
        if (toName.isEmpty()) return err("Lütfen alıcı adını giriniz.");
        Product pr = product(p.getOrDefault("Tip", ""));
        if (pr == null) pr = product(guessTip(to));
        if (pr == null) return err("Alıcı tipi bulunamadı.");
        Customer dest = null;
        switch (pr.kind) {
            case "iban":
                if (!to.matches("(TR)?\\d{24}")) return err("Geçersiz IBAN.");
                break;
            case "member":
                dest = customers.get(to);
                if (dest == null) return err("Alıcı kart numarası bulunamadı.");
                if (dest == c) return err("Kendi kartınıza transfer yapamazsınız.");
                break;
            default:
                if (!to.matches("\\d{16}")) return err("Geçersiz kart numarası.");
        }
        BigDecimal fees = pr.fee.add(commission(pr, amount));
        BigDecimal total = amount.add(fees);
        if (c.balance.compareTo(total) < 0)
            return err("Bakiyeniz yetersiz. Gereken tutar: " + tl(total) + " TL, bakiye: " + tl(c.balance) + " TL.");
        String desc = p.getOrDefault("A", "").trim();
        String shown = pr.kind.equals("iban") ? to.substring(0, 4) + " **** " + to.substring(to.length() - 4) : maskCard(to);
        c.balance = c.balance.subtract(total);
        move(c.kn, now, (desc.isEmpty() ? "Para transferi" : desc) + " - " + toName + " (" + shown + ")", amount.negate());
        if (fees.signum() > 0) move(c.kn, now, "Transfer ücreti ve komisyon", fees.negate());
        Receipt r = new Receipt();
        r.id = nextReceipt++; r.time = now; r.payerKn = c.kn; r.payerName = c.name;
        r.payeeKn = dest == null ? null : dest.kn; r.payeeName = toName;
        r.text = desc.isEmpty() ? "Para transferi" : desc; r.amount = amount; r.commission = fees; r.paymentNo = "TR" + r.id;
        receipts.add(r);
        if (dest != null) {
            dest.balance = dest.balance.add(amount);
            move(dest.kn, now, "Gelen transfer - " + c.name, amount);
        }
        return ok("Transfer işleminiz gerçekleşmiştir. Dekont no: " + r.id);
    }

    private String guessTip(String to) {
        for (Product pr : products) {
            if (pr.kind.equals("iban") && to.startsWith("TR")) return pr.id;
            if (pr.kind.equals("member") && customers.containsKey(to)) return pr.id;
            if (pr.kind.equals("credit") && to.matches("\\d{16}") && !customers.containsKey(to)) return pr.id;
        }
        return "";
    }

    // ================= top-ups and cards =================

    /** A saved-card guid, a saved card's masked number, or a typed card number. */
    private Card card(Customer c, String s) {
        s = s == null ? "" : s.trim();
        for (SavedCard sc : c.cards) {
            if (sc.guid.equalsIgnoreCase(s) || maskCard(sc.number).equals(s) || sc.number.equals(digits(s))) {
                Card k = new Card();
                k.number = sc.number; k.holder = sc.holder; k.month = sc.month; k.year = sc.year; k.saved = true;
                return k;
            }
        }
        if (!s.contains("*") && digits(s).length() == 16 && s.replaceAll("[0-9 ]", "").isEmpty()) {
            Card k = new Card();
            k.number = digits(s);
            return k;
        }
        return null;
    }

    /** Null when month/year are a valid, unexpired expiry date. */
    private static String expiryError(String month, String year) {
        String m = digits(month), y = digits(year);
        if (m.isEmpty() || y.isEmpty()) return "Son kullanma tarihini giriniz.";
        int mm = Integer.parseInt(m), yy = Integer.parseInt(y);
        if (yy < 100) yy += 2000;
        if (mm < 1 || mm > 12 || yy > 2100) return "Son kullanma tarihi geçersiz.";
        Calendar now = Calendar.getInstance();
        int cur = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
        return yy * 12 + mm < cur ? "Kartınızın son kullanma tarihi geçmiştir." : null;
    }

    private Map<String, Object> mtd017(Customer c, Map<String, String> p) {
        Card k = card(c, p.get("KKN"));
        if (k == null) return err("Kart numarası geçersiz.");
        BigDecimal amount = amount(p.get("Tutar"));
        if (amount == null) return err("Lütfen geçerli bir tutar giriniz.");
        String t = digits(p.getOrDefault("T", "1"));
        BigDecimal rate = topupRates.get(t.isEmpty() ? 1 : Integer.parseInt(t));
        if (rate == null) return err("Seçilen taksit sayısı kullanılamaz.");
        BigDecimal kom = amount.multiply(rate).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
        Map<String, Object> r = ok("Başarılı");
        r.put("Komisyon_Tutar", tl(kom)); r.put("Toplam_Tutar", tl(amount.add(kom)));
        r.put("Komisyon_Oran", tl(rate)); r.put("Tutar", tl(amount));
        return r;
    }

    private Map<String, Object> mtd019(Customer c, Map<String, String> p, long now) {
        Card k = card(c, p.get("KK_No"));
        if (k == null) return err("Kart numarası geçersiz.");
        String holder = k.saved ? k.holder : p.getOrDefault("KK_Sahibi", "").trim();
        String month = k.saved ? k.month : p.getOrDefault("KK_SK_Ay", "");
        String year = k.saved ? k.year : p.getOrDefault("KK_SK_Yil", "");
        String cvc = p.getOrDefault("KK_CVC", "").trim();
        if (holder.isEmpty()) return err("Kart sahibinin adını giriniz.");
        String bad = expiryError(month, year);
        if (bad != null) return err(bad);
        if (!(k.saved && cvc.isEmpty()) && !cvc.matches("\\d{3}")) return err("Güvenlik kodu (CVC) geçersiz.");
        BigDecimal amount = amount(p.get("Tutar"));
        if (amount == null) return err("Lütfen geçerli bir tutar giriniz.");
        if (amount.compareTo(topupMax) > 0) return err("Tek seferde en fazla " + tl(topupMax) + " TL yükleyebilirsiniz.");
        Topup t = new Topup();
        t.id = nextTopup++; t.kn = c.kn; t.card = maskCard(k.number); t.holder = holder; t.amount = amount;
        BigDecimal rate = topupRates.getOrDefault(1, BigDecimal.ZERO);
        t.commission = amount.multiply(rate).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
        t.created = now;
        topups.put(t.id, t);
        Map<String, Object> r = ok("3D doğrulama sayfasına yönlendiriliyorsunuz.");
        r.put("Islem_ID", String.valueOf(t.id));
        r.put("UCD_URL", pageBase + "/3d/odeme?id=" + t.id);
        return r;
    }

    private void timeout(Topup t, long now) {
        if (t.status == 3 && now - t.created > threeDMillis) t.status = 4;
    }

    private Map<String, Object> mtd020(Customer c, Map<String, String> p, long now) {
        Topup t = topups.get(parseInt(p.get("Islem_ID")));
        if (t == null || !t.kn.equals(c.kn)) return err("İşlem bulunamadı.");
        timeout(t, now);
        switch (t.status) {
            case 1: {
                Map<String, Object> r = reply(1, tl(t.amount) + " TL bakiyenize yüklenmiştir.");
                r.put("Dekont_ID", String.valueOf(t.receipt));
                return r;
            }
            case 2: return reply(2, "Ödeme 3D doğrulamada reddedildi.");
            case 4: return reply(4, "İşlem zaman aşımı nedeniyle iptal edildi.");
            default: return reply(3, "İşlem onay bekliyor.");
        }
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private Map<String, Object> mtd021(Customer c, Map<String, String> p, long now) {
        String number = p.getOrDefault("KKN", "").trim();
        if (!number.replace(" ", "").matches("\\d{16}")) return err("Kart numarası geçersiz.");
        number = digits(number);
        String holder = p.getOrDefault("ADS", "").trim();
        if (holder.isEmpty()) return err("Kart sahibinin adını giriniz.");
        String bad = expiryError(p.getOrDefault("KSA", ""), p.getOrDefault("KSY", ""));
        if (bad != null) return err(bad);
        if (!p.getOrDefault("KCVC", "").trim().matches("\\d{3}")) return err("Güvenlik kodu (CVC) geçersiz.");
        for (SavedCard sc : c.cards) if (sc.number.equals(number)) return err("Bu kart zaten kayıtlı.");
        CardCheck k = new CardCheck();
        k.id = nextCheck++; k.kn = c.kn; k.number = number; k.holder = holder;
        k.month = p.getOrDefault("KSA", "").trim(); k.year = p.getOrDefault("KSY", "").trim(); k.created = now;
        checks.put(k.id, k);
        Map<String, Object> r = ok("3D doğrulama sayfasına yönlendiriliyorsunuz.");
        r.put("UCD_URL", pageBase + "/3d/kart?id=" + k.id);
        return r;
    }

    private Map<String, Object> mtd022(Customer c, Map<String, String> p, long now) {
        String number = digits(p.getOrDefault("KKN", ""));
        CardCheck found = null;
        for (CardCheck k : checks.values())
            if (k.kn.equals(c.kn) && k.number.equals(number) && k.status == 1 && !k.used
                    && now - k.created <= threeDMillis * 2) found = k;
        if (found == null) return err("Kart doğrulaması tamamlanmadı.");
        for (SavedCard sc : c.cards) if (sc.number.equals(number)) return err("Bu kart zaten kayıtlı.");
        found.used = true;
        SavedCard s = new SavedCard();
        s.guid = UUID.randomUUID().toString().toUpperCase();
        String name = p.getOrDefault("KAD", "").trim();
        s.name = name.isEmpty() ? "Kartım" : name;
        s.number = number;
        s.holder = p.getOrDefault("ADS", "").trim().isEmpty() ? found.holder : p.get("ADS").trim();
        s.month = found.month; s.year = found.year;
        c.cards.add(s);
        return ok("Kartınız başarıyla kaydedildi.");
    }

    private static String two(String s) {
        String d = digits(s);
        if (d.length() == 4) d = d.substring(2);
        return d.length() == 1 ? "0" + d : d;
    }

    private Map<String, Object> mtd023(Customer c) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (SavedCard s : c.cards) {
            Map<String, Object> x = new LinkedHashMap<>();
            x.put("KK_GUID", s.guid); x.put("KK_ADI", s.name); x.put("KK_NO", maskCard(s.number));
            x.put("KK_SAHIBI", s.holder); x.put("KK_SKT", two(s.month) + "/" + two(s.year));
            list.add(x);
        }
        Map<String, Object> r = ok(list.isEmpty() ? "Kayıtlı kartınız bulunmamaktadır." : "Başarılı");
        r.put("L", list);
        return r;
    }

    private SavedCard saved(Customer c, String guid) {
        for (SavedCard s : c.cards) if (s.guid.equalsIgnoreCase(guid == null ? "" : guid.trim())) return s;
        return null;
    }

    private Map<String, Object> mtd024(Customer c, Map<String, String> p) {
        SavedCard s = saved(c, p.get("KK_GUID"));
        if (s == null) return err("Kart bulunamadı.");
        c.cards.remove(s);
        return ok("Kartınız silindi.");
    }

    private Map<String, Object> mtd025(Customer c, Map<String, String> p) {
        SavedCard s = saved(c, p.get("KK_GUID"));
        if (s == null) return err("Kart bulunamadı.");
        String name = p.getOrDefault("KK_ADI", "").trim();
        if (name.isEmpty() || name.length() > 15) return err("Kart adı 1-15 karakter olmalıdır.");
        s.name = name;
        return ok("Kart adı güncellendi.");
    }

    // ================= 3-D pages =================

    synchronized Topup topup(int id) {
        Topup t = topups.get(id);
        if (t != null) timeout(t, System.currentTimeMillis());
        return t;
    }

    synchronized CardCheck check(int id) { return checks.get(id); }

    /** The bank's answer on the top-up page; true when the top-up ends paid. */
    synchronized boolean finishTopup(int id, boolean confirm) {
        long now = System.currentTimeMillis();
        Topup t = topup(id);
        if (t == null) return false;
        if (t.status == 3) {
            if (confirm) {
                Customer c = customers.get(t.kn);
                c.balance = c.balance.add(t.amount);
                move(c.kn, now, "Kart ile bakiye yükleme (" + t.card + ")", t.amount);
                Receipt r = new Receipt();
                r.id = nextReceipt++; r.time = now; r.payerName = t.holder; r.payeeKn = c.kn; r.payeeName = c.name;
                r.text = "Kart ile bakiye yükleme (" + t.card + ")"; r.amount = t.amount; r.commission = t.commission;
                r.paymentNo = "YK" + t.id;
                receipts.add(r);
                t.receipt = r.id;
                t.status = 1;
            } else {
                t.status = 2;
            }
        }
        return t.status == 1;
    }

    /** The bank's answer on the card-check page; true when the card is verified. */
    synchronized boolean finishCheck(int id, boolean confirm) {
        CardCheck k = checks.get(id);
        if (k == null) return false;
        if (k.status == 3) k.status = System.currentTimeMillis() - k.created > threeDMillis ? 2 : confirm ? 1 : 2;
        return k.status == 1;
    }

    // ================= requests, collections, receipts =================

    private Map<String, Object> mtd003(Customer c, Map<String, String> p, long now) {
        String gsm = digits(p.getOrDefault("BGSM", "")), mail = p.getOrDefault("BEPO", "").trim();
        if (gsm.isEmpty() && mail.isEmpty()) return err("Lütfen telefon numarası veya e-posta adresi giriniz.");
        if (!gsm.isEmpty() && !gsm.matches("0?5\\d{9}")) return err("Telefon numarası geçersiz.");
        if (!mail.isEmpty() && !mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return err("E-posta adresi geçersiz.");
        BigDecimal amount = amount(p.get("Tutar"));
        if (amount == null) return err("Lütfen geçerli bir tutar giriniz.");
        String text = p.getOrDefault("BA", "").trim();
        if (text.isEmpty()) return err("Lütfen açıklama giriniz.");
        Date due = date(p.getOrDefault("OGT", ""), "d.M.yyyy H:m");
        if (due == null) return err("Son ödeme tarihi geçersiz.");
        if (due.getTime() <= now) return err("Son ödeme tarihi ileri bir tarih olmalıdır.");
        PayRequest q = new PayRequest();
        q.id = nextRequest++; q.kn = c.kn; q.created = now; q.due = due.getTime();
        q.gsm = gsm.isEmpty() ? "" : (gsm.startsWith("0") ? gsm : "0" + gsm); q.email = mail;
        q.name = p.getOrDefault("BADS", "").trim(); q.text = text; q.amount = amount; q.status = 0;
        requests.add(q);
        String msg = c.name + " sizden " + tl(amount) + " TL ödeme talep ediyor. Açıklama: " + text
                + ". Son ödeme: " + fmt(q.due, "dd.MM.yyyy HH:mm") + ". Talep no: " + q.id;
        if (!q.gsm.isEmpty()) sms(q.gsm, msg); else mail(mail, "Ödeme talebi\n" + msg);
        return ok("Ödeme talebiniz " + (q.gsm.isEmpty() ? mail + " adresine" : q.gsm + " numarasına") + " gönderildi.");
    }

    /** [from, to] inclusive day range, or null. An empty text leaves that side open. */
    private static long[] range(Map<String, String> p) {
        String a = p.getOrDefault("BAT", "").trim(), b = p.getOrDefault("BIT", "").trim();
        Date from = a.isEmpty() ? new Date(0) : date(a, "dd.MM.yyyy");
        Date to = b.isEmpty() ? new Date(Long.MAX_VALUE / 2) : date(b, "dd.MM.yyyy");
        if (from == null || to == null) return null;
        return new long[]{from.getTime(), b.isEmpty() ? to.getTime() : to.getTime() + 86_400_000L - 1};
    }

    private Map<String, Object> mtd004(Customer c, Map<String, String> p, long now) {
        long[] r = range(p);
        if (r == null) return err("Tarih formatı geçersiz (gg.aa.yyyy).");
        String drm = p.getOrDefault("DRM", "").trim();
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = requests.size() - 1; i >= 0; i--) {
            PayRequest q = requests.get(i);
            int st = q.status == 0 && q.due < now ? -2 : q.status;
            if (!q.kn.equals(c.kn) || q.created < r[0] || q.created > r[1]) continue;
            if (!drm.isEmpty() && !drm.equals("-3") && !drm.equals(String.valueOf(st))) continue;
            Map<String, Object> x = new LinkedHashMap<>();
            x.put("OGT", fmt(q.due, "dd.MM.yyyy HH:mm")); x.put("Tutar", tl(q.amount)); x.put("BA", q.text);
            x.put("BGSM", q.gsm); x.put("BEPO", q.email); x.put("DRM", st);
            list.add(x);
        }
        Map<String, Object> out = ok(list.isEmpty() ? "Kayıt bulunamadı." : "Başarılı");
        out.put("L", list);
        return out;
    }

    private Map<String, Object> mtd005(Customer c, Map<String, String> p) {
        long[] r = range(p);
        if (r == null) return err("Tarih formatı geçersiz (gg.aa.yyyy).");
        List<Receipt> sorted = new ArrayList<>(receipts);
        sorted.sort((x, y) -> x.time != y.time ? Long.compare(y.time, x.time) : Integer.compare(y.id, x.id));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Receipt d : sorted) {
            if (!c.kn.equals(d.payeeKn) || d.time < r[0] || d.time > r[1]) continue;
            Map<String, Object> x = new LinkedHashMap<>();
            x.put("Dekont_ID", String.valueOf(d.id)); x.put("Tarih", fmt(d.time, "dd.MM.yyyy HH:mm"));
            x.put("Tutar", tl(d.amount)); x.put("Odeme_No", d.paymentNo);
            list.add(x);
        }
        Map<String, Object> out = ok(list.isEmpty() ? "Kayıt bulunamadı." : "Başarılı");
        out.put("L", list);
        return out;
    }

    private Receipt receipt(Customer c, String id) {
        int n = parseInt(id);
        for (Receipt d : receipts)
            if (d.id == n && (c.kn.equals(d.payeeKn) || c.kn.equals(d.payerKn))) return d;
        return null;
    }

    private Map<String, Object> mtd006(Customer c, Map<String, String> p) {
        Receipt d = receipt(c, p.get("D_ID"));
        if (d == null) return err("Dekont bulunamadı.");
        Map<String, Object> r = ok("Başarılı");
        r.put("D", String.valueOf(d.id)); r.put("OT", fmt(d.time, "dd.MM.yyyy HH:mm:ss"));
        r.put("OA_ADS", d.payeeName); r.put("OY_ADS", d.payerName); r.put("OA", d.text);
        r.put("OTutar", dot(d.amount)); r.put("OKTutar", dot(d.commission)); r.put("OTTutar", dot(d.amount.add(d.commission)));
        return r;
    }

    private Map<String, Object> mtd007(Customer c, Map<String, String> p) {
        Receipt d = receipt(c, p.get("D_ID"));
        if (d == null) return err("Dekont bulunamadı.");
        String to = p.getOrDefault("EPO", "").trim();
        if (to.isEmpty()) to = c.email;
        if (!to.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return err("E-posta adresi geçersiz.");
        mail(to, "Dekont no: " + d.id + "\nİşlem tarihi: " + fmt(d.time, "dd.MM.yyyy HH:mm:ss")
                + "\nÖdeyen: " + d.payerName + "\nAlıcı: " + d.payeeName + "\nAçıklama: " + d.text
                + "\nTutar: " + tl(d.amount) + " TL\nKomisyon: " + tl(d.commission) + " TL\nToplam: "
                + tl(d.amount.add(d.commission)) + " TL");
        return ok("Dekontunuz " + to + " adresine gönderildi.");
    }

    // ================= statement =================

    private Map<String, Object> mtd014(Customer c, long now) {
        TreeSet<String> periods = new TreeSet<>();
        periods.add(fmt(now, "yyyy-MM"));
        for (Movement m : movements) if (m.kn.equals(c.kn)) periods.add(fmt(m.time, "yyyy-MM"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Iterator<String> it = periods.descendingIterator(); it.hasNext(); ) {
            String d = it.next();
            Map<String, Object> x = new LinkedHashMap<>();
            x.put("Donem", d);
            x.put("Donem_Adi", MONTHS[Integer.parseInt(d.substring(5)) - 1] + " " + d.substring(0, 4));
            list.add(x);
        }
        Map<String, Object> r = ok("Başarılı");
        r.put("L", list);
        return r;
    }

    private Map<String, Object> mtd015(Customer c, Map<String, String> p, long now) {
        String d = p.getOrDefault("D", "").trim();
        if (d.isEmpty()) d = fmt(now, "yyyy-MM");
        if (!d.matches("\\d{4}-\\d{2}")) return err("Dönem geçersiz (yyyy-AA).");
        int skip = Math.max(0, parseInt(p.get("SKIP")));
        int take = parseInt(p.get("TAKE"));
        if (take <= 0) take = 20;
        List<Movement> of = new ArrayList<>();
        for (Movement m : movements) if (m.kn.equals(c.kn) && fmt(m.time, "yyyy-MM").equals(d)) of.add(m);
        of.sort((x, y) -> x.time != y.time ? Long.compare(y.time, x.time) : Integer.compare(y.seq, x.seq));
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = skip; i < Math.min(of.size(), skip + take); i++) {
            Movement m = of.get(i);
            Map<String, Object> x = new LinkedHashMap<>();
            x.put("Tarih", fmt(m.time, "dd.MM.yyyy HH:mm")); x.put("Aciklama", m.text); x.put("Tutar", tl(m.amount));
            list.add(x);
        }
        Map<String, Object> r = ok(list.isEmpty() ? "Bu dönemde hareket bulunmamaktadır." : "Başarılı");
        r.put("L", list);
        return r;
    }

    // ================= SOAP =================

    /** "1#..." when version is at least the current one, else "0#<update message>". */
    String versionCheck(String version) {
        String[] a = version.trim().split("\\D+"), b = appVersion.split("\\D+");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length && !a[i].isEmpty() ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length && !b[i].isEmpty() ? Integer.parseInt(b[i]) : 0;
            if (x != y) return x > y ? "1#Uygulamanız güncel." : "0#" + updateMessage;
        }
        return version.trim().isEmpty() ? "0#" + updateMessage : "1#Uygulamanız güncel.";
    }
}
