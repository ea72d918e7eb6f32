// Stand-in for the Builder app's backend (outside server): a small HTTP server on 127.0.0.1 answering the app's routes from data it holds.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import stubserver.routes.AccountRoutes;
import stubserver.routes.ActionCacheRoutes;
import stubserver.routes.AppDataRoutes;
import stubserver.routes.ConstructionRecordRoutes;
import stubserver.routes.DicRoutes;
import stubserver.routes.EnterpriseRoutes;
import stubserver.routes.FileRoutes;
import stubserver.routes.HiddenDangerRoutes;
import stubserver.routes.MenuRoutes;
import stubserver.routes.MessageRoutes;
import stubserver.routes.OssRoutes;
import stubserver.routes.PersonalCenterRoutes;
import stubserver.routes.ProjectRoutes;
import stubserver.routes.SafeRoutes;
import stubserver.routes.TeamRoutes;
import stubserver.routes.QsTrackRoutes;
import stubserver.routes.ScheduleRoutes;
import stubserver.routes.RepositoryRoutes;
import stubserver.routes.TemplateRoutes;
import stubserver.routes.AlbumRoutes;
import stubserver.routes.KnowledgeRoutes;
import stubserver.routes.MonitorRoutes;
import stubserver.routes.MarketRoutes;
import stubserver.routes.WorkTaskRoutes;
import stubserver.routes.MsgPackRoutes;

/**
 * Start: {@code StubServer s = StubServer.start(0); s.url()} → "http://127.0.0.1:PORT"; {@code s.stop()}.
 * Everything (data, issued tokens, routes) is per instance. Requests are handled one at a time (under the store's
 * lock), so handlers need no locking of their own.
 */
public final class StubServer {
    /** The controller groups; a new group is one class with {@code static void register(Router r)} and one entry here. */
    private static final List<Consumer<Router>> GROUPS = List.of(AccountRoutes::register, PersonalCenterRoutes::register,
            EnterpriseRoutes::register, MenuRoutes::register, ProjectRoutes::register, TemplateRoutes::register,
            ActionCacheRoutes::register, FileRoutes::register, OssRoutes::register, DicRoutes::register,
            AppDataRoutes::register, MessageRoutes::register, SafeRoutes::register,
            TeamRoutes::register, HiddenDangerRoutes::register, QsTrackRoutes::register, ScheduleRoutes::register,
            ConstructionRecordRoutes::register, RepositoryRoutes::register, AlbumRoutes::register, KnowledgeRoutes::register,
            MonitorRoutes::register, MarketRoutes::register, WorkTaskRoutes::register, MsgPackRoutes::register);

    private final Store store = new Store();
    private final Tokens tokens = new Tokens();
    private final Router router = new Router();
    private HttpServer http;
    private ExecutorService pool;
    private volatile boolean verbose;
    /** Every request's method and path, in order (tests check which calls were made). */
    private final List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();

    private StubServer() {
        for (Consumer<Router> group : GROUPS) group.accept(router);
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the seed from the class path (seed.json). */
    public static StubServer start(int port) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
            if (in == null) throw new IOException("seed.json is not on the class path");
            return start(port, new InputStreamReader(in, StandardCharsets.UTF_8));
        }
    }

    public static StubServer start(int port, Reader seed) throws IOException {
        StubServer s = new StubServer();
        s.store.load(JsonParser.parseReader(seed).getAsJsonObject());
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT" (no trailing slash): the value for the builder.server setting. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public Store store() {
        return store;
    }

    public List<String> requests() {
        return requests;
    }

    public Tokens tokens() {
        return tokens;
    }

    public Router router() {
        return router;
    }

    /** The LoginToken the login route would answer for this account (a test can store it as the app's "user"). */
    public JsonObject loginToken(String account) {
        synchronized (store) {
            JsonObject user = AccountRoutes.findUser(store, account);
            return user == null ? null : AccountRoutes.loginToken(this, user, AccountRoutes.currentProject(store, user), 50);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** java stubserver.StubServer [port] [seed.json path]: runs on its own, logging each request. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path file = Paths.get(args.length > 1 ? args[1] : "stubs/server/resources/seed.json");
        StubServer s;
        if (args.length > 1 || StubServer.class.getResource("/seed.json") == null) {
            try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                s = start(port, r);
            }
        } else {
            s = start(port);
        }
        s.verbose = true;
        System.out.println("Stub server listening on " + s.url());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        Router.Raw out;
        try {
            byte[] in = ex.getRequestBody().readAllBytes();
            // The app asks for "base//Api/...": read the request line's own text (URI would take "//Api" for an authority).
            String target = ex.getRequestURI().toString().replaceFirst("^[a-zA-Z]+://[^/]*", ""), rawPath = target.split("\\?", 2)[0];
            String path = URLDecoder.decode(rawPath.replace("+", "%2B"), StandardCharsets.UTF_8).replaceAll("/{2,}", "/");
            Req q = new Req(this, ex.getRequestMethod(), path, target.contains("?") ? target.split("\\?", 2)[1] : null, ex.getRequestHeaders(), in);
            q.token = q.header("auth") != null ? q.header("auth") : q.query.get("token");
            q.claims = tokens.claims(q.token);
            requests.add(q.method + " " + path);
            Router.Route route = router.find(q.method.equals("HEAD") ? "GET" : q.method, path);
            if (route == null && router.otherwise == null) {
                out = new Router.Raw(404, "text/plain", ("no route " + path).getBytes(StandardCharsets.UTF_8));
            } else if (route != null && route.login && q.claims == null) {
                out = new Router.Raw(401, "text/plain", "Unauthorized".getBytes(StandardCharsets.UTF_8));
            } else {
                synchronized (store) {
                    out = reply(route != null ? route.handler : router.otherwise, q);
                }
            }
            if (verbose || out.status >= 404) System.err.println("[stub-server] " + q.method + " " + path + " -> " + out.status);
        } catch (Exception e) {
            e.printStackTrace();
            out = new Router.Raw(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        for (Map.Entry<String, String> h : out.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        boolean head = ex.getRequestMethod().equals("HEAD"), noBody = head || out.bytes.length == 0;
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(out.bytes.length));
        ex.sendResponseHeaders(out.status, noBody ? -1 : out.bytes.length);
        if (!noBody) try (OutputStream os = ex.getResponseBody()) {
            os.write(out.bytes);
        }
        ex.close();
    }

    /** Runs the handler: its data goes into {"statusCode":200,"message":"","data":...}; a failure into its code and message. */
    private static Router.Raw reply(Router.Handler handler, Req q) throws Exception {
        JsonObject envelope;
        try {
            Object data = handler.handle(q);
            if (data instanceof Router.Raw) return (Router.Raw) data;
            envelope = Json.obj("statusCode", 200, "message", "", "data", data);
        } catch (Req.Failure f) {
            envelope = Json.obj("statusCode", f.code, "message", f.getMessage(), "data", null);
        }
        return new Router.Raw(200, "application/json; charset=utf-8", Json.GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }
}
