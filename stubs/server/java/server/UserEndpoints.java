// Stand-in for the tutoring server: the account endpoints (SMS codes, login by mobile, one-tap and
// WeChat/QQ/Weibo, profile, start-up settings). Replies carry the fields of the app's UserInfo,
// ProfileInfo and ForceShowInfo.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

final class UserEndpoints {
    private static final String[] OPENIDS = {"openid", "openidqq", "openidweibo"};
    /** What /user/update may change (the fields the app's profile screens send). */
    private static final String[] EDITABLE = {"birth", "degree", "name", "gender", "addr", "country", "province", "city"};

    private UserEndpoints() {
    }

    static void register(StandInServer s) {
        Store store = s.store;

        s.on("/captcha/send", req -> {
            store.sendCode(mobile(req));
            return Reply.ok();
        });

        s.on("/user/login", req -> login(store, req));

        s.on("/user/wclogin", req -> socialLogin(store, "openid", "wx-" + req.require("code"), "微信用户"));
        s.on("/user/login/qqlogin", req -> socialLogin(store, "openidqq", "qq-" + req.require("access_token"), "QQ用户"));
        s.on("/user/login/weibologin", req -> socialLogin(store, "openidweibo", "wb-" + req.require("access_token"), "微博用户"));
        // The one-tap token gives no phone number here, so the user is asked to bind one.
        s.on("/user/login/aliyun", req -> socialLogin(store, "aliyun", req.require("AccessToken"), "学员"));

        s.on("/user/update", req -> {
            JsonObject user = store.user(req.require("uid"));
            if (req.has("degree") && !validDegree(req.get("degree"))) {
                throw new Refusal(Refusal.BAD_PARAM, "请选择正确的年级");
            }
            for (String field : EDITABLE) {
                if (req.has(field)) {
                    user.addProperty(field, req.get(field));
                }
            }
            user.addProperty("mtime", Store.now());
            return Reply.ok(userInfo(user));
        });

        s.on("/user/info", req -> Reply.ok(profile(store, store.user(req.require("uid")))));

        // Start-up settings: the "common" object of data.json (no update, ad or guide by default).
        s.on("/common", req -> Reply.ok(store.config("common")));
    }

    /** The mobile field, refused unless it looks like a mainland mobile number. */
    static String mobile(Request req) {
        String mobile = req.require("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new Refusal(Refusal.BAD_MOBILE, "请输入正确手机号");
        }
        return mobile;
    }

    /**
     * Mobile + code. With uid (a social account without phone) or an openid, that social account
     * is bound to the phone's user: the one already holding the mobile, else the social user itself.
     */
    private static Reply login(Store store, Request req) {
        String mobile = mobile(req);
        store.checkCode(mobile, req.get("code"));
        JsonObject user = store.findUser("mobile", mobile);
        JsonObject social = store.findUser("uid", req.get("uid"));
        if (user == null && social != null && Store.str(social, "mobile").isEmpty()) {
            user = social;
        }
        Map<String, String> binds = new LinkedHashMap<>();
        for (String field : OPENIDS) {
            String id = req.has(field) ? req.get(field) : social != null ? Store.str(social, field) : "";
            String held = user == null ? "" : Store.str(user, field);
            if (id.isEmpty() || held.equals(id)) {
                continue;
            }
            if (!held.isEmpty()) {
                throw new Refusal(Refusal.ACCOUNT_TAKEN, "该手机号已绑定其他账号");
            }
            binds.put(field, id);
        }
        store.useCode(mobile);
        if (user == null) {
            user = newUser(store, mobile, "学员" + mobile.substring(7));
        }
        user.addProperty("mobile", mobile);
        for (Map.Entry<String, String> bind : binds.entrySet()) {
            // The social account moves to this user.
            JsonObject holder = store.findUser(bind.getKey(), bind.getValue());
            if (holder != null) {
                holder.addProperty(bind.getKey(), "");
            }
            user.addProperty(bind.getKey(), bind.getValue());
        }
        return loggedIn(user);
    }

    /** Finds or makes the user whose field holds id; such a new user has no mobile. */
    private static Reply socialLogin(Store store, String field, String id, String name) {
        JsonObject user = store.findUser(field, id);
        if (user == null) {
            user = newUser(store, "", name);
            user.addProperty(field, id);
        }
        return loggedIn(user);
    }

    /** A new user, with the free minutes of data.json's "newUser". */
    private static JsonObject newUser(Store store, String mobile, String name) {
        JsonObject user = store.addUser(mobile, name);
        JsonObject gift = store.config("newUser");
        long free = Store.num(gift, "freeMinutes") * 60;
        if (free > 0) {
            JsonObject account = store.account(Store.str(user, "uid"));
            account.addProperty("free", free);
            account.addProperty("activity_total", free);
            account.addProperty("expire", LocalDate.now().plusDays(Store.num(gift, "freeDays")).toString());
        }
        return user;
    }

    /** The login reply: the UserInfo, and the session token as a cookie (the app keeps it). */
    private static Reply loggedIn(JsonObject user) {
        return Reply.ok(userInfo(user)).header("Set-Cookie", "token=" + Store.str(user, "token") + "; Path=/; HttpOnly");
    }

    /** The user as the app's UserInfo reads it; isNovice is "1" until a grade is chosen. */
    static JsonObject userInfo(JsonObject user) {
        JsonObject info = user.deepCopy();
        info.remove("aliyun");
        info.addProperty("isNovice", validDegree(Store.str(user, "degree")) ? "0" : "1");
        return info;
    }

    /** The app's ProfileInfo: ints for type/degree/status, answer time in seconds. */
    static JsonObject profile(Store store, JsonObject user) {
        JsonObject p = new JsonObject();
        for (String field : new String[]{"uid", "icon", "token", "mobile", "birth", "name", "id_card", "ctime", "mtime"}) {
            p.addProperty(field, Store.str(user, field));
        }
        for (String field : new String[]{"type", "degree", "status"}) {
            p.addProperty(field, Store.num(user, field));
        }
        p.add("vip", user.get("vip").deepCopy());

        JsonObject account = store.account(Store.str(user, "uid"));
        String expire = Store.str(account, "expire");
        long charge = Store.num(account, "charge");
        long free = !expire.isEmpty() && LocalDate.parse(expire).isBefore(LocalDate.now()) ? 0 : Store.num(account, "free");
        JsonObject consume = new JsonObject();
        consume.addProperty("charge", charge);
        consume.addProperty("free", free);
        consume.addProperty("totalB", charge + free);
        consume.addProperty("surplus_total", charge + free);
        consume.addProperty("expire", expire);
        for (String field : new String[]{"order_total", "activity_total", "consume_total"}) {
            consume.addProperty(field, Store.num(account, field));
        }
        p.add("consume", consume);

        // Upcoming booked lessons: none until the booking endpoints exist.
        JsonObject subcourse = new JsonObject();
        subcourse.addProperty("noStartCount", "0");
        subcourse.add("noStartList", new JsonArray());
        p.add("subcourse", subcourse);
        return p;
    }

    /** Grades 1..12 (GradeConstants.gradeNames). */
    static boolean validDegree(String degree) {
        return degree.matches("[1-9]|1[0-2]");
    }
}
