// Stand-in for the app's server, which can't be had here: a small working HTTP server that answers
// every path UserModule calls from an in-memory Store (seeded with one merchant account,
// Store.USER_NAME / Store.PASSWORD, and the data a merchant can't create).
//
// Contract: GET parameters in the query string, POST parameters as an
// application/x-www-form-urlencoded UTF-8 body; the session token is the parameter "token".
// Reply: {"code":200,"msg":"ok","resultCode":<payload>}; errors {"code":60000,"msg":"..."}
// (business), 70000 (no token: 请先登录), 80000 (unknown token: logged out / dropped session).
// Files: POST /upload?name=NAME&namespace=NS with the raw bytes stores them and answers
// resultCode = the URL they are served at, base + "resource/" + NAME's stem + "/" + NS + NAME's
// extension (the upload service's shape: callers keep the part from "resource" on, and read the
// picture's slot just before "/" + NS); GET /resource/... and /files/... serve them (query ignored).
// Settings: system property tsf.port (main only, default 8086), tsf.latestVersion (newest app
// versionCode reported by version/check.do, default 1 = no update for versionCode 1).
// Run: mvn -q compile exec:java -Dexec.mainClass=server.StubServer
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class StubServer {

    public static final int DEFAULT_PORT = 8086;

    private static final Store STORE = new Store();
    private static StubServer running;

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final HttpServer http;
    private final ExecutorService executor;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(port), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(executor);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    reply(exchange, 500, error(500, "服务器错误：" + e));
                } finally {
                    exchange.close();
                }
            }
        });
        http.start();
    }

    /** Starts the server on port (0 = any free port); when one is running, returns that one. */
    public static synchronized StubServer start(int port) {
        if (running == null) {
            try {
                running = new StubServer(port);
            } catch (IOException e) {
                throw new IllegalStateException("cannot listen on port " + port, e);
            }
        }
        return running;
    }

    /** Stops this server; start may then run a new one. The store keeps its data. */
    public void stop() {
        synchronized (StubServer.class) {
            http.stop(0);
            executor.shutdownNow();
            if (running == this) running = null;
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address the app should use (tsf.server), ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The store behind the server, for tests to read. */
    public static Store store() {
        return STORE;
    }

    /** Drops all changes, sessions and uploads, and seeds the store again. */
    public static void reset() {
        STORE.reset();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("tsf.port", DEFAULT_PORT);
        StubServer server = start(port);
        System.out.println("Stand-in server at " + server.baseUrl() + " (account " + Store.USER_NAME
                + " / " + Store.PASSWORD + ")");
        // The request threads are daemons, so keep the JVM alive here.
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- requests

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        path = URLDecoder.decode(path, StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String base = baseOf(exchange);

        if ((path.startsWith("files/") || path.startsWith("resource/"))
                && (method.equals("GET") || method.equals("HEAD"))) {
            serveFile(exchange, path);
            return;
        }
        byte[] body = readAll(exchange.getRequestBody());
        if (path.equals("upload")) {
            if (!method.equals("POST") && !method.equals("PUT")) {
                reply(exchange, 405, error(405, "请用POST上传"));
                return;
            }
            String name = fileName(params.get("name"));
            int dot = name.lastIndexOf('.');
            String stored = "resource/" + (dot > 0 ? name.substring(0, dot) : name) + "/"
                    + fileName(params.get("namespace")) + (dot > 0 ? name.substring(dot) : "");
            STORE.putFile(stored, body);
            reply(exchange, 200, ok(new com.google.gson.JsonPrimitive(base + stored)));
            return;
        }
        if (method.equals("POST")) {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
        }
        try {
            JsonElement payload = STORE.call(path, params, base);
            reply(exchange, 200, ok(payload));
        } catch (Store.ApiException e) {
            reply(exchange, e.code == Store.CODE_NOT_FOUND ? 404 : 200, error(e.code, e.getMessage()));
        }
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        byte[] bytes = STORE.getFile(name);
        if (bytes == null) {
            reply(exchange, 404, error(404, "文件不存在：" + name));
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", contentType(name));
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    /** A safe file name: its last path part with only letters, digits, '.', '_' and '-'. */
    private static String fileName(String name) {
        String n = name == null ? "" : name;
        n = n.substring(Math.max(n.lastIndexOf('/'), n.lastIndexOf('\\')) + 1);
        n = n.replaceAll("[^A-Za-z0-9._-]", "_");
        if (n.length() == 0 || n.matches("\\.+")) {
            n = "upload_" + System.nanoTime();
        }
        return n;
    }

    /** "http://" + the Host the client used + "/", so returned URLs work from the client's side. */
    private String baseOf(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null || host.length() == 0) {
            host = "127.0.0.1:" + port();
        }
        return "http://" + host + "/";
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.length() == 0) return;
        for (String pair : text.split("&")) {
            if (pair.length() == 0) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static JsonObject ok(JsonElement payload) {
        JsonObject o = new JsonObject();
        o.addProperty("code", Store.CODE_OK);
        o.addProperty("msg", "ok");
        o.add("resultCode", payload == null ? com.google.gson.JsonNull.INSTANCE : payload);
        return o;
    }

    private static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", message);
        return o;
    }

    private void reply(HttpExchange exchange, int status, JsonObject envelope) throws IOException {
        byte[] bytes = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
