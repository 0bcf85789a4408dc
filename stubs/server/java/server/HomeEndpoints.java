// Stand-in for the tutoring server: the home tabs. The banners are data.json's "homeBanners"; the
// recorded-lesson tab (data.json's "courseTab") shows when a video class serves the user's grade.
// The unread counts are MessageEndpoints'.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class HomeEndpoints {
    private HomeEndpoints() {
    }

    static void register(StandInServer s) {
        Store store = s.store;

        s.on("v2/jxh/course/tab", req -> {
            String degree = Store.str(store.user(req.require("uid")), "degree");
            boolean show = false;
            for (JsonObject videoClass : store.list("videoClasses")) {
                show |= serves(videoClass, degree);
            }
            JsonObject tab = new JsonObject();
            tab.addProperty("title", Store.str(store.config("courseTab"), "title"));
            tab.addProperty("isShow", show);
            return Reply.ok(tab);
        });

        s.on("/operate/banner/list", req -> {
            JsonArray banners = new JsonArray();
            for (JsonObject banner : store.list("homeBanners")) {
                banners.add(banner.deepCopy());
            }
            return Reply.ok(banners);
        });
    }

    /** Whether the item's "degrees" holds the grade. */
    private static boolean serves(JsonObject item, String degree) {
        JsonArray degrees = item.getAsJsonArray("degrees");
        if (degrees != null) {
            for (JsonElement d : degrees) {
                if (d.getAsString().equals(degree)) {
                    return true;
                }
            }
        }
        return false;
    }
}
