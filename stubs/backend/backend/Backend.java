package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the recharge backend that the app talks to under many host names (the real one
 * can't be had). One server, HTTPS on 443 and HTTP on 80 of the stub.ip loopback address, with
 * the state it keeps: users with their balance and parent, and the ledger of every balance
 * movement. Each area of the backend is a class of this package that adds its endpoints in a
 * static register(Backend) method; seed data lives in data/ beside this file.
 *
 * Endpoints are keyed by the last two path segments, lower-cased ("androidapi.asmx/balance"); the
 * .aspx pages dispatch on their Cmd parameter, or else on the first word of their message.
 */
public class Backend {
    /** The areas of the backend, each a class with a static register(Backend) method. */
    private static final String[] AREAS = {"LoginApi", "BankApi", "ComplaintApi", "HistoryApi", "RechargeApi", "UtilityApi", "ReportsApi", "UsersApi",
            "OutstandingApi", "MoneyTransferApi", "UpiApi", "OffersApi", "PaymentApi"};

    public interface Handler {
        /** Returns the reply body: JSON or plain text, as the app's caller parses it. */
        String handle(Request request) throws Exception;
    }

    private static Backend instance;

    public final Map<String, Handler> routes = new HashMap<>();
    public final Map<String, Handler> messages = new HashMap<>();
    public final Map<String, Handler> commands = new HashMap<>();
    public final Map<String, User> users = new LinkedHashMap<>();
    public final List<Txn> ledger = new ArrayList<>();
    /** Every request the backend has answered, oldest first. */
    public final List<Request> requests = new ArrayList<>();
    /** Texts the backend has "sent" by SMS, newest last: {mobile, text}. */
    public final List<String[]> sms = new ArrayList<>();
    private long nextId = 1001;

    /** The running backend of this JVM, started on first use. */
    public static synchronized Backend get() {
        if (instance == null) {
            instance = new Backend();
            instance.start();
        }
        return instance;
    }

    private Backend() {
        for (Map<String, String> row : rows("users.txt")) {
            User u = new User(row);
            users.put(u.mobile, u);
        }
        seedLedger();
        for (String area : AREAS) {
            try {
                Class.forName("backend." + area).getMethod("register", Backend.class).invoke(null, this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("backend area " + area, e);
            }
        }
    }

    /**
     * Replays data/ledger.txt so that each user's history ends at the balance users.txt gives.
     */
    private void seedLedger() {
        List<Map<String, String>> rows = rows("ledger.txt");
        Map<String, Double> start = new HashMap<>();
        for (User u : users.values()) start.put(u.mobile, u.balance);
        for (Map<String, String> row : rows) {
            start.merge(row.get("user"), -delta(row), Double::sum);
        }
        for (User u : users.values()) u.balance = round(start.get(u.mobile));
        long now = System.currentTimeMillis();
        for (Map<String, String> row : rows) {
            Txn t = post(user(row.get("user")), row.get("kind"), delta(row));
            t.amount = Double.parseDouble(row.get("amount"));
            t.date = now - Long.parseLong(row.get("daysago")) * 86400000L;
            t.number = row.get("number");
            t.operator = row.get("operator");
            t.service = row.get("service");
            t.status = row.get("status").isEmpty() ? "Success" : row.get("status");
            t.commission = Double.parseDouble(row.get("commission"));
            t.other = row.get("other");
            t.reason = row.get("reason");
        }
    }

    /** The balance change of a seeded ledger row: recharges are debited less their commission. */
    private static double delta(Map<String, String> row) {
        double amount = Double.parseDouble(row.get("amount"));
        switch (row.get("kind")) {
            case Txn.RECHARGE:
                return -amount + Double.parseDouble(row.get("commission"));
            case Txn.TRANSFER_OUT:
            case Txn.REVERT_OUT:
            case Txn.DMT:
                return -amount;
            default:
                return amount;
        }
    }

    private void start() {
        String ip = System.getProperty("stub.ip", "127.0.0.1");
        String net = System.getProperty("stub.net", "target/stub-net");
        try {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(net + "/server.p12")) {
                keys.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, "changeit".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(ip, 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            HttpServer http = HttpServer.create(new InetSocketAddress(ip, 80), 50);
            for (HttpServer server : new HttpServer[]{https, http}) {
                server.createContext("/", this::exchange);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "backend-stand-in");
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
            }
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in can't start on " + ip, e);
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        int code = 200;
        byte[] body;
        String type = "text/plain; charset=utf-8";
        try {
            String path = ex.getRequestURI().getRawPath();
            int images = path.toLowerCase(Locale.ROOT).indexOf("/uploadimages/");
            if (images >= 0) {
                Path file = dataFile("images/" + path.substring(images + "/uploadimages/".length()));
                if (Files.isRegularFile(file)) {
                    body = Files.readAllBytes(file);
                    type = "image/png";
                } else {
                    code = 404;
                    body = "Not found".getBytes(StandardCharsets.UTF_8);
                }
            } else {
                Request request = new Request(this, ex);
                String reply = dispatch(request);
                if (reply == null) {
                    code = 404;
                    reply = "Unknown request " + path;
                }
                if (reply.startsWith("{") || reply.startsWith("[")) type = "application/json; charset=utf-8";
                else if (reply.startsWith("<html")) type = "text/html; charset=utf-8";
                body = reply.getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            body = ("Server error: " + e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private String dispatch(Request r) throws Exception {
        Handler h;
        if (r.key.endsWith(".aspx")) {
            String cmd = r.param("Cmd");
            if (!cmd.isEmpty()) {
                h = commands.get(cmd.toLowerCase(Locale.ROOT));
            } else {
                String word = r.word(0).toLowerCase(Locale.ROOT);
                h = messages.get(word + "@" + r.host.split(":")[0].toLowerCase(Locale.ROOT));
                if (h == null) h = messages.get(word);
            }
        } else {
            h = routes.get(r.key);
        }
        synchronized (this) {
            requests.add(r);
            return h == null ? null : h.handle(r);
        }
    }

    // ---- registration, used by the areas -------------------------------------------------------

    /** Adds an endpoint, e.g. route("AndroidApi.asmx/Balance", handler). */
    public void route(String serviceAndMethod, Handler h) {
        routes.put(serviceAndMethod.toLowerCase(Locale.ROOT), h);
    }

    /**
     * Adds an APIs.aspx message, keyed by its first word, e.g. message("Rr", handler), or by its
     * first word and host, e.g. message("TFR@some.host", handler), which answers that host first.
     */
    public void message(String firstWord, Handler h) {
        messages.put(firstWord.toLowerCase(Locale.ROOT), h);
    }

    /** Adds an .aspx command, keyed by its Cmd parameter, e.g. command("DSM", handler). */
    public void command(String cmd, Handler h) {
        commands.put(cmd.toLowerCase(Locale.ROOT), h);
    }

    // ---- state ---------------------------------------------------------------------------------

    public synchronized long nextId() {
        return nextId++;
    }

    /** The newest request to this endpoint key ("androidapi.asmx/balance", "apis.aspx"), or null. */
    public synchronized Request lastRequest(String key) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).key.equals(key.toLowerCase(Locale.ROOT))) return requests.get(i);
        }
        return null;
    }

    public User user(String mobile) {
        return users.get(mobile == null ? "" : mobile.trim());
    }

    /** The user whose mobile and PIN these are, or null. */
    public User login(String mobile, String pin) {
        User u = user(mobile);
        return u != null && u.pin.equals(pin == null ? "" : pin.trim()) ? u : null;
    }

    public List<User> children(User parent) {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            if (parent.mobile.equals(u.parent)) list.add(u);
        }
        return list;
    }

    /**
     * Moves the user's balance by delta (negative for a debit) and records the movement in the
     * ledger with its opening and closing balance.
     */
    public synchronized Txn post(User u, String kind, double delta) {
        Txn t = new Txn(nextId(), u.mobile, kind);
        t.opening = u.balance;
        u.balance = round(u.balance + delta);
        t.closing = u.balance;
        t.amount = Math.abs(delta);
        ledger.add(t);
        return t;
    }

    /** The user's ledger entries, newest first. */
    public synchronized List<Txn> entries(User u) {
        List<Txn> list = new ArrayList<>();
        for (int i = ledger.size() - 1; i >= 0; i--) {
            if (ledger.get(i).user.equals(u.mobile)) list.add(ledger.get(i));
        }
        return list;
    }

    public synchronized Txn txn(long id) {
        for (Txn t : ledger) {
            if (t.id == id) return t;
        }
        return null;
    }

    public void sendSms(String mobile, String text) {
        sms.add(new String[]{mobile, text});
    }

    // ---- formats -------------------------------------------------------------------------------

    public static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /** An amount as the backend writes it: two decimals. */
    public static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /** A date as the ASP.NET backend writes it in JSON. */
    public static String date(long millis) {
        return "/Date(" + millis + ")/";
    }

    /** The commission on a recharge or bill of this service, from data/commission.txt. */
    public static double commission(String service, double amount) {
        for (Map<String, String> row : rows("commission.txt")) {
            if (row.get("service").equalsIgnoreCase(service)) {
                return round(amount * Double.parseDouble(row.get("percent")) / 100);
            }
        }
        return 0;
    }

    public static String status(boolean ok, String message) {
        return "{\"Status\":\"" + (ok ? "True" : "False") + "\",\"Message\":" + org.json.JSONObject.quote(message) + "}";
    }

    // ---- seed data -----------------------------------------------------------------------------

    public static Path dataFile(String name) {
        String seed = System.getProperty("stub.data", "stubs/backend/data");
        return Paths.get(seed, name);
    }

    /**
     * The rows of a seed file: '|'-separated columns named by its first line; blank lines and
     * lines starting with '#' are skipped.
     */
    public static List<Map<String, String>> rows(String file) {
        List<Map<String, String>> rows = new ArrayList<>();
        try {
            String[] header = null;
            for (String line : Files.readAllLines(dataFile(file), StandardCharsets.UTF_8)) {
                if (line.trim().isEmpty() || line.startsWith("#")) continue;
                String[] cols = line.split("\\|", -1);
                if (header == null) {
                    header = cols;
                    continue;
                }
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < header.length; i++) {
                    row.put(header[i].trim(), i < cols.length ? cols[i].trim() : "");
                }
                rows.add(row);
            }
        } catch (IOException e) {
            throw new IllegalStateException("seed file " + file, e);
        }
        return rows;
    }

    // ---- model ---------------------------------------------------------------------------------

    public static class User {
        public final String mobile;
        public String pin, userName, firstName, lastName, type, parent, email, address, company;
        public String stateId, cityId, aadhaar, pan, gst, fcmKey = "";
        public double balance;
        public final long id;
        /** The devices (ApiAuthKey values) this user has verified. */
        public final Set<String> devices = new LinkedHashSet<>();
        /** OTPs sent and not yet used, by device. */
        public final Map<String, String> otps = new HashMap<>();

        public User(Map<String, String> row) {
            mobile = row.get("mobile");
            id = Long.parseLong(row.get("id"));
            pin = row.get("pin");
            type = row.get("type");
            parent = row.get("parent");
            balance = Double.parseDouble(row.get("balance"));
            userName = row.get("username");
            firstName = row.get("firstname");
            lastName = row.get("lastname");
            email = row.get("email");
            address = row.get("address");
            company = row.get("company");
            stateId = row.get("stateid");
            cityId = row.get("cityid");
            aadhaar = row.get("aadhaar");
            pan = row.get("pan");
            gst = row.get("gst");
            for (String d : row.getOrDefault("devices", "").split(",")) {
                if (!d.trim().isEmpty()) devices.add(d.trim());
            }
        }

        public String name() {
            return (firstName + " " + lastName).trim();
        }
    }

    /**
     * One balance movement of one user. kind is one of the constants below; for a recharge or
     * bill, number, operator (the operator the message names), service (the service name the
     * lists show), status ("Success", "Fail" or "Requested") and commission are set; for a
     * transfer, other is the mobile of the user on the other side.
     */
    public static class Txn {
        public static final String RECHARGE = "RECHARGE", REFUND = "REFUND";
        public static final String TRANSFER_OUT = "TRANSFER_OUT", TRANSFER_IN = "TRANSFER_IN";
        public static final String REVERT_OUT = "REVERT_OUT", REVERT_IN = "REVERT_IN";
        public static final String LOAD = "LOAD", DMT = "DMT";

        public final long id;
        public final String user;
        public final String kind;
        public long date = System.currentTimeMillis();
        public double amount, opening, closing, commission, surcharge;
        public String number = "", operator = "", service = "", status = "Success", reason = "", other = "";
        /** Whatever else an area keeps about the movement. */
        public final Map<String, String> extra = new HashMap<>();

        public Txn(long id, String user, String kind) {
            this.id = id;
            this.user = user;
            this.kind = kind;
        }
    }

    /** One request, with its query and form values (names matched in any case). */
    public static class Request {
        public final Backend backend;
        public final String method, host, path;
        /** The last two path segments, lower-cased: "androidapi.asmx/balance" or "apis.aspx". */
        public final String key;
        public final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        Request(Backend backend, HttpExchange ex) throws IOException {
            this.backend = backend;
            method = ex.getRequestMethod();
            host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
            path = ex.getRequestURI().getRawPath();
            String[] parts = path.toLowerCase(Locale.ROOT).split("/");
            String last = parts[parts.length - 1];
            key = last.endsWith(".aspx") || parts.length < 2 ? last : parts[parts.length - 2] + "/" + last;
            parse(ex.getRequestURI().getRawQuery());
            if ("POST".equalsIgnoreCase(method)) {
                ByteArrayOutputStream form = new ByteArrayOutputStream();
                ex.getRequestBody().transferTo(form);
                parse(form.toString(StandardCharsets.UTF_8));
            }
        }

        private void parse(String raw) {
            if (raw == null) return;
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String name = decode(eq < 0 ? pair : pair.substring(0, eq));
                params.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException notEncoded) {
                return s;
            }
        }

        /** A value of the query or form, "" when absent. */
        public String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        /** The first of these parameters that is present. */
        public String param(String... names) {
            for (String n : names) {
                if (params.containsKey(n)) return param(n);
            }
            return "";
        }

        /** Word n of the APIs.aspx message, "" past its end. */
        public String word(int n) {
            String[] words = param("message").split("\\s+");
            return n < words.length ? words[n] : "";
        }

        /** The user named by MobileNo (or Mob) with the PIN of PinNo (or pin), or null. */
        public User user() {
            return backend.login(param("MobileNo", "Mob"), param("PinNo", "pin"));
        }

        /**
         * The key=value pairs of the SubMFetchService "Url" parameter, which joins them with '|'.
         */
        public Map<String, String> urlParams() {
            Map<String, String> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (String pair : param("Url").split("\\|")) {
                int eq = pair.indexOf('=');
                if (eq > 0) map.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
            return map;
        }
    }
}
