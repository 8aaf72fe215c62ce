// Stand-in of the mail provider's HTTP API, for tests and local runs: the HTTP server, the router
// (maintenance, bearer tokens, error envelope) and the Java API that tests in the same JVM use.
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * In-memory stand-in of the provider's API under /v2/. JSON answers always carry HTTP 200 (an
 * error is {"error": code, "error_description": text}); raw downloads answer errors with a non-2xx
 * status and the same JSON body. All state is guarded by this object's monitor.
 */
public final class StubServer {
    /** A handler answers a JsonObject (sent as JSON) or a Raw (sent as bytes). */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** Raw bytes answer (downloads). */
    static final class Raw {
        final byte[] data;
        final String type;
        final String filename;

        Raw(byte[] data, String type, String filename) {
            this.data = data;
            this.type = type;
            this.filename = filename;
        }
    }

    private static final class Route {
        final boolean auth, raw, get;
        final Handler h;

        Route(boolean auth, boolean raw, boolean get, Handler h) {
            this.auth = auth;
            this.raw = raw;
            this.get = get;
            this.h = h;
        }
    }

    private static final class Token {
        final String email;
        final long expiresAtMillis;

        Token(String email, long expiresAtMillis) {
            this.email = email;
            this.expiresAtMillis = expiresAtMillis;
        }
    }

    public static final String CLIENT_ID = "YOUR_CLIENT_ID";
    public static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";

    final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, Route> prefixRoutes = new LinkedHashMap<>();
    private final Map<String, Token> accessTokens = new LinkedHashMap<>();
    private final Map<String, String> refreshTokens = new LinkedHashMap<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final List<JsonObject> purchases = new ArrayList<>();
    final Map<String, JsonObject> pushRegistrations = new LinkedHashMap<>();
    final List<JsonObject> pushMessages = new ArrayList<>();
    boolean maintenance;
    int appUpdateCode;
    long tokenLifetimeSeconds = 3600;
    boolean verbose;

    private HttpServer http;
    private ExecutorService pool;

    public StubServer() {
        new AccountApi(this);
        new MailApi(this);
        new MessageApi(this);
        new ContactApi(this);
        new CalendarApi(this);
        new StorageApi(this);
    }

    // ---------------------------------------------------------------- routing

    /** POST route under /v2/ answering JSON; auth = Bearer token needed. */
    void route(String path, boolean auth, Handler h) {
        routes.put("/v2/" + path, new Route(auth, false, false, h));
    }

    /** POST route under /v2/ answering raw bytes (download). */
    void rawRoute(String path, Handler h) {
        routes.put("/v2/" + path, new Route(true, true, false, h));
    }

    /** GET route for every path below the prefix (web view resources, share links); raw answers. */
    void getPrefix(String prefix, boolean auth, Handler h) {
        prefixRoutes.put(prefix, new Route(auth, true, true, h));
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Route route = routes.get(path.endsWith("/") && path.length() > 1 ? path.substring(0, path.length() - 1) : path);
        if (route == null) {
            for (Map.Entry<String, Route> e : prefixRoutes.entrySet()) if (path.startsWith(e.getKey())) route = e.getValue();
        }
        boolean raw = route != null && route.raw;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            if (route == null) throw new ApiError("unknown_endpoint", "No such endpoint: " + path, 404);
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            if (route.get ? !method.equals("GET") : !method.equals("POST")) {
                throw new ApiError("invalid_request", "Method not allowed: " + method, 405);
            }
            Req r = new Req(path, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Authorization"),
                    ex.getRequestHeaders().getFirst("Cookie"), ex.getRequestHeaders().getFirst("Content-Type"), body);
            Object result;
            synchronized (this) {
                if (maintenance) throw new ApiError("maintenance", "The service is under maintenance", 503);
                if (route.auth) r.account = authenticate(r);
                result = route.h.handle(r);
            }
            log(method + " " + path + " -> ok");
            if (result instanceof Raw) {
                Raw rw = (Raw) result;
                ex.getResponseHeaders().set("Content-Type", rw.type);
                if (rw.filename != null) {
                    ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + rw.filename.replace("\"", "") + "\"");
                }
                send(ex, 200, rw.data);
            } else {
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                send(ex, 200, Util.GSON.toJson(result).getBytes(StandardCharsets.UTF_8));
            }
        } catch (ApiError e) {
            log(ex.getRequestMethod() + " " + path + " -> " + e.code);
            // JSON calls answer errors with 200; downloads, unknown paths and wrong methods with the HTTP status
            sendError(ex, raw || route == null || e.status == 405 ? e.status : 200, e.code, e.getMessage());
        } catch (Exception e) {
            log(ex.getRequestMethod() + " " + path + " -> " + e);
            sendError(ex, 500, "unknown_error", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private static void sendError(HttpExchange ex, int status, String code, String text) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, status, Util.GSON.toJson(Util.obj("error", code, "error_description", text)).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, byte[] data) throws IOException {
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    private void log(String s) {
        if (verbose) System.err.println("[stubserver] " + s);
    }

    private Account authenticate(Req r) {
        String token = null;
        if (r.authorization != null && r.authorization.regionMatches(true, 0, "Bearer ", 0, 7)) {
            token = r.authorization.substring(7).trim();
        } else if (r.cookie != null) {
            for (String c : r.cookie.split(";")) {
                String t = c.trim();
                if (t.startsWith("access_token=")) token = t.substring("access_token=".length());
            }
        }
        Token t = token == null ? null : accessTokens.get(token);
        if (t == null) throw new ApiError("invalid_token", "The access token is unknown", 401);
        if (t.expiresAtMillis <= System.currentTimeMillis()) {
            throw new ApiError("invalid_token", "The access token has expired", 401);
        }
        Account a = accounts.get(t.email);
        if (a == null) throw new ApiError("invalid_token", "The account no longer exists", 401);
        if (a.disabled) throw new ApiError("account_disabled", "The account is disabled", 403);
        return a;
    }

    // ---------------------------------------------------------------- tokens (used by AccountApi)

    JsonObject issueTokens(Account a, String refresh) {
        String access = UUID.randomUUID().toString().replace("-", "");
        accessTokens.put(access, new Token(a.email, System.currentTimeMillis() + tokenLifetimeSeconds * 1000));
        if (refresh == null) {
            refresh = UUID.randomUUID().toString().replace("-", "");
            refreshTokens.put(refresh, a.email);
        }
        return Util.obj("access_token", access, "refresh_token", refresh, "expires_in", tokenLifetimeSeconds,
                "token_type", "Bearer");
    }

    Account refreshOwner(String refresh) {
        String email = refreshTokens.get(refresh);
        return email == null ? null : accounts.get(email);
    }

    void revoke(String access, String refresh) {
        accessTokens.remove(access);
        refreshTokens.remove(refresh);
    }

    Account account(String email) {
        Account a = accounts.get(email.trim().toLowerCase(Locale.ROOT));
        if (a == null) throw new IllegalArgumentException("No account " + email);
        return a;
    }

    /** The server's account for an address, or null. */
    Account find(String email) {
        return accounts.get(email.trim().toLowerCase(Locale.ROOT));
    }

    // ================================================================ Java API for tests

    /** Starts a server on 127.0.0.1 and the given port (0 = an ephemeral port). */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        s.listen("127.0.0.1", port);
        return s;
    }

    public synchronized void listen(String host, int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        http.createContext("/", this::handle);
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        http.start();
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:&lt;port&gt;/v2/", the value the app's base_url names. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/v2/";
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    /** A free account (not premium), 5.00 balance, 3 free SMS. */
    public synchronized void addAccount(String email, String password) {
        String key = email.trim().toLowerCase(Locale.ROOT);
        if (accounts.containsKey(key)) throw new IllegalArgumentException("Account exists: " + email);
        accounts.put(key, new Account(key, password));
    }

    /** Demo folders, mails, contacts, storage files and events for the account. */
    public synchronized void seedDemo(String email) {
        Demo.seed(account(email), http == null ? "http://127.0.0.1:8089" : "http://127.0.0.1:" + port());
    }

    /** A further sender address of the account ("me" lists it with the next id). */
    public synchronized void addAlias(String email, String alias) {
        Account a = account(email);
        a.aliases.put(String.valueOf(a.aliases.size()), alias);
    }

    /** Only a test may make an account premium; no API call does. */
    public synchronized void setPremium(String email, boolean premium) {
        account(email).premium = premium;
    }

    /** Balance in thousandths (5000 = 5.00). */
    public synchronized void setBalance(String email, long thousandths) {
        account(email).balance = thousandths;
    }

    public synchronized long balance(String email) {
        return account(email).balance;
    }

    /** Free messages left: kind is "sms", "pro", "fax", "postcardNat" or "postcardInt". */
    public synchronized void setFreeMessages(String email, String kind, int count) {
        Account a = account(email);
        switch (kind) {
            case "sms": a.smsAvail = count; break;
            case "pro": a.proAvail = count; break;
            case "fax": a.faxAvail = count; break;
            case "postcardNat": a.postcardAvailNat = count; break;
            case "postcardInt": a.postcardAvailInt = count; break;
            default: throw new IllegalArgumentException(kind);
        }
    }

    /**
     * The error code the token endpoint answers to a password grant for this account (e.g.
     * "account_closed", "account_closed_hackorspam", "only_premium", "account_unpaid",
     * "account_undecided"); null for none.
     */
    public synchronized void setLoginRefusal(String email, String errorCode) {
        account(email).loginRefusal = errorCode;
    }

    /** The features "me" lists as hidden for this account. */
    public synchronized void setHiddenFeatures(String email, String... features) {
        account(email).hiddenFeatures.clear();
        account(email).hiddenFeatures.addAll(List.of(features));
    }

    /** A disabled account gets "account_disabled" from every call. */
    public synchronized void setDisabled(String email, boolean disabled) {
        account(email).disabled = disabled;
    }

    /** While on, every call answers "maintenance". */
    public synchronized void setMaintenance(boolean on) {
        maintenance = on;
    }

    /** Seconds an access token stays valid (expires_in) for tokens issued from now on. */
    public synchronized void setTokenLifetime(long seconds) {
        tokenLifetimeSeconds = seconds;
    }

    /** Makes every access token of the account invalid (the next call answers invalid_token). */
    public synchronized void expireAccessTokens(String email) {
        accessTokens.values().removeIf(t -> t.email.equals(account(email).email));
    }

    /** Makes every refresh token of the account invalid (the next refresh answers invalid_grant). */
    public synchronized void revokeRefreshTokens(String email) {
        refreshTokens.values().removeIf(e -> e.equals(account(email).email));
    }

    /** The "update" number the app-version check answers (0 = none, 1..5 = the app's messages). */
    public synchronized void setAppUpdateCode(int code) {
        appUpdateCode = code;
    }

    /** Puts an incoming mail into the account's INBOX (unseen); returns its global id. */
    public synchronized String deliverMail(String to, String fromName, String fromEmail, String subject, String text) {
        MailStore.Mail m = new MailStore.Mail();
        m.from = new MailStore.Addr(fromEmail, fromName);
        m.to.add(new MailStore.Addr(to, ""));
        m.subject = subject;
        m.bodyText = text;
        m.bodyHtml = MailApi.textToHtml(text);
        return MailApi.deliver(this, account(to), "INBOX", m);
    }

    /** Mail folder names of the account. */
    public synchronized List<String> folders(String email) {
        return new ArrayList<>(account(email).mail.folders.keySet());
    }

    /** Header objects (plus "body" and "bodyText") of a folder's mails, newest first. */
    public synchronized List<JsonObject> mails(String email, String folder) {
        List<JsonObject> out = new ArrayList<>();
        for (MailStore.Mail m : account(email).mail.folder(folder).ordered()) {
            JsonObject h = m.header();
            h.addProperty("body", m.bodyHtml);
            h.addProperty("bodyText", m.bodyText);
            out.add(h);
        }
        return out;
    }

    public List<JsonObject> sentMails(String email) {
        return mails(email, "Sent");
    }

    public synchronized List<JsonObject> sms(String email) {
        return copy(account(email).sms);
    }

    public synchronized List<JsonObject> faxes(String email) {
        return copy(account(email).faxes);
    }

    public synchronized List<JsonObject> postcards(String email) {
        return copy(account(email).postcards);
    }

    /** Contacts in the API's JSON form. */
    public synchronized List<JsonObject> contacts(String email) {
        return copy(account(email).contacts.values());
    }

    /** Stored events (series, not expanded) in the API's JSON form. */
    public synchronized List<JsonObject> events(String email) {
        return account(email).calendar.stored();
    }

    /**
     * Stores an event as calendar/event/add would (same checks; without "calendarUri" it goes into the
     * first calendar, "personal"; index 1 is "work"); returns its uid.
     */
    public synchronized String addEvent(String email, JsonObject event) {
        Account a = account(email);
        JsonObject in = event.deepCopy();
        if (!in.has("calendarUri")) in.addProperty("calendarUri", a.calendar.calendars.get(0).get("calendar_uri").getAsString());
        return CalendarApi.store(a.calendar, in);
    }

    /** The calendar URI of the account's calendar [index] (0 personal, 1 work). */
    public synchronized String calendarUri(String email, int index) {
        return account(email).calendar.calendars.get(index).get("calendar_uri").getAsString();
    }

    /** Removes a stored event (as if another device deleted it). */
    public synchronized void removeEvent(String email, String uid) {
        account(email).calendar.events.remove(uid);
    }

    /** Online-storage files (trash included, "folder" = "Trash") in the API's JSON form. */
    public synchronized List<JsonObject> files(String email) {
        return account(email).storage.all();
    }

    /** Online-storage folder paths. */
    public synchronized List<String> storageFolders(String email) {
        return new ArrayList<>(account(email).storage.folders);
    }

    /** Every feedback sent through the API ({email, type, text, logName, logSize, time}). */
    public synchronized List<JsonObject> feedback() {
        return copy(feedback);
    }

    /** Every purchase handed to the verify call ({email, data, signature, time}); none is ever granted. */
    public synchronized List<JsonObject> purchases() {
        return copy(purchases);
    }

    /** Active push registrations ({email, provider, deviceId, folder}). */
    public synchronized List<JsonObject> pushRegistrations() {
        return copy(pushRegistrations.values());
    }

    /** Push messages the server would have sent ({deviceId, finalRecipient, fromDisplayName, subject, folder, uniqueId}). */
    public synchronized List<JsonObject> pushMessages() {
        return copy(pushMessages);
    }

    private static List<JsonObject> copy(Iterable<JsonObject> src) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : src) out.add(o.deepCopy());
        return out;
    }
}
