/*
 * Stand-in for the SDK's own game server (login, pay, user info and third-party endpoints).
 * A plain in-memory HTTP server on 127.0.0.1 for the tests and the example; not the real service.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StubServer {

    /** Answers one path; returns the JSON body of the reply. */
    public interface Route {
        String answer(Request request) throws Exception;
    }

    /** One request: query and url-encoded form fields merged into params. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final byte[] body;
        public final Map<String, List<String>> headers;
        /** The URL query fields alone (the part the SDK signs). */
        public final Map<String, String> query;

        Request(String method, String path, Map<String, String> params, byte[] body, Map<String, List<String>> headers,
                Map<String, String> query) {
            this.query = query;
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
            this.headers = headers;
        }

        public String get(String name) {
            return params.get(name);
        }
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final AccountStore store = new AccountStore();

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        LoginRoutes.register(this);
        PayRoutes.register(this);
        ThirdRoutes.register(this);
        GameUtilRoutes.register(this);
        http.start();
    }

    public static StubServer start() throws IOException {
        return new StubServer();
    }

    /** Base address to give the SDK's init, ending with a slash. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The shared in-memory accounts, tokens and SMS codes (see AccountStore). */
    public AccountStore store() {
        return store;
    }

    public void stop() {
        http.stop(0);
    }

    public void on(String path, Route route) {
        routes.put(path, route);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        Map<String, String> params = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), params);
        Map<String, String> query = new HashMap<>(params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8), params);
        }
        Route route = routes.get(path);
        int status = 200;
        String answer;
        if (route == null) {
            status = 404;
            answer = "{\"code\":404,\"msg\":\"no such path\"}";
        } else {
            try {
                answer = route.answer(new Request(ex.getRequestMethod(), path, params, body, ex.getRequestHeaders(), query));
            } catch (Exception e) {
                status = 500;
                answer = "{\"code\":500,\"msg\":\"" + e + "\"}";
            }
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parse(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
