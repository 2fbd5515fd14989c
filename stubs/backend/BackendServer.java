// Part of the stand-in for the app's server (which can't be had): a small working replacement
// that answers the app's form POSTs under /api/, its static pages under /web/, the object-storage
// calls of the OSS SDK, and two admin calls for tests.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The HTTP server: binds to 127.0.0.1 only and dispatches by path prefix. Every /api/ path is a
 * route that one of the area classes registered; /web/ goes to {@link WebPages}; /_admin/reset,
 * /_admin/state and /_admin/down serve tests; anything else is object storage
 * ({@link ObjectStorage}).
 */
public final class BackendServer {

    /** Answers one API call from its form fields; returns the JSON object to send. */
    interface Handler {
        JSONObject handle(Call call);
    }

    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final HttpServer http;
    private final ExecutorService executor;
    private final String baseUrl;
    private final Store store;
    private final ObjectStorage objects;
    private final WebPages pages;
    /** Set by /_admin/down: every /api/ call answers 503 until the next reset. */
    private volatile boolean down;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        // named by host name: the OSS SDK sends no Host header to an IP endpoint unless configured to
        baseUrl = "http://localhost:" + http.getAddress().getPort() + "/";
        objects = new ObjectStorage(baseUrl);
        store = new Store(baseUrl, objects);
        pages = new WebPages(store);
        new UserApi(store).register(this);
        new StoreApi(store).register(this);
        new TaskApi(store).register(this);
        new MyTaskApi(store).register(this);
        new FeedbackApi(store).register(this);
        new WalletApi(store).register(this);
        new TrainApi(store).register(this);
        new MessageApi(store).register(this);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::dispatch);
        http.start();
    }

    /** Starts a server on the given loopback port (0 = any free port), seeded from the seed file. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in cannot listen on port " + port, e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** "http://localhost:<port>/", the value for the system property xiangpai.server. */
    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Registers the handler of "controller/action" (path below /api/, case as the app sends it). */
    void route(String path, Handler handler) {
        if (routes.put(path, handler) != null) {
            throw new IllegalStateException("route registered twice: " + path);
        }
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            if (path.startsWith("/api/")) {
                api(exchange, path.substring("/api/".length()));
            } else if (path.startsWith("/web/")) {
                pages.serve(exchange, decodePath(path.substring("/web/".length())));
            } else if (path.startsWith("/_admin/")) {
                admin(exchange, path.substring("/_admin/".length()));
            } else {
                objects.serve(exchange);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void api(HttpExchange exchange, String path) throws IOException {
        if (down) {
            readBody(exchange);
            send(exchange, 503, "text/plain; charset=utf-8", "server down".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType == null || contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(readBody(exchange), StandardCharsets.UTF_8), params);
        }
        Handler handler = routes.get(path);
        JSONObject answer;
        int status = 200;
        if (handler == null) {
            status = 404;
            answer = new JSONObject(true);
            answer.put("success", false);
            answer.put("message", "接口不存在: " + path);
        } else {
            synchronized (store) {
                answer = handler.handle(new Call(store, params));
            }
        }
        sendJson(exchange, status, answer);
    }

    private void admin(HttpExchange exchange, String action) throws IOException {
        String method = exchange.getRequestMethod();
        if (action.equals("reset") && method.equals("POST")) {
            readBody(exchange);
            synchronized (store) {
                store.reset();
            }
            down = false;
            JSONObject answer = new JSONObject(true);
            answer.put("success", true);
            answer.put("message", "state reloaded from the seed");
            sendJson(exchange, 200, answer);
        } else if (action.equals("state") && method.equals("GET")) {
            JSONObject state;
            synchronized (store) {
                state = store.state();
            }
            sendJson(exchange, 200, state);
        } else if (action.equals("down") && method.equals("POST")) {
            readBody(exchange);
            down = true;
            send(exchange, 204, null, new byte[0]);
        } else {
            send(exchange, 404, "text/plain; charset=utf-8", "no such admin call".getBytes(StandardCharsets.UTF_8));
        }
    }

    static void sendJson(HttpExchange exchange, int status, JSONObject answer) throws IOException {
        String text = JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue,
                SerializerFeature.DisableCircularReferenceDetect);
        send(exchange, status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        boolean noBody = exchange.getRequestMethod().equals("HEAD") || status == 204 || body.length == 0;
        exchange.sendResponseHeaders(status, noBody ? -1 : body.length);
        if (!noBody) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    static byte[] readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) > 0) {
                buffer.write(chunk, 0, n);
            }
        }
        return buffer.toByteArray();
    }

    /** Adds the fields of an application/x-www-form-urlencoded text; a later field wins. */
    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                into.put(key, value);
            }
        }
    }

    /** Percent-decodes a raw URL path (UTF-8); unlike form decoding a '+' stays a '+'. */
    static String decodePath(String raw) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            if (c == '%' && i + 2 < raw.length()) {
                try {
                    out.write(Integer.parseInt(raw.substring(i + 1, i + 3), 16));
                    i += 2;
                    continue;
                } catch (NumberFormatException e) {
                    // not an escape: keep the '%'
                }
            }
            int codePoint = raw.codePointAt(i);
            byte[] bytes = new String(Character.toChars(codePoint)).getBytes(StandardCharsets.UTF_8);
            out.write(bytes, 0, bytes.length);
            i += Character.charCount(codePoint) - 1;
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Runs the stand-in on args[0] (default 8089) until the process is killed. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        BackendServer server = start(port);
        System.out.println(server.getBaseUrl());
        Thread.currentThread().join();
    }
}
