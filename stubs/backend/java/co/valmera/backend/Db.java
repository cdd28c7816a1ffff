// Stand-in for the app's backend server: the in-memory store (collections of JSON documents) and JSON helpers.
package co.valmera.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Db {

    final Map<String, List<JsonObject>> collections = new HashMap<>();
    private final Map<String, Integer> seq = new HashMap<>();
    JsonObject org;

    /** Loads backend-seed.json: {"org": {...}, "<collection>": [{...}], ...}; "@..." date macros become real dates. */
    static Db seed() {
        Db db = new Db();
        try (InputStream in = Db.class.getResourceAsStream("/backend-seed.json")) {
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            root = macros(root).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                if (e.getKey().equals("org")) db.org = e.getValue().getAsJsonObject();
                else for (JsonElement x : e.getValue().getAsJsonArray()) db.insert(e.getKey(), x.getAsJsonObject());
            }
        } catch (Exception e) {
            throw new IllegalStateException("backend-seed.json: " + e, e);
        }
        return db;
    }

    List<JsonObject> all(String name) {
        return collections.computeIfAbsent(name, k -> new ArrayList<>());
    }

    List<JsonObject> where(String name, Predicate<JsonObject> p) {
        return all(name).stream().filter(p).collect(Collectors.toList());
    }

    JsonObject first(String name, Predicate<JsonObject> p) {
        for (JsonObject o : all(name)) if (p.test(o)) return o;
        return null;
    }

    JsonObject byId(String name, int id) {
        return first(name, o -> i(o, "id") == id);
    }

    JsonObject get(String name, int id, String what) {
        JsonObject o = byId(name, id);
        if (o == null) throw new ApiError(404, "NOT_FOUND", what + " not found");
        return o;
    }

    /** Stores the document, giving it the next id of its collection unless it has one. */
    JsonObject insert(String name, JsonObject o) {
        int next = seq.getOrDefault(name, 0);
        if (o.has("id")) next = Math.max(next, i(o, "id"));
        else o.addProperty("id", ++next);
        seq.put(name, next);
        all(name).add(o);
        return o;
    }

    int nextId(String name) {
        int next = seq.getOrDefault(name, 0) + 1;
        seq.put(name, next);
        return next;
    }

    boolean remove(String name, Predicate<JsonObject> p) {
        return all(name).removeIf(p);
    }

    // ---- JSON helpers ----

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) o.add((String) kv[k], el(kv[k + 1]));
        return o;
    }

    static JsonArray arr(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object x : items) a.add(el(x));
        return a;
    }

    static JsonArray arr(Object... items) {
        JsonArray a = new JsonArray();
        for (Object x : items) a.add(el(x));
        return a;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) return arr((Collection<?>) v);
        throw new IllegalArgumentException("not JSON: " + v);
    }

    static boolean has(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull();
    }

    static int i(JsonObject o, String k) {
        return i(o, k, 0);
    }

    static int i(JsonObject o, String k, int def) {
        if (!has(o, k)) return def;
        JsonElement e = o.get(k);
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isBoolean()) return e.getAsBoolean() ? 1 : 0;
        try {
            return (int) Math.round(e.getAsDouble());
        } catch (Exception x) {
            throw new ApiError(400, "BAD_REQUEST", k + " must be a number");
        }
    }

    static long l(JsonObject o, String k) {
        return has(o, k) ? o.get(k).getAsLong() : 0L;
    }

    static double d(JsonObject o, String k) {
        return has(o, k) ? o.get(k).getAsDouble() : 0d;
    }

    static String s(JsonObject o, String k) {
        if (!has(o, k)) return null;
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonArray a(JsonObject o, String k) {
        return has(o, k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
    }

    static JsonObject obj(JsonObject o, String k) {
        return has(o, k) && o.get(k).isJsonObject() ? o.getAsJsonObject(k) : new JsonObject();
    }

    static List<Integer> ints(JsonArray a) {
        List<Integer> r = new ArrayList<>();
        for (JsonElement e : a) if (!e.isJsonNull()) r.add((int) Math.round(e.getAsDouble()));
        return r;
    }

    static List<Integer> ints(JsonObject o, String k) {
        return ints(a(o, k));
    }

    static List<String> strings(JsonArray a) {
        List<String> r = new ArrayList<>();
        for (JsonElement e : a) if (!e.isJsonNull()) r.add(e.getAsString());
        return r;
    }

    static boolean contains(JsonArray a, int v) {
        return ints(a).contains(v);
    }

    static List<JsonObject> objs(JsonArray a) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : a) if (e.isJsonObject()) r.add(e.getAsJsonObject());
        return r;
    }

    /** A copy of o with only these keys (the model's fields). */
    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) if (o.has(k)) r.add(k, o.get(k).deepCopy());
        return r;
    }

    /** Copies body fields over o (only the given keys when any are given). */
    static void merge(JsonObject o, JsonObject body, String... keys) {
        if (keys.length == 0) for (Map.Entry<String, JsonElement> e : body.entrySet()) o.add(e.getKey(), e.getValue().deepCopy());
        else for (String k : keys) if (body.has(k)) o.add(k, body.get(k).deepCopy());
    }

    // ---- dates: the app's formats (requests/data.md) ----

    static final String GMT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", DATE_TIME = "yyyy-MM-dd HH:mm:ss", DATE = "yyyy-MM-dd", TIME = "HH:mm:ss";

    static String fmt(String pattern, long ms) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ENGLISH);
        if (pattern.equals(GMT)) f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(ms));
    }

    static long parse(String pattern, String text) {
        if (text == null || text.isEmpty()) return 0;
        try {
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ENGLISH);
            if (pattern.equals(GMT)) f.setTimeZone(TimeZone.getTimeZone("UTC"));
            return f.parse(text).getTime();
        } catch (Exception e) {
            throw new ApiError(400, "BAD_DATE", "Bad date '" + text + "' (" + pattern + ")");
        }
    }

    /** A server date text in any of the app's formats, or epoch ms, as epoch ms. */
    static long anyDate(String text) {
        if (text == null || text.isEmpty()) return 0;
        if (text.matches("\\d{9,}")) return Long.parseLong(text);
        if (text.contains("T")) return parse(GMT, text);
        if (text.length() > 10) return parse(DATE_TIME, text);
        return parse(DATE, text);
    }

    static String gmt(long ms) {
        return fmt(GMT, ms);
    }

    static String now() {
        return gmt(System.currentTimeMillis());
    }

    /**
     * Seed date macros, relative to today so the data stays current: "@date+2" (yyyy-MM-dd),
     * "@datetime-1 10:30" (yyyy-MM-dd HH:mm:ss), "@gmt-3 09:00" (server GMT), "@ms+5 18:00" (epoch ms).
     */
    private static JsonElement macros(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject r = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) r.add(x.getKey(), macros(x.getValue()));
            return r;
        }
        if (e.isJsonArray()) {
            JsonArray r = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) r.add(macros(x));
            return r;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("@")) {
            String[] m = e.getAsString().substring(1).split("(?=[+-])|\\s", 3);
            if (m.length < 2) return e;
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
            c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m[1].replace("+", "")));
            if (m.length > 2) {
                String[] hm = m[2].split(":");
                c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0])); c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
            }
            long ms = c.getTimeInMillis();
            switch (m[0]) {
                case "date": return new JsonPrimitive(fmt(DATE, ms));
                case "datetime": return new JsonPrimitive(fmt(DATE_TIME, ms));
                case "gmt": return new JsonPrimitive(gmt(ms));
                case "ms": return new JsonPrimitive(ms);
                default: return e;
            }
        }
        return e;
    }
}
