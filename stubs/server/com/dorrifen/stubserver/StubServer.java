/*
 * Stand-in for the app's backend, which cannot be reached here. It replaces the REST API under
 * NetworkConstants' base URL (served under <url>/api/), the file host of the brand config, i18n
 * strings and home-screen config (<url>/config/...), the OSRM routing host (<url>/osrm/...) and
 * the card payment gateway whose pages the API hands out (<url>/gateway/...). State is kept in
 * memory, seeded from the JSON files in stubs/server/data.
 * Point the app at it with -Ddorrifen.server.url=<url()>.
 */
package com.dorrifen.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
    static final Gson GSON = new Gson();
    static final String API_KEY = "demo-api-key";
    static final int PUBLIC = 0, APP = 1, USER = 2;
    static final String FORM = "application/x-www-form-urlencoded";
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    private final ServerSocket socket;
    private final ExecutorService pool;
    private final List<Route> routes = new ArrayList<>();
    final String base;
    volatile boolean gatewayApproves;
    volatile boolean deletionFails;

    // seed data
    final JsonObject brand;
    final Map<Integer, JsonObject> venues = new LinkedHashMap<>();
    final JsonObject menu;
    final Map<Long, JsonObject> discounts = new LinkedHashMap<>();
    final String brandConfig, strings, homeConfig;
    final Catalog catalog;
    final Accounts accounts;
    private final Orders orders;

    // state
    final Map<Long, Customer> customers = new LinkedHashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Map<String, String> outbox = new HashMap<>();
    final Map<String, String> gatewayTokens = new HashMap<>();
    long nextId = 1;

    static final class Customer {
        JsonObject account;
        String password, pendingEmail, pendingPhone, socialKey;
        final Map<String, String> codes = new HashMap<>();
        final List<JsonObject> addresses = new ArrayList<>(), vehicles = new ArrayList<>(), methods = new ArrayList<>();
        final Map<Long, Integer> redemptions = new HashMap<>();
        final Map<Long, String> promotions = new LinkedHashMap<>();
        JsonObject loyalty, deviceInfo;
        int acceptedTerms;
        long id() { return account.get("id").getAsLong(); }
    }

    private StubServer(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        base = "http://127.0.0.1:" + socket.getLocalPort();
        Path dir = Path.of("stubs/server/data");
        brand = read(dir, "brand.json").getAsJsonObject();
        for (JsonElement v : read(dir, "venues.json").getAsJsonArray())
            venues.put(v.getAsJsonObject().get("id").getAsInt(), v.getAsJsonObject());
        menu = read(dir, "menu.json").getAsJsonObject();
        for (JsonElement d : read(dir, "discounts.json").getAsJsonArray())
            discounts.put(d.getAsJsonObject().get("id").getAsLong(), d.getAsJsonObject());
        brandConfig = text(dir, "brand_config.json");
        strings = text(dir, "strings.json");
        homeConfig = text(dir, "home_screen.json");
        catalog = new Catalog(this);
        accounts = new Accounts(this);
        orders = new Orders(this);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        pool.execute(this::accept);
    }

    /** Starts the server on 127.0.0.1 at the given port (0 = any free port). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    /** The value for the dorrifen.server.url system property, e.g. http://127.0.0.1:43210. */
    public String url() {
        return base;
    }

    /** Makes the payment gateway stand-in approve (true) or decline (false, the default). */
    public void setGatewayApproves(boolean approves) {
        gatewayApproves = approves;
    }

    /** Makes deleting a customer account fail with a server error (true) or succeed (false, the default). */
    public void setDeletionFails(boolean fails) {
        deletionFails = fails;
    }

    /** Sets the version of the terms; customers who accepted an older one get error 1016 until they accept. */
    public synchronized void setLegalVersion(int version) {
        brand.addProperty("legal_version", version);
    }

    /**
     * Sets the brand's loyalty integration: dlc type 1 is the app's own loyalty, 2 the Punch one,
     * whose program (dlc-service/loyalty-program) gets programType, e.g. "points_convert_to_currency".
     */
    public synchronized void setLoyaltyIntegration(int dlcType, String programType) {
        brand.getAsJsonObject("dlc_integration").addProperty("type_id", dlcType);
        brand.getAsJsonObject("punch_loyalty_program").addProperty("program_type", programType);
    }

    /** Sets the banked currency (in cents) of the account with this e-mail address. */
    public synchronized void setBankedCurrency(String email, double amount) {
        accounts.byEmail(email).loyalty.addProperty("banked_currency", amount);
    }

    /** The banked currency (in cents) of the account with this e-mail address. */
    public synchronized double bankedCurrency(String email) {
        return dbl(accounts.byEmail(email).loyalty, "banked_currency", 0);
    }

    /** Sets the point balance of the account with this e-mail address (the brand's own loyalty). */
    public synchronized void setPointBalance(String email, int points) {
        accounts.byEmail(email).loyalty.addProperty("point_balance", points);
    }

    /** Sets the brand's opt-in type (1 standard, 2 GDPR: the app asks for consent before it goes on). */
    public synchronized void setOptinType(int type) {
        brand.getAsJsonObject("brand").addProperty("optin_type_id", type);
    }

    /** The terms version accepted by a guest on this device (its Device-UUID), null if none. */
    public synchronized Integer acceptedTerms(String deviceId) {
        return accounts.deviceTerms.get(deviceId);
    }

    /** The last code sent by e-mail or SMS (passwordless login, e-mail/phone change) to this address or number. */
    public synchronized String sentCode(String to) {
        return outbox.containsKey(to) ? outbox.get(to) : outbox.get(to.trim().toLowerCase());
    }

    /** The orders of the customer with this e-mail address as the API shows them now, oldest first, each with its "request": a JSON array. */
    public synchronized String orders(String email) {
        Customer cu = accounts.byEmail(email);
        return GSON.toJson(cu == null ? new JsonArray() : orders.of(cu.id()));
    }

    /** The account with this e-mail address as kept now, with its delivery addresses, vehicles, stored payment methods and loyalty account: a JSON object. */
    public synchronized String account(String email) {
        Customer cu = accounts.byEmail(email);
        return GSON.toJson(cu == null ? new JsonObject() : o("customer_account", cu.account, "delivery_addresses", arr(cu.addresses),
                "vehicles", arr(cu.vehicles), "stored_payment_methods", arr(cu.methods), "customer_account_loyalty", cu.loyalty));
    }

    /** The feedback sent to the server, oldest first, each as posted: a JSON array. */
    public synchronized String feedback() {
        return GSON.toJson(arr(orders.feedback));
    }

    /** Sets the brand's demographic fields: a JSON array of objects with id, type_id (1 birthday, 2 identification number, 3 company name), is_enabled and is_required; "[]" for none. */
    public synchronized void setDemographics(String demographics) {
        brand.getAsJsonObject("brand").add("demographics", JsonParser.parseString(demographics));
    }

    /** Sets the brand's sign-in type (1 e-mail and password, 2 passwordless: a code sent by e-mail, 3 phone number). */
    public synchronized void setAuthType(int type) {
        brand.getAsJsonObject("brand").addProperty("auth_type_id", type);
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 43210);
        System.out.println("Stub server at " + s.url() + " (use -Ddorrifen.server.url=" + s.url() + ")");
        Thread.currentThread().join();
    }

    private JsonElement read(Path dir, String name) throws IOException {
        return JsonParser.parseString(text(dir, name));
    }

    private String text(Path dir, String name) throws IOException {
        return Files.readString(dir.resolve(name)).replace("{base}", base);
    }

    // ---- routing ----

    interface Handler {
        Object handle(Call c);
    }

    private record Route(String method, Pattern pattern, int access, Handler handler) {
    }

    static final class Call {
        String[] p;
        Map<String, String> q = new HashMap<>();
        JsonObject b = new JsonObject();
        Customer user;
        String token;
        Map<String, String> headers;

        long id(int i) {
            try {
                return Long.parseLong(p[i]);
            } catch (NumberFormatException e) {
                throw notFound("Not found");
            }
        }

        int qi(String key, int def) {
            try {
                return q.containsKey(key) ? Integer.parseInt(q.get(key)) : def;
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    static final class ApiError extends RuntimeException {
        final int http, code;
        final String title, body;

        ApiError(int http, int code, String title, String body) {
            super(title);
            this.http = http;
            this.code = code;
            this.title = title;
            this.body = body;
        }
    }

    record Raw(int status, String type, byte[] data) {
        static final Raw EMPTY = new Raw(200, null, new byte[0]);

        static Raw html(int status, String text) {
            return new Raw(status, "text/html; charset=UTF-8", ("<html><body><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
        }
    }

    static ApiError err(int http, int code, String title, String body) {
        return new ApiError(http, code, title, body);
    }

    static ApiError invalid(String title, String body) {
        return new ApiError(422, 1000, title, body);
    }

    static ApiError notFound(String title) {
        return new ApiError(404, 1000, title, "It does not exist or is no longer available.");
    }

    /** path is relative to /api/, with {} for a path parameter; access is PUBLIC, APP (needs the app key) or USER (also a bearer token). */
    void api(String method, String path, int access, Handler h) {
        route(method, "api/" + path, access, h);
    }

    void route(String method, String path, int access, Handler h) {
        routes.add(new Route(method, Pattern.compile(path.replace("{}", "([^/]+)")), access, h));
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                pool.execute(() -> serve(s));
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * One request per connection. The request target is taken as sent: the app's URLs hold
     * characters (|, [, ]) that a strict URI parser refuses.
     */
    private void serve(Socket s) {
        try (s) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String[] line = readLine(in).split(" ");
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in))
                if (h.indexOf(':') > 0)
                    headers.put(h.substring(0, h.indexOf(':')).trim(), h.substring(h.indexOf(':') + 1).trim());
            byte[] body = in.readNBytes(headers.containsKey("Content-Length") ? Integer.parseInt(headers.get("Content-Length")) : 0);
            Raw r = dispatch(line[0], line[1], headers, body);
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 " + r.status + " -\r\nDate: " + DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC))
                    + (r.type != null ? "\r\nContent-Type: " + r.type : "") + "\r\nContent-Length: " + r.data.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(r.data);
            out.flush();
        } catch (IOException | RuntimeException e) {
            // the client went away
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b >= 0 && b != '\n'; b = in.read())
            if (b != '\r')
                line.write(b);
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    private Raw dispatch(String method, String target, Map<String, String> headers, byte[] bytes) {
        try {
            String path = target.split("\\?", 2)[0].substring(1);
            Route route = null;
            Matcher m = null;
            for (Route r : routes) {
                m = r.pattern.matcher(path);
                if (m.matches() && r.method.equals(method)) {
                    route = r;
                    break;
                }
            }
            if (route == null)
                throw err(404, 404, "Not found", "No endpoint " + method + " /" + path);
            Call c = new Call();
            c.headers = headers;
            c.p = new String[m.groupCount()];
            for (int i = 0; i < c.p.length; i++)
                c.p[i] = URLDecoder.decode(m.group(i + 1), StandardCharsets.UTF_8);
            String query = target.contains("?") ? target.substring(target.indexOf('?') + 1) : null;
            if (String.valueOf(headers.get("Content-Type")).startsWith(FORM)) // a posted form's fields are read as the query's
                query = (query == null ? "" : query + "&") + new String(bytes, StandardCharsets.UTF_8);
            if (query != null)
                for (String kv : query.split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0)
                        c.q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
                }
            String body = new String(bytes, StandardCharsets.UTF_8).trim();
            if (body.startsWith("{")) {
                try {
                    c.b = JsonParser.parseString(body).getAsJsonObject();
                } catch (RuntimeException e) {
                    throw err(400, 400, "Bad request", "The request body is not valid JSON.");
                }
            }
            Object result;
            synchronized (this) {
                if (route.access >= APP && !API_KEY.equals(headers.get("Application")))
                    throw err(403, 1000, "Unknown application", "The Application header does not name a known app.");
                String auth = headers.get("Authorization");
                if (auth != null && auth.startsWith("Bearer ")) {
                    c.token = auth.substring(7);
                    Long id = tokens.get(c.token);
                    c.user = id == null ? null : customers.get(id);
                }
                if (route.access == USER && c.user == null)
                    throw err(401, 401, "Logged out", "Your session has expired. Please log in again.");
                result = route.handler.handle(c);
            }
            if (result instanceof Raw raw)
                return raw;
            return new Raw(200, "application/json; charset=UTF-8", GSON.toJson(o("status", "success", "code", 200,
                    "data", result == null ? new JsonObject() : result)).getBytes(StandardCharsets.UTF_8));
        } catch (ApiError e) {
            return error(e);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return error(err(500, 500, "Server error", String.valueOf(e)));
        }
    }

    private static Raw error(ApiError e) {
        JsonObject data = o("info_message", o("title", e.title, "body", e.body), "error_id", UUID.randomUUID().toString().substring(0, 8));
        return new Raw(e.http, "application/json; charset=UTF-8",
                GSON.toJson(o("status", "error", "code", e.code, "message", e.title, "data", data)).getBytes(StandardCharsets.UTF_8));
    }

    Raw file(String type, String text) {
        return new Raw(200, type, text.getBytes(StandardCharsets.UTF_8));
    }

    Raw png() {
        return new Raw(200, "image/png", PNG);
    }

    // ---- JSON helpers ----

    /** An object from key/value pairs; null values are left out. */
    static JsonObject o(Object... kv) {
        return put(new JsonObject(), kv);
    }

    /** Sets the key/value pairs on o; null values are left out. */
    static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2)
            if (kv[i + 1] != null)
                o.add((String) kv[i], kv[i + 1] instanceof JsonElement e ? e : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    /** The objects in the array under key (none if it is missing). */
    static List<JsonObject> objs(JsonObject o, String key) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : list(o, key))
            if (e.isJsonObject())
                l.add(e.getAsJsonObject());
        return l;
    }

    static JsonArray arr(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    /** Adds the key/value pairs that o does not have yet. */
    static JsonObject defaults(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2)
            if (!o.has((String) kv[i]))
                o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e instanceof JsonNull || e.isJsonObject() || e.isJsonArray() ? null : e.getAsString();
    }

    static long num(JsonObject o, String key, long def) {
        String s = str(o, key);
        try {
            return s == null || s.isEmpty() ? def : (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static long n(JsonObject o, String key) {
        return num(o, key, 0);
    }

    static double dbl(JsonObject o, String key, double def) {
        String s = str(o, key);
        try {
            return s == null || s.isEmpty() ? def : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() && (e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : "1".equals(e.getAsString()));
    }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static JsonArray list(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** Dates as the app's GsonUTCDateAdapter reads them, in the local time zone. */
    static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static String code(int digits) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < digits; i++)
            s.append((int) (Math.random() * 10));
        return s.toString();
    }

    // ---- shared lookups ----

    JsonObject venue(long id) {
        JsonObject v = venues.get((int) id);
        if (v == null)
            throw notFound("Unknown venue");
        return v;
    }

    /** The venue whose area or table has this singular point id (the id the app orders against). */
    JsonObject venueBySingularPoint(long spId) {
        for (JsonObject v : venues.values())
            for (JsonObject a : objs(v, "areas")) {
                if (num(a, "singular_point_id", -1) == spId)
                    return v;
                for (JsonObject t : objs(a, "tables"))
                    if (n(t, "singular_point_id") == spId)
                        return v;
            }
        throw notFound("Unknown venue");
    }

    static boolean offers(JsonObject venue, int orderType) {
        for (JsonObject t : objs(venue, "order_types"))
            if (n(t, "type_id") == orderType)
                return true;
        return false;
    }

    Customer own(Call c, int param) {
        if (c.id(param) != c.user.id())
            throw err(403, 1000, "Not allowed", "This account belongs to someone else.");
        return c.user;
    }

    JsonObject issueTokens(Customer cu) {
        String t = UUID.randomUUID().toString();
        tokens.put(t, cu.id());
        return o("customer_account", cu.account, "token", o("value", t, "ttl", 60, "refresh_ttl", 43200));
    }
}
