// Stand-in for the tutoring server the app posts to (not served): a small working replacement on
// the JDK's HttpServer. Its starting data is read from stubs/server/data.json; users, codes and
// whatever later endpoints change live in memory (Store). Endpoints are registered by groups such
// as UserEndpoints; to add one, call on(path, req -> Reply.ok(...)) in a group's register.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class StandInServer {
    public static final String DEFAULT_DATA = "stubs/server/data.json";

    /** One endpoint: answers a request, or throws a Refusal that becomes an error envelope. */
    public interface Endpoint {
        Reply handle(Request req) throws Exception;
    }

    public final Store store;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, Endpoint> prefixes = new HashMap<>();
    private HttpServer http;

    public StandInServer() {
        this(Paths.get(DEFAULT_DATA));
    }

    /** dataFile: the starting data, e.g. stubs/server/data.json (relative to the project dir). */
    public StandInServer(Path dataFile) {
        store = Store.load(dataFile);
        BookingEndpoints.register(this);
        UserEndpoints.register(this);
        KnowledgeEndpoints.register(this);
        StartEndpoints.register(this);
        PayEndpoints.register(this);
        HomeEndpoints.register(this);
        MessageEndpoints.register(this);
        CourseEndpoints.register(this);
        LiveEndpoints.register(this);
        CallEndpoints.register(this);
        IntegralEndpoints.register(this);
        TeacherEndpoints.register(this);
        ProfileEndpoints.register(this);
        OldEndpoints.register(this);
    }

    /**
     * Registers an endpoint. "/user/login", "user/login" and "v2/x" are all fine: the leading
     * "/" is not part of the key, so `<base>/<path>` and `<base><path>` reach the same endpoint.
     */
    public void on(String path, Endpoint endpoint) {
        endpoints.put(key(path), endpoint);
    }

    /** The endpoint registered for path, or null. */
    public Endpoint endpoint(String path) {
        return endpoints.get(key(path));
    }

    /** Registers an endpoint for every path under prefix (e.g. "oss-bucket/" for its objects). */
    public void onPrefix(String prefix, Endpoint endpoint) {
        prefixes.put(key(prefix), endpoint);
    }

    private Endpoint find(String path) {
        Endpoint endpoint = endpoints.get(path);
        if (endpoint != null) {
            return endpoint;
        }
        for (Map.Entry<String, Endpoint> prefix : prefixes.entrySet()) {
            if (path.startsWith(prefix.getKey())) {
                return prefix.getValue();
            }
        }
        return null;
    }

    /** Starts on the loopback interface; port 0 takes a free port. */
    public StandInServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        // No executor: requests are handled one at a time, so the Store needs no locks.
        http.setExecutor(null);
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value to give ApiHelper.setBaseUrl. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api";
    }

    /** "/api/user/login" and "/apiv2/x" (prefixBaseUrl with "v2/x") give "user/login" and "v2/x". */
    static String key(String path) {
        if (path.startsWith("/api")) {
            path = path.substring(4);
        }
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return path;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request req = Request.read(exchange);
            Endpoint endpoint = find(key(req.path));
            if (endpoint == null) {
                System.out.println("[stand-in] no endpoint for " + req.path + " " + req.params);
                reply = Reply.envelope(404, "4040000", "接口不存在: " + req.path, null);
            } else {
                reply = endpoint.handle(req);
            }
        } catch (Refusal r) {
            reply = Reply.envelope(200, r.retcode, r.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.envelope(500, "5000000", "服务器内部错误", null);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        // A HEAD reply has headers only.
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(reply.status, head ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) {
                out.write(reply.body);
            }
        }
    }

    /** java -cp ... server.StandInServer [port (default 8080)] [data file] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : DEFAULT_DATA);
        StandInServer server = new StandInServer(data).start(port);
        System.out.println("Stand-in tutoring server: " + server.baseUrl());
    }
}
