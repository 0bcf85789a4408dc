// Stand-in for the tutoring server: its data, in memory. Every top-level array of data.json
// (subjects, teachers, users, ...) becomes a list of JSON objects that endpoints read and change;
// lists that later endpoints need (bookings, orders, comments, messages...) start empty on first
// use. Top-level objects of data.json are settings, read with config(name).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final JsonObject data;
    private final Map<String, List<JsonObject>> lists = new HashMap<>();
    /** The last code sent to each mobile, until a login uses it. */
    private final Map<String, String> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextUid = 100001;

    private Store(JsonObject data) {
        this.data = data;
        reset();
    }

    /** Back to the starting data: what requests changed, and the codes sent, are gone. */
    public void reset() {
        lists.clear();
        codes.clear();
        for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
            if (entry.getValue().isJsonArray()) {
                List<JsonObject> list = list(entry.getKey());
                for (JsonElement item : entry.getValue().getAsJsonArray()) {
                    list.add(item.getAsJsonObject().deepCopy());
                }
            }
        }
        // Seeded users get every field a new user has.
        List<JsonObject> users = list("users");
        for (int i = 0; i < users.size(); i++) {
            JsonObject user = blankUser();
            for (Map.Entry<String, JsonElement> field : users.get(i).entrySet()) {
                user.add(field.getKey(), field.getValue());
            }
            users.set(i, user);
        }
    }

    static Store load(Path file) {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new Store(JsonParser.parseReader(reader).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the stand-in server's data " + file.toAbsolutePath(), e);
        }
    }

    // ---- lists and settings

    /** The named list (from data.json, or empty on first use); changes to it are kept. */
    public List<JsonObject> list(String name) {
        return lists.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first item of the list whose field equals value, or null. */
    public JsonObject find(String list, String field, String value) {
        // A copy: a test may look while a request adds to the list.
        for (JsonObject item : list(list).toArray(new JsonObject[0])) {
            if (str(item, field).equals(value)) {
                return item;
            }
        }
        return null;
    }

    /** One more than the largest numeric id in the list, at least first. */
    public String nextId(String list, String field, long first) {
        long next = first;
        for (JsonObject item : list(list)) {
            try {
                next = Math.max(next, Long.parseLong(str(item, field)) + 1);
            } catch (NumberFormatException ignored) {
                // not a numeric id
            }
        }
        return String.valueOf(next);
    }

    /** A top-level object of data.json (e.g. "common"), or an empty object. */
    public JsonObject config(String name) {
        JsonElement value = data.get(name);
        return value != null && value.isJsonObject() ? value.getAsJsonObject().deepCopy() : new JsonObject();
    }

    // ---- captcha codes

    /** Makes a 4-digit code (the app's code box takes 4) for the mobile and prints it, as an SMS would. */
    public String sendCode(String mobile) {
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(mobile, code);
        System.out.println("[sms] " + mobile + ": " + code);
        return code;
    }

    /** Refuses unless code is the last one sent to mobile. */
    public void checkCode(String mobile, String code) {
        if (code.isEmpty()) {
            throw new Refusal(Refusal.BAD_CODE, "请输入验证码");
        }
        if (!codes.containsKey(mobile)) {
            throw new Refusal(Refusal.BAD_CODE, "请先获取验证码");
        }
        if (!codes.get(mobile).equals(code)) {
            throw new Refusal(Refusal.BAD_CODE, "验证码错误，请重新输入");
        }
    }

    /** The code last sent to mobile and not yet used, or null (for tests that log in). */
    public String codeSentTo(String mobile) {
        return codes.get(mobile);
    }

    /** A code is good for one login. */
    public void useCode(String mobile) {
        codes.remove(mobile);
    }

    // ---- users and their minutes

    /** The user with this uid; an unknown uid ends the app's session (retcode 5010026). */
    public JsonObject user(String uid) {
        JsonObject user = find("users", "uid", uid);
        if (user == null) {
            throw new Refusal(Refusal.SESSION_ENDED, "登录已失效，请重新登录");
        }
        return user;
    }

    /** A user whose field (mobile, openid, openidqq, openidweibo...) equals a non-empty value, or null. */
    public JsonObject findUser(String field, String value) {
        return value.isEmpty() ? null : find("users", field, value);
    }

    /** Adds a user with the fields of UserInfo, no grade (degree "0") and a fresh token. */
    public JsonObject addUser(String mobile, String name) {
        JsonObject user = blankUser();
        // A uid is never given twice, even after a reset: clients of an earlier user may still be about.
        String uid = nextId("users", "uid", nextUid);
        nextUid = Long.parseLong(uid) + 1;
        user.addProperty("uid", uid);
        user.addProperty("mobile", mobile);
        user.addProperty("name", name);
        list("users").add(user);
        return user;
    }

    private JsonObject blankUser() {
        JsonObject user = new JsonObject();
        for (String field : new String[]{"uid", "icon", "mobile", "name", "id_card", "idFrontImg", "idBackImg",
                "teacherCert", "sid", "addr", "gender", "openid", "openidqq", "openidweibo", "country", "province",
                "city", "version", "channel", "app", "appUser"}) {
            user.addProperty(field, "");
        }
        user.addProperty("birth", "2010-01-01");
        // "0": no gender chosen yet (the app's profile reads "1" as male, anything else as female).
        user.addProperty("gender", "0");
        user.addProperty("type", "1");
        user.addProperty("degree", "0");
        user.addProperty("status", "1");
        user.addProperty("ctime", now());
        user.addProperty("mtime", now());
        user.addProperty("isNovice", "1");
        user.addProperty("token", String.format("%016x%016x", random.nextLong(), random.nextLong()));
        JsonObject vip = new JsonObject();
        vip.addProperty("isVip", "-1");
        vip.addProperty("title", "");
        vip.addProperty("expire", "");
        vip.addProperty("icon", "");
        user.add("vip", vip);
        return user;
    }

    /**
     * The user's answer time in seconds (charge: bought, free: given, expire: when free ends),
     * created empty on first use. Recharge and consume endpoints change it.
     */
    public JsonObject account(String uid) {
        JsonObject account = find("accounts", "uid", uid);
        if (account == null) {
            account = new JsonObject();
            account.addProperty("uid", uid);
            for (String field : new String[]{"charge", "free", "order_total", "activity_total", "consume_total"}) {
                account.addProperty(field, 0L);
            }
            account.addProperty("expire", "");
            list("accounts").add(account);
        }
        return account;
    }

    // ---- helpers

    /** The field as text, "" when absent, null or not a plain value. */
    public static String str(JsonObject o, String field) {
        JsonElement value = o.get(field);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : "";
    }

    /** The field as a number, 0 when absent or not a number. */
    public static long num(JsonObject o, String field) {
        try {
            return Long.parseLong(str(o, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String now() {
        return LocalDateTime.now().format(TIME);
    }
}
