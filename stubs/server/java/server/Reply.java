// Stand-in for the tutoring server: a reply. Most are the envelope
// {"retcode":"2000000","msg":"...","data":...} that ApiHelper.parseResponse reads; a few are raw.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Reply {
    public static final String OK = "2000000";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final int status;
    final byte[] body;
    final String contentType;
    final Map<String, String> headers = new LinkedHashMap<>();

    private Reply(int status, String body) {
        this(status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** A body of bytes with its own type and status, no envelope (OSS objects and their errors). */
    public static Reply bytes(int status, String contentType, byte[] body) {
        return new Reply(status, contentType, body);
    }

    /** Success with data (a JsonElement, String, Map, List...); the app reads data as text. */
    public static Reply ok(Object data) {
        return envelope(200, OK, "成功", data);
    }

    /** Success for the endpoints whose data the app only checks for being non-empty. */
    public static Reply ok() {
        return ok("ok");
    }

    /** A body sent as it is, with no envelope (/file/uploadinfo, /file/getsign, v2/order/query). */
    public static Reply raw(Object json) {
        return new Reply(200, GSON.toJson(json));
    }

    /** An H5 page the app opens in a web view, sent as it is. */
    public static Reply page(String html) {
        return new Reply(200, html).header("Content-Type", "text/html; charset=utf-8");
    }

    static Reply envelope(int status, String retcode, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("retcode", retcode);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", GSON.toJsonTree(data));
        }
        return new Reply(status, GSON.toJson(o));
    }

    public Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }
}
