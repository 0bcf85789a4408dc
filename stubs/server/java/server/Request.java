// Stand-in for the tutoring server: one request, with the form fields the app posted
// (application/x-www-form-urlencoded body, plus any query string).
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Request {
    public final String method;
    public final String path;
    public final Map<String, String> params;
    /** The body as sent (an OSS object's bytes). */
    public final byte[] body;
    private final HttpExchange exchange;

    Request(String method, String path, Map<String, String> params, byte[] body, HttpExchange exchange) {
        this.method = method;
        this.path = path;
        this.params = params;
        this.body = body;
        this.exchange = exchange;
    }

    static Request read(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        decode(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            decode(new String(body, StandardCharsets.UTF_8), params);
        }
        // A path that starts with "//" (".../api//x") is read by URI as an authority: keep it a path.
        java.net.URI uri = exchange.getRequestURI();
        String path = uri.getScheme() == null && uri.getRawAuthority() != null ? "//" + uri.getRawAuthority() + uri.getPath() : uri.getPath();
        return new Request(exchange.getRequestMethod(), path, params, body, exchange);
    }

    private static void decode(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** A request header, or "" when it was not sent. */
    public String header(String name) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value == null ? "" : value;
    }

    /** The field's value, trimmed, or "" when it was not sent. */
    public String get(String name) {
        String value = params.get(name);
        return value == null ? "" : value.trim();
    }

    public boolean has(String name) {
        return !get(name).isEmpty();
    }

    /** The requested page of items: "page" counts from 1, "size" items a page (defaultSize if not given). */
    public <T> List<T> page(List<T> items, int defaultSize) {
        int size = number("size", defaultSize);
        if (size <= 0) {
            size = defaultSize;
        }
        long from = Math.min(items.size(), (Math.max(1, number("page", 1)) - 1L) * size);
        return new ArrayList<>(items.subList((int) from, (int) Math.min(items.size(), from + size)));
    }

    private int number(String name, int otherwise) {
        try {
            return Integer.parseInt(get(name));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The field's value; a missing or empty field refuses the request. */
    public String require(String name) {
        String value = get(name);
        if (value.isEmpty()) {
            throw new Refusal(Refusal.MISSING_PARAM, "缺少参数: " + name);
        }
        return value;
    }
}
