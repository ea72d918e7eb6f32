// Stand-in for the Builder app's backend (outside server): the route table — path → handler, whether it needs a login.
package stubserver;

import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Routes are matched by method and path, ignoring case. A handler returns the envelope's data (a JsonObject,
 * a list of them, any Gson-serialisable value, or null), a {@link Raw} reply for bytes, or throws
 * {@code q.fail("message")} for a business error.
 */
public final class Router {
    public interface Handler {
        Object handle(Req q) throws Exception;
    }

    static final class Route {
        final boolean login;
        final Handler handler;

        Route(boolean login, Handler handler) {
            this.login = login;
            this.handler = handler;
        }
    }

    /** A reply sent as is (file bytes, OSS answers) instead of the JSON envelope. */
    public static final class Raw {
        public final int status;
        public final byte[] bytes;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Raw(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.bytes = bytes == null ? new byte[0] : bytes;
            if (contentType != null) headers.put("Content-Type", contentType);
        }

        public Raw header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    private final Map<String, Route> routes = new HashMap<>();
    Handler otherwise;

    /** An app call: POST with a JSON body and the "auth" header; answers HTTP 401 without a token this server issued. */
    public void post(String path, Handler h) {
        routes.put(key("POST", path), new Route(true, h));
    }

    /** A POST route that needs no login (login itself). */
    public void open(String path, Handler h) {
        routes.put(key("POST", path), new Route(false, h));
    }

    /** A download: GET with token= in the query (or the auth header). */
    public void get(String path, Handler h) {
        routes.put(key("GET", path), new Route(true, h));
    }

    /** What answers requests no route matches (OSS objects); without it they get HTTP 404. */
    public void otherwise(Handler h) {
        otherwise = h;
    }

    Route find(String method, String path) {
        return routes.get(key(method, path));
    }

    /** The data the POST route at path would answer now for this body, with the caller's login; null if none or it fails. */
    public JsonElement call(Req from, String path, String jsonBody) {
        Route route = path == null ? null : find("POST", path.replaceAll("/{2,}", "/"));
        if (route == null) return null;
        try {
            return Json.tree(route.handler.handle(new Req(from, path, jsonBody)));
        } catch (Exception e) {
            return null;
        }
    }

    private static String key(String method, String path) {
        return method + " " + path.toLowerCase(Locale.ROOT);
    }
}
