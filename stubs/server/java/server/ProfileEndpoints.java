// Stand-in for the tutoring server: the profile and settings endpoints (the new picture's link
// after its OSS upload, changing the phone with a code to the old and to the new number, binding
// WeChat or QQ to the signed-in user, feedback). Replies carry the fields of the app's UserInfo.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class ProfileEndpoints {
    private ProfileEndpoints() {
    }

    static void register(StandInServer s) {
        Store store = s.store;

        s.on("/user/seticon", req -> {
            JsonObject user = store.user(req.require("uid"));
            user.addProperty("icon", req.require("icon"));
            user.addProperty("mtime", Store.now());
            return Reply.ok(UserEndpoints.userInfo(user));
        });

        // Both numbers need the code last sent to them; the old one must be the user's.
        s.on("/user/chgmobile", req -> {
            JsonObject user = store.user(req.require("uid"));
            String mobile = req.require("mobile");
            if (!mobile.equals(Store.str(user, "mobile"))) {
                throw new Refusal(Refusal.BAD_MOBILE, "原手机号不正确");
            }
            store.checkCode(mobile, req.get("code"));
            String newMobile = req.require("newmobile");
            if (!newMobile.matches("1\\d{10}")) {
                throw new Refusal(Refusal.BAD_MOBILE, "请输入正确手机号");
            }
            JsonObject holder = store.findUser("mobile", newMobile);
            if (holder != null && holder != user) {
                throw new Refusal(Refusal.ACCOUNT_TAKEN, "该手机号已绑定其他账号");
            }
            store.checkCode(newMobile, req.get("newcode"));
            store.useCode(mobile);
            store.useCode(newMobile);
            user.addProperty("mobile", newMobile);
            user.addProperty("mtime", Store.now());
            return Reply.ok(UserEndpoints.userInfo(user));
        });

        // The same ids the WeChat and QQ logins give (UserEndpoints).
        s.on("/user/wcbind", req -> bind(store, req, "openid", "wx-" + req.require("code"), "该微信已绑定其他账号"));
        s.on("/user/login/qqbind", req -> bind(store, req, "openidqq", "qq-" + req.require("access_token"), "该QQ已绑定其他账号"));

        s.on("/user/feedback/commit", req -> {
            JsonObject user = store.user(req.require("uid"));
            JsonObject feedback = new JsonObject();
            feedback.addProperty("id", store.nextId("feedback", "id", 1));
            feedback.addProperty("uid", Store.str(user, "uid"));
            feedback.addProperty("content", req.require("content"));
            feedback.addProperty("contact", req.get("contact"));
            // The app sends its uploaded pictures' links as a JSON list, or "" for none.
            feedback.add("images", req.has("images") ? JsonParser.parseString(req.get("images")) : new JsonArray());
            feedback.addProperty("ctime", Store.now());
            store.list("feedback").add(feedback);
            return Reply.ok();
        });
    }

    /** Gives the user the social id, unless another user holds it. */
    private static Reply bind(Store store, Request req, String field, String id, String taken) {
        JsonObject user = store.user(req.require("uid"));
        JsonObject holder = store.findUser(field, id);
        if (holder != null && holder != user) {
            throw new Refusal(Refusal.ACCOUNT_TAKEN, taken);
        }
        user.addProperty(field, id);
        user.addProperty("mtime", Store.now());
        return Reply.ok(UserEndpoints.userInfo(user));
    }
}
