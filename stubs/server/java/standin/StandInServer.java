package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's backend (UrlsBase.HTTP_URL, api.healthsite.example), which can't be had.
 * It answers the paths the app calls with replies in the shapes JsonHandler reads
 * ({"status":"200","msg":...,"data":...}), computed from its in-memory {@link State} (seeded from
 * standin/seed.json) and the request. Each area's paths are registered by one class (AccountPaths,
 * HomePaths...). It also serves the pictures its replies name (/img/NAME.png, or NAME.gif) and stands
 * in for the picture stores the app uploads to ({@link ImageStore}, /oss/...).
 * Point the app at it with NetTool4Volley.HTTP_URL = server.url() (and UrlsBase.IMG_URL, the picture host).
 */
public class StandInServer {

    /** One path's handler: the reply computed from the request and the server's state. */
    public interface Route {
        Reply handle(Request request, State state);
    }

    private final Map<String, Route> routes = new HashMap<String, Route>();
    private final AtomicInteger busy = new AtomicInteger();
    private final ImageStore store = new ImageStore();
    private HttpServer http;
    private State state;

    /** Starts the server on 127.0.0.1 (port 0 takes a free port), with its state fresh from the seed. */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.state = new State(State.readSeed(), server.url());
        AccountPaths.register(server);
        HomePaths.register(server);
        InfoPaths.register(server);
        ProfilePaths.register(server);
        PatientPaths.register(server);
        OrderPaths.register(server);
        EarningsPaths.register(server);
        SchedulePaths.register(server);
        SettingsPaths.register(server);
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    /** Registers the handler of one path. */
    public void on(String path, Route route) {
        routes.put(path, route);
    }

    /** http://127.0.0.1:PORT, what NetTool4Volley.HTTP_URL is set to. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The server's data; hold its lock while reading or changing it from another thread. */
    public State state() {
        return state;
    }

    /** The pictures uploaded to it. */
    public ImageStore store() {
        return store;
    }

    public void stop() {
        http.stop(0);
    }

    /** Requests being answered now; the start waits for 0 before it shows a screen. */
    public int busy() {
        return busy.get();
    }

    private void serve(HttpExchange exchange) throws IOException {
        busy.incrementAndGet();
        try {
            answer(exchange);
        } finally {
            busy.decrementAndGet();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        Reply reply;
        Map<String, String> params = new LinkedHashMap<String, String>();
        try {
            params.putAll(parse(exchange.getRequestURI().getRawQuery()));
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if ("POST".equals(exchange.getRequestMethod()) && (type == null || !type.startsWith("multipart/"))) {
                params.putAll(parse(new String(body, "UTF-8")));
            }
            Route route = routes.get(path);
            if (path.startsWith("/img/") && path.endsWith(".png")) {
                reply = Reply.png(Images.png(path.substring(5, path.length() - 4)));
            } else if (store.handles(path)) {
                reply = store.answer(exchange.getRequestMethod(), path, exchange.getRequestHeaders().getFirst("Host"), type, body);
            } else if (path.startsWith("/img/") && path.endsWith(".gif")) {
                reply = Reply.gif(Images.gif(path.substring(5, path.length() - 4)));
            } else if (route == null) {
                reply = Reply.notFound(path);
            } else {
                synchronized (state) {
                    reply = route.handle(new Request(exchange.getRequestMethod(), path, params), state);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(e);
        }
        System.out.println("standin: " + exchange.getRequestMethod() + " " + path + " " + params + " -> " + reply);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.code, reply.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    /** name=value pairs of a query string or form body, each decoded once. */
    private static Map<String, String> parse(String raw) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    /**
     * Runs the server alone: java standin.StandInServer [port], printing each request and its reply.
     */
    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("standin: the app's backend stand-in listens on " + server.url());
    }
}
