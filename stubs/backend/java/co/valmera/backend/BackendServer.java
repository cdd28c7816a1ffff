// Stand-in for the app's backend server: serves every endpoint of the app's ApiService (and the chat socket) on 127.0.0.1 from an in-memory store seeded by backend-seed.json.
package co.valmera.backend;

import co.valmera.app.data.network.ApiService;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;

public final class BackendServer {

    static final long ACCESS_TOKEN_MS = 60 * 60 * 1000L;

    interface Handler {
        Object handle(Call c);
    }

    private static final class Route {
        final String verb, method;
        final String[] segs;
        final boolean auth;

        Route(String verb, String path, String method, boolean auth) {
            this.verb = verb;
            this.segs = path.split("/");
            this.method = method;
            this.auth = auth;
        }

        /** Path params when the path matches, else null; literal segments count in score[0]. */
        Map<String, String> match(List<String> path, int[] score) {
            if (path.size() != segs.length) return null;
            Map<String, String> params = new HashMap<>();
            int literal = 0;
            for (int k = 0; k < segs.length; k++) {
                if (segs[k].startsWith("{")) params.put(segs[k].substring(1, segs[k].length() - 1), path.get(k));
                else if (segs[k].equals(path.get(k))) literal++;
                else return null;
            }
            score[0] = literal;
            return params;
        }
    }

    static final class Token {
        final String value, session;
        final int userId;
        final boolean refresh;
        long expiresAt;
        Integer cmsTestId;

        Token(String value, String session, int userId, boolean refresh, long expiresAt) {
            this.value = value;
            this.session = session;
            this.userId = userId;
            this.refresh = refresh;
            this.expiresAt = expiresAt;
        }
    }

    final Db db;
    private final MockWebServer server = new MockWebServer();
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, Handler> handlers = new HashMap<>();
    final Map<String, Token> tokens = new HashMap<>();
    final Map<String, JsonObject> otps = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    private final Map<Integer, List<WebSocket>> sockets = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private BackendServer() {
        db = Db.seed();
        for (Method m : ApiService.class.getDeclaredMethods()) {
            for (Annotation a : m.getAnnotations()) {
                String path = a instanceof GET ? ((GET) a).value() : a instanceof POST ? ((POST) a).value() : a instanceof PUT ? ((PUT) a).value()
                        : a instanceof DELETE ? ((DELETE) a).value() : a instanceof PATCH ? ((PATCH) a).value() : null;
                if (path == null) continue;
                boolean auth = false;
                for (Annotation[] pa : m.getParameterAnnotations())
                    for (Annotation x : pa) auth |= x instanceof Header && ((Header) x).value().equals(ApiService.AUTH);
                routes.add(new Route(a.annotationType().getSimpleName(), path, m.getName(), auth));
            }
        }
        new AuthApi(this).register();
        new BatchApi(this).register();
        new ContentApi(this).register();
        new ChatApi(this).register();
        new SchoolApi(this).register();
        new OfficeApi(this).register();
        new StoreApi(this).register();
        new MiscApi(this).register();
        for (String m : unserved()) System.err.println("[backend] endpoint not served: " + m);
    }

    public static BackendServer start() {
        return start(0);
    }

    public static BackendServer start(int port) {
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        BackendServer b = new BackendServer();
        b.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return b.dispatch(request);
            }
        });
        try {
            b.server.start(java.net.InetAddress.getByName("127.0.0.1"), port);
        } catch (IOException e) {
            throw new IllegalStateException("backend could not start: " + e, e);
        }
        System.out.println("[backend] listening on " + b.url());
        return b;
    }

    /** Base URL ending in "/": the app's valmera.api.url. */
    public String url() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    /** The OTP last made up for this mobile (any form: 10 digits, with 91 or +91) or email; null when none. */
    public synchronized String lastOtp(String mobileOrEmail) {
        JsonObject o = otps.get(contactKey(mobileOrEmail));
        return o == null ? null : Db.s(o, "otp");
    }

    public void stop() {
        try {
            synchronized (this) {
                for (List<WebSocket> l : sockets.values()) for (WebSocket w : l) w.close(1001, "server stopping");
                sockets.clear();
            }
            server.shutdown();
        } catch (IOException ignored) {
        }
    }

    /** The stored documents of a collection (users, batches, announcements, homeworks, enquiries, messages...). */
    public synchronized List<JsonObject> collection(String name) {
        return new ArrayList<>(db.all(name));
    }

    /** The org document (settings, tabs, drawer options...). */
    public synchronized JsonObject org() {
        return db.org;
    }

    /** Makes every access token issued so far expired (the app then refreshes and retries). */
    public synchronized void expireTokens() {
        for (Token t : tokens.values()) if (!t.refresh) t.expiresAt = System.currentTimeMillis() - 1;
    }

    /** ApiService methods without a handler (none expected). */
    public List<String> unserved() {
        List<String> r = new ArrayList<>();
        for (Route x : routes) if (!handlers.containsKey(x.method)) r.add(x.method);
        return r;
    }

    void on(String method, Handler h) {
        if (handlers.put(method, h) != null) throw new IllegalStateException("two handlers for " + method);
    }

    // ---- dispatch ----

    private synchronized MockResponse dispatch(RecordedRequest req) {
        HttpUrl url = req.getRequestUrl();
        List<String> path = new ArrayList<>(url.pathSegments());
        String verb = req.getMethod();
        try {
            if (path.size() == 2 && path.get(0).equals("chat") && path.get(1).equals("socket")) return socket(url.queryParameter("token"));
            if (path.size() == 2 && path.get(0).equals("files")) return file(verb, path.get(1), req.getBody());
            Route route = null;
            Map<String, String> params = null;
            int best = -1;
            int[] score = new int[1];
            for (Route r : routes) {
                if (!r.verb.equals(verb)) continue;
                Map<String, String> p = r.match(path, score);
                if (p != null && score[0] > best) {
                    best = score[0];
                    route = r;
                    params = p;
                }
            }
            if (route == null) throw new ApiError(404, "NOT_FOUND", "No endpoint " + verb + " /" + String.join("/", path));
            Call c = new Call(this, route.method, url, params, req.getBody().readUtf8());
            if (route.auth) c.authenticate(req.getHeader(ApiService.AUTH));
            Handler h = handlers.get(route.method);
            if (h == null) throw new ApiError(501, "NOT_IMPLEMENTED", route.method + " is not served");
            Object out = h.handle(c);
            JsonElement json = out instanceof Collection ? Db.arr((Collection<?>) out) : out == null ? Db.o("message", "OK") : (JsonElement) out;
            return json(200, json);
        } catch (ApiError e) {
            return json(e.status, Db.o("message", e.getMessage(), "errorCode", e.code));
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException | NumberFormatException e) {
            return json(400, Db.o("message", "Bad request: " + e.getMessage(), "errorCode", "BAD_REQUEST"));
        } catch (RuntimeException e) {
            e.printStackTrace();
            return json(500, Db.o("message", "Server error: " + e, "errorCode", "SERVER_ERROR"));
        }
    }

    private static MockResponse json(int status, JsonElement body) {
        return new MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString());
    }

    /** Signed upload target and public file URL: PUT stores the bytes, GET serves them. */
    private MockResponse file(String verb, String key, Buffer body) {
        if (verb.equals("PUT")) {
            files.put(key, body.readByteArray());
            return json(200, Db.o("message", "Uploaded"));
        }
        byte[] bytes = files.get(key);
        if (bytes == null) throw new ApiError(404, "NOT_FOUND", "No file " + key);
        return new MockResponse().setHeader("Content-Type", "application/octet-stream").setBody(new Buffer().write(bytes));
    }

    // ---- sessions ----

    String randomToken() {
        byte[] b = new byte[18];
        random.nextBytes(b);
        return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    int randomOtp() {
        return 1000 + random.nextInt(9000);
    }

    /** A new session: {token, refreshToken, tokenExpiryTime}. */
    JsonObject issueSession(int userId) {
        String session = randomToken();
        Token access = new Token(randomToken(), session, userId, false, System.currentTimeMillis() + ACCESS_TOKEN_MS);
        Token refresh = new Token(randomToken(), session, userId, true, Long.MAX_VALUE);
        tokens.put(access.value, access);
        tokens.put(refresh.value, refresh);
        return Db.o("token", access.value, "refreshToken", refresh.value, "tokenExpiryTime", access.expiresAt);
    }

    Token issueAccess(String session, int userId) {
        Token access = new Token(randomToken(), session, userId, false, System.currentTimeMillis() + ACCESS_TOKEN_MS);
        tokens.put(access.value, access);
        return access;
    }

    void endSession(String session) {
        tokens.values().removeIf(t -> t.session.equals(session));
    }

    /** Digits of a mobile without its country code (last 10), or a lower-case email. */
    static String contactKey(String mobileOrEmail) {
        if (mobileOrEmail == null) return "";
        if (mobileOrEmail.contains("@")) return mobileOrEmail.trim().toLowerCase();
        String digits = mobileOrEmail.replaceAll("\\D", "");
        return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
    }

    /** Prints what an SMS/email gateway would deliver. */
    void send(String countryExt, String mobileOrEmail, String text) {
        if (mobileOrEmail.contains("@")) System.out.println("[backend] Email to " + mobileOrEmail + ": " + text);
        else System.out.println("[backend] SMS to +" + (countryExt == null ? "91" : countryExt) + contactKey(mobileOrEmail) + ": " + text);
    }

    // ---- chat socket ----

    private MockResponse socket(String token) {
        Token t = token == null ? null : tokens.get(token);
        if (t == null || t.refresh) throw new ApiError(401, "UNAUTHORIZED", "Sign in again");
        if (t.expiresAt < System.currentTimeMillis()) throw new ApiError(401, "TOKEN_EXPIRED", "Session expired");
        int userId = t.userId;
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                synchronized (BackendServer.this) {
                    sockets.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>()).add(ws);
                    ChatApi.onPresence(BackendServer.this, userId, true);
                }
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                synchronized (BackendServer.this) {
                    try {
                        JsonObject frame = JsonParser.parseString(text).getAsJsonObject();
                        ChatApi.onSocketFrame(BackendServer.this, userId, Db.s(frame, "event"), Db.obj(frame, "data"));
                    } catch (RuntimeException e) {
                        ws.send(Db.o("event", "error", "data", Db.o("message", String.valueOf(e.getMessage()))).toString());
                    }
                }
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                ws.close(1000, null);
                drop(ws);
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                drop(ws);
            }

            private void drop(WebSocket ws) {
                synchronized (BackendServer.this) {
                    List<WebSocket> l = sockets.get(userId);
                    if (l != null && l.remove(ws) && l.isEmpty()) ChatApi.onPresence(BackendServer.this, userId, false);
                }
            }
        });
    }

    /** Sends a socket frame {event, data} to every open socket of the user. */
    void push(int userId, String event, JsonObject data) {
        List<WebSocket> l = sockets.get(userId);
        if (l == null) return;
        String frame = Db.o("event", event, "data", data).toString();
        for (WebSocket w : l) w.send(frame);
    }

    boolean isOnline(int userId) {
        List<WebSocket> l = sockets.get(userId);
        return l != null && !l.isEmpty();
    }

    /** One API call: path/query params, JSON body, the signed-in user. */
    static final class Call {
        final BackendServer srv;
        final String method;
        final HttpUrl url;
        final Map<String, String> path;
        final JsonObject b;
        JsonObject user;
        Token token;

        Call(BackendServer srv, String method, HttpUrl url, Map<String, String> path, String body) {
            this.srv = srv;
            this.method = method;
            this.url = url;
            this.path = path;
            JsonElement e = body == null || body.trim().isEmpty() ? null : JsonParser.parseString(body);
            this.b = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        void authenticate(String header) {
            String value = header == null ? null : header.replaceFirst("(?i)^Bearer\\s+", "").trim();
            Token t = value == null ? null : srv.tokens.get(value);
            if (t == null || t.refresh) throw new ApiError(401, "UNAUTHORIZED", "Please sign in again");
            if (t.expiresAt < System.currentTimeMillis()) throw new ApiError(401, "TOKEN_EXPIRED", "Your session has expired");
            user = srv.db.byId("users", t.userId);
            if (user == null) throw new ApiError(401, "UNAUTHORIZED", "This account no longer exists");
            token = t;
        }

        /** A path param, else a query param; null when absent or empty. */
        String s(String name) {
            String v = path.containsKey(name) ? path.get(name) : url.queryParameter(name);
            return v == null || v.isEmpty() ? null : v;
        }

        Integer oi(String name) {
            String v = s(name);
            if (v == null || v.equals("null")) return null;
            try {
                return (int) Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                throw new ApiError(400, "BAD_REQUEST", name + " must be a number");
            }
        }

        int i(String name) {
            Integer v = oi(name);
            if (v == null) throw new ApiError(400, "BAD_REQUEST", name + " is required");
            return v;
        }

        int i(String name, int def) {
            Integer v = oi(name);
            return v == null ? def : v;
        }

        /** All query params (for @QueryMap endpoints). */
        Map<String, String> query() {
            Map<String, String> m = new HashMap<>();
            for (String n : url.queryParameterNames()) if (url.queryParameter(n) != null) m.put(n, url.queryParameter(n));
            return m;
        }

        /** Ids of a list param: "1,2", "[1, 2]" or repeated. */
        List<Integer> ids(String name) {
            String v = s(name);
            List<Integer> r = new ArrayList<>();
            if (v == null) return r;
            for (String x : v.replaceAll("[\\[\\]\\s\"]", "").split(",")) if (!x.isEmpty() && !x.equals("null")) r.add((int) Double.parseDouble(x));
            return r;
        }

        /** A required body field. */
        String need(String field) {
            String v = Db.s(b, field);
            if (v == null || v.trim().isEmpty()) throw new ApiError(400, "BAD_REQUEST", field + " is required");
            return v.trim();
        }

        int uid() {
            return Db.i(user, "id");
        }

        int type() {
            return Db.i(user, "type");
        }

        boolean isTutor() {
            return type() == 3;
        }

        /** limit/offset paging; limit absent or <= 0 = everything. */
        <T> List<T> page(List<T> all) {
            int limit = i("limit", 0), offset = Math.max(0, i("offset", 0));
            if (offset >= all.size()) return new ArrayList<>();
            int end = limit <= 0 ? all.size() : Math.min(all.size(), offset + limit);
            return new ArrayList<>(all.subList(offset, end));
        }
    }
}
