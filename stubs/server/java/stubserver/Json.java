// Stand-in for the Builder app's backend (outside server): JSON helpers — loose value coercion, ids, times, hashes.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class Json {
    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** The all-zero GUID: "none / root" in every id field. */
    public static final String ZERO = "00000000-0000-0000-0000-000000000000";
    /** Times go out as ISO-8601 with an offset (parsed both by a 'T' pattern and by Gson's ISO fallback). */
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");

    private Json() {
    }

    public static String guid() {
        return UUID.randomUUID().toString();
    }

    public static String now() {
        return later(0);
    }

    public static String later(long seconds) {
        return ZonedDateTime.now(ZoneId.systemDefault()).plusSeconds(seconds).format(TIME);
    }

    /**
     * A request date in any form the app sends (yyyy-MM-dd[ HH:mm[:ss]], ISO, Gson's default) as the server's form; else as given.
     * A time without a zone is in the zone the app runs in (the JVM default), so it comes back as it was entered.
     */
    public static String time(String s) {
        if (s == null || s.trim().isEmpty()) return s;
        String t = s.trim();
        try {
            if (t.contains("T")) return OffsetDateTime.parse(t).format(TIME);
        } catch (Exception ignored) {
        }
        for (String p : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss"}) {
            try {
                return LocalDateTime.parse(t, DateTimeFormatter.ofPattern(p)).atZone(ZoneId.systemDefault()).format(TIME);
            } catch (Exception ignored) {
            }
        }
        try {
            return LocalDate.parse(t).atStartOfDay(ZoneId.systemDefault()).format(TIME);
        } catch (Exception ignored) {
        }
        try {
            return new SimpleDateFormat("MMM d, yyyy h:mm:ss a", Locale.US).parse(t).toInstant().atZone(ZoneId.systemDefault()).format(TIME);
        } catch (Exception ignored) {
        }
        return s;
    }

    /** Any value (model, list, map, JsonElement) as a JSON tree; null as JsonNull. */
    public static JsonElement tree(Object o) {
        if (o == null) return JsonNull.INSTANCE;
        return o instanceof JsonElement ? (JsonElement) o : GSON.toJsonTree(o);
    }

    /** obj("A", 1, "B", "x") → {"A":1,"B":"x"}. */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], tree(kv[i + 1]));
        return o;
    }

    /** The member named key, matched exactly first, then ignoring case (the app sends "Id" and "id"). */
    public static JsonElement get(JsonObject o, String key) {
        if (o == null) return null;
        JsonElement e = o.get(key);
        if (e != null) return e;
        for (Map.Entry<String, JsonElement> m : o.entrySet()) if (m.getKey().equalsIgnoreCase(key)) return m.getValue();
        return null;
    }

    /** Loose text of a value: 1, 1.0 and "1" all read "1"; null/absent → null; objects and arrays → their JSON. */
    public static String text(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (!e.isJsonPrimitive()) return GSON.toJson(e);
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isNumber()) return new BigDecimal(p.getAsString()).stripTrailingZeros().toPlainString();
        return p.getAsString();
    }

    public static String str(JsonObject o, String key) {
        return text(get(o, key));
    }

    /** A loosely typed whole number (2, 2.0, "2"); def when absent or not a number. */
    public static int integer(JsonObject o, String key, int def) {
        try {
            return (int) Double.parseDouble(str(o, key));
        } catch (Exception e) {
            return def;
        }
    }

    public static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Loose equality: text forms equal, or both numbers of equal value ("2" == 2 == 2.0). */
    public static boolean same(JsonElement a, Object b) {
        String x = text(a), y = b instanceof JsonElement ? text((JsonElement) b) : b == null ? null : String.valueOf(b);
        if (x == null || y == null) return x == null && y == null;
        if (x.trim().equals(y.trim())) return true;
        try {
            return new BigDecimal(x.trim()).compareTo(new BigDecimal(y.trim())) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static String md5(String s) {
        return hex("MD5", s.getBytes(StandardCharsets.UTF_8));
    }

    public static String md5Hex(byte[] bytes) {
        return hex("MD5", bytes);
    }

    static String hex(String algorithm, byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(bytes)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
