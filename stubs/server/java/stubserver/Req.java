// Stand-in for the Builder app's backend (outside server): one request — loosely typed body values, multipart parts, the caller's token and user.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Req {
    public final StubServer server;
    public final Store store;
    public final String method, path;
    /** The JSON body as sent (object, array or null); {@link #body} is it as an object ({} otherwise). */
    public final JsonElement json;
    public final JsonObject body;
    public final Map<String, String> query = new LinkedHashMap<>();
    /** Multipart / urlencoded form fields, and the uploaded files (any part name). */
    public final Map<String, String> form = new LinkedHashMap<>();
    public final List<Part> files = new ArrayList<>();
    final Headers headers;
    final byte[] raw;
    String token;
    JsonObject claims;

    public static final class Part {
        public final String name, filename, type;
        public final byte[] bytes;

        Part(String name, String filename, String type, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** A business error: answered as the envelope {statusCode: code, message, data: null}. */
    public static final class Failure extends RuntimeException {
        public final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    Req(StubServer server, String method, String path, String rawQuery, Headers headers, byte[] raw) {
        this.server = server;
        this.store = server.store();
        this.method = method;
        this.path = path;
        this.headers = headers == null ? new Headers() : headers;
        this.raw = raw == null ? new byte[0] : raw;
        parseForm(rawQuery, query);
        String type = header("Content-Type") == null ? "" : header("Content-Type");
        JsonElement parsed = null;
        if (type.toLowerCase().startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (m.find()) parseMultipart(m.group(1));
        } else if (this.raw.length > 0) {
            String text = new String(this.raw, StandardCharsets.UTF_8);
            try {
                // JSON whatever the declared type; a urlencoded form otherwise
                if (text.trim().startsWith("{") || text.trim().startsWith("[")) parsed = JsonParser.parseString(text);
                else if (type.toLowerCase().startsWith("application/x-www-form-urlencoded")) parseForm(text, form);
            } catch (Exception ignored) {
            }
        }
        this.json = parsed;
        this.body = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
    }

    /** An internal call (e.g. ActionCache/Meta computing another route's data) with the caller's login. */
    Req(Req from, String path, String jsonBody) {
        this(from.server, "POST", path, null, null, jsonBody == null ? null : jsonBody.getBytes(StandardCharsets.UTF_8));
        token = from.token;
        claims = from.claims;
    }

    /** A value from the JSON body, else the form, else the query (keys matched ignoring case), as loose text; null when absent. */
    public String str(String key) {
        String v = Json.str(body, key);
        if (v == null) v = pick(form, key);
        return v != null ? v : pick(query, key);
    }

    public String str(String key, String def) {
        String v = str(key);
        return v == null ? def : v;
    }

    public int num(String key, int def) {
        try {
            return (int) Double.parseDouble(str(key).trim());
        } catch (Exception e) {
            return def;
        }
    }

    public boolean bool(String key) {
        String v = str(key);
        return v != null && (v.equalsIgnoreCase("true") || v.equals("1"));
    }

    /** The request body as sent (e.g. an OSS object PUT). */
    public byte[] bytes() {
        return raw;
    }

    public String header(String name) {
        return headers.getFirst(name);
    }

    /** The caller's JWT claims (null on an open route called without a valid token). */
    public JsonObject claims() {
        return claims;
    }

    public String token() {
        return token;
    }

    /** The current project Id (pid claim), "" when none. */
    public String pid() {
        return claims == null ? "" : Json.str(claims, "pid");
    }

    public String uid() {
        return claims == null ? "" : Json.str(claims, "uid");
    }

    public int site() {
        return Json.integer(claims, "site", 50);
    }

    /** The caller's record in table "User" (by the guid claim), or null. */
    public JsonObject user() {
        return claims == null ? null : store.byId("User", Json.str(claims, "guid"));
    }

    public Failure fail(String message) {
        return new Failure(300, message);
    }

    public Failure fail(int code, String message) {
        return new Failure(code, message);
    }

    private static String pick(Map<String, String> map, String key) {
        if (map.containsKey(key)) return map.get(key);
        for (Map.Entry<String, String> e : map.entrySet()) if (e.getKey().equalsIgnoreCase(key)) return e.getValue();
        return null;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2, next = indexOf(raw, delim, start);
            if (next < 0 || raw[pos + delim.length] == '-') return;
            int sep = indexOf(raw, crlf2, start);
            if (sep >= 0 && sep < next) {
                String head = new String(raw, start, sep - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(raw, sep + 4, Math.max(sep + 4, next - 2));
                String name = param(head, "name"), filename = param(head, "filename");
                Matcher t = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(head);
                if (filename != null) files.add(new Part(name, filename, t.find() ? t.group(1).trim() : null, content));
                else if (name != null) form.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String param(String head, String key) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
