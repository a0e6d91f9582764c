// Stand-in for the company server: a small HTTP server on this machine that answers the paths the
// app's requests call, from the in-memory state in BackendData. Each reply is the envelope
// {"success","errorCode","error","data"} the app's network layer reads. Routes are kept in one
// table; an area adds its paths with route(...) in a register method like CoreRoutes.register.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import app.core.AppGlobals;

public final class Backend {

    /**
     * Answers one call with the reply's data (null for none), or throws ApiError.
     */
    public interface Route {
        Object handle(ApiCall call) throws ApiError;
    }

    /**
     * A reply a route sends as it is, outside the envelope: a file's bytes, or a web page's status.
     */
    public static final class Raw {
        final int status;
        final byte[] body;
        final String contentType;

        public Raw(int status, byte[] body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }
    }

    private static final Gson GSON = new Gson();
    private static final Map<String, Route> ROUTES = new ConcurrentHashMap<>();

    static {
        CoreRoutes.register();
        UiRoutes.register();
        AttendanceRoutes.register();
        ChatRoutes.register();
        ChatAssistRoutes.register();
        ContactRoutes.register();
        FilesRoutes.register();
        MeetingPortalRoutes.register();
        CompanyRoutes.register();
        PlaceRoutes.register();
    }

    private static HttpServer server;
    private static BackendData data;

    private Backend() {
    }

    /**
     * Adds or replaces the route of a path (any method; leading slash, no trailing one).
     */
    public static void route(String path, Route route) {
        ROUTES.put(normalize(path), route);
    }

    /**
     * Starts the server with fresh state from the data file, on the given port of this machine
     * (0: any free port), and points the app in this process at it. Returns the base URL.
     */
    public static synchronized String start(int port) throws IOException {
        String url = serve(port);
        System.setProperty("yzj.baseUrl", url);
        AppGlobals.setBaseUrl(url);
        return url;
    }

    /**
     * Starts the server without touching the app's setting. Returns the base URL.
     */
    public static synchronized String serve(int port) throws IOException {
        stopServer();
        data = BackendData.load();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", Backend::answer);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    /**
     * Stops the server once the app's calls in flight are answered, so that their replies reach
     * the main thread while the run that sent them still goes on.
     */
    public static void stop() {
        okhttp3.Dispatcher calls = com.galvonex.networksdk.network.NetManager.getInstance().getClient().dispatcher();
        for (int i = 0; i < 500 && calls.runningCallsCount() > 0; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        stopServer();
    }

    private static synchronized void stopServer() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * The state of the running server, for tests to read or change.
     */
    public static synchronized BackendData data() {
        return data;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = normalize(exchange.getRequestURI().getPath());
        Route route = ROUTES.get(path);
        if (route == null && path.lastIndexOf('/') > 0) {
            // A route for "/a/b/*" answers "/a/b/<anything>".
            route = ROUTES.get(path.substring(0, path.lastIndexOf('/')) + "/*");
        }
        JsonObject reply = new JsonObject();
        int status = 200;
        try {
            if (route == null) {
                status = 404;
                throw new ApiError(ApiError.NOT_FOUND, "no such path: " + path);
            }
            Object result = route.handle(new ApiCall(exchange, path, data()));
            if (result instanceof Raw) {
                sendRaw(exchange, (Raw) result);
                return;
            }
            reply.addProperty("success", true);
            reply.addProperty("errorCode", 0);
            reply.add("error", JsonNull.INSTANCE);
            reply.add("data", result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result));
        } catch (ApiError e) {
            reply.addProperty("success", false);
            reply.addProperty("errorCode", e.code);
            reply.addProperty("error", e.getMessage());
            reply.add("data", JsonNull.INSTANCE);
        } catch (RuntimeException e) {
            status = 500;
            reply.addProperty("success", false);
            reply.addProperty("errorCode", 500);
            reply.addProperty("error", String.valueOf(e));
            reply.add("data", JsonNull.INSTANCE);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void sendRaw(HttpExchange exchange, Raw raw) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", raw.contentType);
        exchange.sendResponseHeaders(raw.status, raw.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(raw.body);
        }
    }

    private static String normalize(String path) {
        String p = path.replaceAll("/{2,}", "/");
        if (!p.startsWith("/")) {
            p = "/" + p;
        }
        return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    /**
     * Runs the server alone: java ... backend.Backend [port], default 8080.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        System.out.println("backend at " + serve(port));
    }
}
