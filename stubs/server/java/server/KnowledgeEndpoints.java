// Stand-in for the tutoring server: the knowledge courses (detail, lessons, video catalogue, play
// counts), their comments and replies, what is left to buy, and the check after paying. The courses
// are data.json's "knowledge" (price: the whole course's offer price; num: its lessons), each with
// its lessons ("course") and their videos: a lesson priced "0" is free, a priced lesson with
// audition "1" is a trial that plays its trial_url until bought. Orders are PayEndpoints' course
// orders; they stay unpaid (no payment stand-in pays), so nothing is bought unless a test marks an
// order paid. Comments ("knowledgeComments", "videoComments"), replies ("commentReplies") and play
// counts ("videoPlays") are kept in the Store.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class KnowledgeEndpoints {
    private KnowledgeEndpoints() {
    }

    static void register(StandInServer s) {
        Store store = s.store;

        s.on("/knowledge/info", req -> {
            JsonObject course = course(store, req.require("kid"));
            return Reply.ok(info(store, course, viewer(store, req)));
        });

        s.on("/knowledge/course/list", req -> {
            JsonObject course = course(store, req.require("kid"));
            String uid = viewer(store, req);
            List<JsonObject> lessons = new ArrayList<>();
            for (JsonElement lesson : course.getAsJsonArray("course")) {
                lessons.add(lesson(store, course, lesson.getAsJsonObject(), uid));
            }
            return Reply.ok(req.page(lessons, Integer.MAX_VALUE));
        });

        // What is left to buy: the priced lessons not bought yet.
        s.on("/order/course/list", req -> {
            JsonObject course = course(store, req.require("kid"));
            String uid = Store.str(store.user(req.require("uid")), "uid");
            JsonArray items = new JsonArray();
            for (JsonObject lesson : unbought(store, course, uid)) {
                JsonObject item = new JsonObject();
                for (String field : new String[]{"id", "title", "desc", "price", "number"}) {
                    item.addProperty(field, Store.str(lesson, field));
                }
                item.addProperty("audition", "0");
                items.add(item);
            }
            return Reply.ok(items);
        });

        // Asked after the payment SDK returns: only a paid order is confirmed.
        StandInServer.Endpoint confirm = req -> {
            JsonObject order = order(store, req);
            if (!paid(order)) {
                throw new Refusal(Refusal.BAD_PARAM, "订单未支付");
            }
            return Reply.ok(Store.str(order, "oid"));
        };
        s.on("/order/wxpay/knowledge", confirm);
        s.on("/order/alipay/knowledge", confirm);

        s.on("/knowledge/comment/list", req -> {
            String kid = Store.str(course(store, req.require("kid")), "id");
            List<JsonObject> comments = new ArrayList<>();
            for (JsonObject comment : newestFirst(store.list("knowledgeComments"))) {
                if (Store.str(comment, "kid").equals(kid)) {
                    comments.add(withReplies(store, comment));
                }
            }
            return Reply.ok(req.page(comments, Integer.MAX_VALUE));
        });

        // Only a buyer of the course may comment.
        s.on("/knowledge/comment/add", req -> {
            String uid = Store.str(store.user(req.require("uid")), "uid");
            JsonObject course = course(store, req.require("kid"));
            String content = content(req);
            if (!boughtAny(store, course, uid)) {
                throw new Refusal(Refusal.BAD_PARAM, "您未购买过课程，暂不能评论");
            }
            JsonObject comment = comment(store, "knowledgeComments", 700001, uid, content);
            comment.addProperty("kid", Store.str(course, "id"));
            return Reply.ok(Store.str(comment, "id"));
        });

        s.on("/knowledge/comment/video/list", req -> {
            String vid = Store.str(video(store, req.require("vid")), "id");
            List<JsonObject> comments = new ArrayList<>();
            for (JsonObject comment : newestFirst(store.list("videoComments"))) {
                if (Store.str(comment, "vid").equals(vid)) {
                    comments.add(withReplies(store, comment));
                }
            }
            return Reply.ok(req.page(comments, Integer.MAX_VALUE));
        });

        s.on("/knowledge/comment/video/add", req -> {
            String uid = Store.str(store.user(req.require("uid")), "uid");
            JsonObject video = video(store, req.require("vid"));
            String content = content(req);
            JsonObject comment = comment(store, "videoComments", 800001, uid, content);
            comment.addProperty("vid", Store.str(video, "id"));
            comment.addProperty("kid", Store.str(video, "kid"));
            return Reply.ok(Store.str(comment, "id"));
        });

        // Replies to a course or video comment: type "1" to the comment, "2" to one user (target_uid).
        s.on("/knowledge/comment/second/list", req -> {
            JsonObject parent = anyComment(store, req.require("cid"));
            List<JsonObject> replies = new ArrayList<>();
            for (JsonObject reply : replies(store, Store.str(parent, "id"))) {
                replies.add(replyOut(store, reply));
            }
            return Reply.ok(req.page(replies, Integer.MAX_VALUE));
        });

        s.on("/knowledge/comment/second/add", req -> {
            String uid = Store.str(store.user(req.require("uid")), "uid");
            JsonObject parent = anyComment(store, req.require("cid"));
            String content = content(req);
            String type = req.get("type").equals("2") ? "2" : "1";
            String target = Store.str(parent, "uid");
            if (type.equals("2")) {
                target = Store.str(store.user(req.require("target_uid")), "uid");
            }
            JsonObject reply = comment(store, "commentReplies", 900001, uid, content);
            reply.addProperty("cid", Store.str(parent, "id"));
            reply.addProperty("type", type);
            reply.addProperty("target_uid", target);
            return Reply.ok(Store.str(reply, "id"));
        });

        s.on("/product/video/list", req -> {
            JsonObject course = course(store, req.require("kid"));
            String uid = viewer(store, req);
            JsonArray videos = new JsonArray();
            for (JsonElement e : course.getAsJsonArray("course")) {
                JsonObject lesson = e.getAsJsonObject();
                boolean bought = bought(store, course, lesson, uid);
                for (JsonElement v : lesson.getAsJsonArray("videos")) {
                    JsonObject video = v.getAsJsonObject();
                    String vid = Store.str(video, "id");
                    JsonObject item = new JsonObject();
                    item.addProperty("id", Store.str(lesson, "id"));
                    item.addProperty("vid", vid);
                    item.addProperty("cid", Store.str(lesson, "id"));
                    item.addProperty("kid", Store.str(course, "id"));
                    item.addProperty("title", Store.str(video, "title"));
                    item.addProperty("videos_url", videoUrl(lesson, video, bought));
                    item.addProperty("videos_cover", Store.str(video, "cover"));
                    item.addProperty("audition", Store.str(lesson, "audition"));
                    item.addProperty("is_buy", bought ? "1" : "0");
                    item.addProperty("videos_number", Store.str(lesson, "number"));
                    JsonObject count = new JsonObject();
                    count.addProperty("watch", String.valueOf(plays(store, vid)));
                    count.addProperty("comment", String.valueOf(countWhere(store.list("videoComments"), "vid", vid)));
                    count.addProperty("bug", "0");
                    item.add("count", count);
                    videos.add(item);
                }
            }
            return Reply.ok(videos);
        });

        // A play counted (type "start").
        s.on("/product/video/count", req -> {
            store.user(req.require("uid"));
            String vid = Store.str(video(store, req.require("vid")), "id");
            JsonObject plays = store.find("videoPlays", "vid", vid);
            if (plays == null) {
                plays = new JsonObject();
                plays.addProperty("vid", vid);
                plays.addProperty("count", 0L);
                store.list("videoPlays").add(plays);
            }
            plays.addProperty("count", Store.num(plays, "count") + 1);
            return Reply.ok();
        });
    }

    // ---- courses, lessons, purchases

    static JsonObject course(Store store, String kid) {
        JsonObject course = store.find("knowledge", "id", kid);
        if (course == null) {
            throw new Refusal(Refusal.BAD_PARAM, "课程不存在");
        }
        return course;
    }

    /** The signed-in user's uid, or "" (these pages are also shown to a visitor). */
    static String viewer(Store store, Request req) {
        return req.has("uid") ? Store.str(store.user(req.get("uid")), "uid") : "";
    }

    static boolean free(JsonObject lesson) {
        return new BigDecimal(Store.str(lesson, "price")).signum() == 0;
    }

    /** Free, or in one of the user's paid orders (the whole course, or the lessons in cid). */
    static boolean bought(Store store, JsonObject course, JsonObject lesson, String uid) {
        if (free(lesson)) {
            return true;
        }
        for (JsonObject order : store.list("courseOrders")) {
            if (!uid.isEmpty() && Store.str(order, "uid").equals(uid) && Store.str(order, "kind").equals("knowledge")
                    && Store.str(order, "item").equals(Store.str(course, "id")) && paid(order)
                    && (Store.str(order, "type").equals("knowledge") || lessonIds(order).contains(Store.str(lesson, "id")))) {
                return true;
            }
        }
        return false;
    }

    static List<JsonObject> unbought(Store store, JsonObject course, String uid) {
        List<JsonObject> left = new ArrayList<>();
        for (JsonElement e : course.getAsJsonArray("course")) {
            if (!bought(store, course, e.getAsJsonObject(), uid)) {
                left.add(e.getAsJsonObject());
            }
        }
        return left;
    }

    static boolean boughtAny(Store store, JsonObject course, String uid) {
        for (JsonElement e : course.getAsJsonArray("course")) {
            if (!free(e.getAsJsonObject()) && bought(store, course, e.getAsJsonObject(), uid)) {
                return true;
            }
        }
        return false;
    }

    static Set<String> lessonIds(JsonObject order) {
        Set<String> ids = new HashSet<>();
        try {
            for (JsonElement id : JsonParser.parseString(Store.str(order, "cid")).getAsJsonArray()) {
                ids.add(id.getAsString());
            }
        } catch (RuntimeException e) {
            // no lesson list
        }
        return ids;
    }

    /** A bought lesson plays its video; a trial its trial part; a locked one nothing. */
    static String videoUrl(JsonObject lesson, JsonObject video, boolean bought) {
        if (bought) {
            return Store.str(video, "video_url");
        }
        return Store.str(lesson, "audition").equals("1") ? Store.str(video, "trial_url") : "";
    }

    static JsonObject info(Store store, JsonObject course, String uid) {
        JsonObject info = new JsonObject();
        for (String field : new String[]{"id", "sid", "did", "img", "title", "ctime"}) {
            info.addProperty(field, Store.str(course, field));
        }
        info.addProperty("ccid", "");
        info.addProperty("gid", "");
        info.addProperty("utime", Store.str(course, "ctime"));
        boolean all = unbought(store, course, uid).isEmpty();
        info.addProperty("s_is_buy", boughtAny(store, course, uid) ? "1" : "0");
        info.addProperty("s_is_buy_all", all ? "1" : "0");

        JsonObject data = course.getAsJsonObject("priceInfo");
        JsonObject price = new JsonObject();
        for (String field : new String[]{"id", "title", "desc", "type", "total_number", "original_price"}) {
            price.addProperty(field, Store.str(data, field));
        }
        price.addProperty("limit_price", Store.str(course, "price"));
        long buyers = buyers(store, course);
        price.addProperty("buy_number", String.valueOf(Store.num(data, "buy_number") + buyers));
        if (Store.str(data, "type").equals("3")) {
            price.addProperty("number_surplus", String.valueOf(Math.max(0,
                    Store.num(data, "total_number") - Store.num(data, "buy_number") - buyers)));
        } else {
            price.addProperty("number_surplus", "");
        }
        price.addProperty("s_start_time", Store.str(data, "start_time"));
        price.addProperty("s_end_time", Store.str(data, "end_time"));
        price.addProperty("status", "1");
        info.add("priceInfo", price);

        JsonObject count = new JsonObject();
        JsonArray lessons = course.getAsJsonArray("course");
        long watch = 0;
        for (JsonElement lesson : lessons) {
            for (JsonElement video : lesson.getAsJsonObject().getAsJsonArray("videos")) {
                watch += plays(store, Store.str(video.getAsJsonObject(), "id"));
            }
        }
        count.addProperty("section", String.valueOf(lessons.size()));
        count.addProperty("watch", String.valueOf(watch));
        count.addProperty("buy", String.valueOf(buyers));
        count.addProperty("comment", String.valueOf(countWhere(store.list("knowledgeComments"), "kid", Store.str(course, "id"))));
        info.add("count", count);
        return info;
    }

    static JsonObject lesson(Store store, JsonObject course, JsonObject lesson, String uid) {
        boolean bought = bought(store, course, lesson, uid);
        JsonObject out = new JsonObject();
        for (String field : new String[]{"id", "title", "desc", "price", "audition", "number"}) {
            out.addProperty(field, Store.str(lesson, field));
        }
        out.addProperty("cid", Store.str(course, "id"));
        out.addProperty("sid", Store.str(course, "sid"));
        out.addProperty("did", Store.str(course, "did"));
        out.addProperty("tid", "");
        out.addProperty("ctime", Store.str(course, "ctime"));
        out.addProperty("utime", Store.str(course, "ctime"));
        out.addProperty("is_buy", bought ? "1" : "0");
        JsonArray videos = new JsonArray();
        for (JsonElement e : lesson.getAsJsonArray("videos")) {
            JsonObject video = e.getAsJsonObject();
            JsonObject v = new JsonObject();
            for (String field : new String[]{"id", "title", "video_type", "video_time", "cover"}) {
                v.addProperty(field, Store.str(video, field));
            }
            v.addProperty("video_url", videoUrl(lesson, video, bought));
            v.addProperty("number", Store.str(lesson, "number"));
            v.addProperty("audition", Store.str(lesson, "audition"));
            v.addProperty("price", Store.str(lesson, "price"));
            v.addProperty("is_buy", bought ? "1" : "0");
            v.addProperty("sid", Store.str(course, "sid"));
            v.addProperty("did", Store.str(course, "did"));
            v.addProperty("desc", Store.str(lesson, "desc"));
            v.addProperty("status", "1");
            videos.add(v);
        }
        out.add("videos", videos);
        return out;
    }

    static long buyers(Store store, JsonObject course) {
        Set<String> uids = new HashSet<>();
        for (JsonObject order : store.list("courseOrders")) {
            if (Store.str(order, "kind").equals("knowledge") && Store.str(order, "item").equals(Store.str(course, "id"))
                    && paid(order)) {
                uids.add(Store.str(order, "uid"));
            }
        }
        return uids.size();
    }

    /** The video with this id (with its course's id as kid). */
    static JsonObject video(Store store, String vid) {
        for (JsonObject course : store.list("knowledge")) {
            for (JsonElement lesson : course.getAsJsonArray("course")) {
                for (JsonElement v : lesson.getAsJsonObject().getAsJsonArray("videos")) {
                    if (Store.str(v.getAsJsonObject(), "id").equals(vid)) {
                        JsonObject video = v.getAsJsonObject().deepCopy();
                        video.addProperty("kid", Store.str(course, "id"));
                        return video;
                    }
                }
            }
        }
        throw new Refusal(Refusal.BAD_PARAM, "视频不存在");
    }

    static long plays(Store store, String vid) {
        JsonObject plays = store.find("videoPlays", "vid", vid);
        return plays == null ? 0 : Store.num(plays, "count");
    }

    // ---- orders

    /** The user's knowledge order named by oid (a course order of PayEndpoints). */
    static JsonObject order(Store store, Request req) {
        String uid = Store.str(store.user(req.require("uid")), "uid");
        JsonObject order = store.find("courseOrders", "oid", req.require("oid"));
        if (order == null || !Store.str(order, "uid").equals(uid) || !Store.str(order, "kind").equals("knowledge")) {
            throw new Refusal(Refusal.BAD_PARAM, "订单不存在");
        }
        return order;
    }

    static boolean paid(JsonObject order) {
        return Store.num(order, "status") == PayEndpoints.PAID;
    }

    // ---- comments

    /** The trimmed content; an empty one is refused. */
    static String content(Request req) {
        String content = req.get("content");
        if (content.isEmpty()) {
            throw new Refusal(Refusal.MISSING_PARAM, "请输入评论内容");
        }
        return content;
    }

    static JsonObject comment(Store store, String list, long firstId, String uid, String content) {
        String ctime = String.valueOf(Instant.now().getEpochSecond());
        JsonObject comment = new JsonObject();
        comment.addProperty("id", store.nextId(list, "id", firstId));
        comment.addProperty("uid", uid);
        comment.addProperty("content", content);
        comment.addProperty("type", "1");
        comment.addProperty("status", "1");
        comment.addProperty("ctime", ctime);
        comment.addProperty("utime", ctime);
        store.list(list).add(comment);
        return comment;
    }

    static JsonObject anyComment(Store store, String id) {
        JsonObject comment = store.find("knowledgeComments", "id", id);
        if (comment == null) {
            comment = store.find("videoComments", "id", id);
        }
        if (comment == null) {
            throw new Refusal(Refusal.BAD_PARAM, "评论不存在");
        }
        return comment;
    }

    static List<JsonObject> replies(Store store, String cid) {
        List<JsonObject> replies = new ArrayList<>();
        for (JsonObject reply : store.list("commentReplies")) {
            if (Store.str(reply, "cid").equals(cid)) {
                replies.add(reply);
            }
        }
        return replies;
    }

    /** A comment with its author, reply count and replies. */
    static JsonObject withReplies(Store store, JsonObject comment) {
        JsonObject out = comment.deepCopy();
        out.addProperty("cid", "");
        out.add("user_info", person(store, Store.str(comment, "uid")));
        JsonArray second = new JsonArray();
        for (JsonObject reply : replies(store, Store.str(comment, "id"))) {
            second.add(replyOut(store, reply));
        }
        JsonObject count = new JsonObject();
        count.addProperty("id", Store.str(comment, "id"));
        count.addProperty("cid", Store.str(comment, "id"));
        count.addProperty("comment", String.valueOf(second.size()));
        count.addProperty("like", "0");
        count.addProperty("utime", Store.str(comment, "utime"));
        out.add("count", count);
        out.add("comment_second", second);
        return out;
    }

    static JsonObject replyOut(Store store, JsonObject reply) {
        JsonObject out = reply.deepCopy();
        out.add("user_info", person(store, Store.str(reply, "uid")));
        out.add("target_uid_info", person(store, Store.str(reply, "target_uid")));
        return out;
    }

    /** What comments show of a user. */
    static JsonObject person(Store store, String uid) {
        JsonObject user = store.find("users", "uid", uid);
        JsonObject out = new JsonObject();
        for (String field : new String[]{"uid", "name", "icon", "gender", "degree", "type", "status", "ctime"}) {
            out.addProperty(field, user == null ? "" : Store.str(user, field));
        }
        return out;
    }

    static List<JsonObject> newestFirst(List<JsonObject> items) {
        List<JsonObject> out = new ArrayList<>(items);
        java.util.Collections.reverse(out);
        return out;
    }

    static long countWhere(List<JsonObject> items, String field, String value) {
        return items.stream().filter(item -> Store.str(item, field).equals(value)).count();
    }

    /** page (from 1) of size items; without paging fields, all of them. */
}
