// Stand-in for the tutoring server: the course endpoints (special courses and their teacher's
// comments, light courses with their sections, lessons, progress and play urls, free videos,
// recorded video classes, "my" course lists) and the H5 pages the app opens, sent as plain pages.
// Starting data: data.json's specials, teacherComments, lightCourses, courseVideos, freeCourses,
// videoClassMain, videoClasses and h5Pages. A user owns what a paid order of PayEndpoints holds
// (moduleType LIGHT_COURSE or VIDEO_CLASS, item: the course's id); orders stay unpaid here, so only
// tests mark one paid. Where each user left a light course is in "courseProgress".
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

final class CourseEndpoints {
    /** v2/course/detail sends no size. */
    private static final int SECTION_PAGE = 10;
    /** A video of a course the user has not bought. */
    static final String NOT_BOUGHT = "5020001";
    /** The order module types (AppConstants.StatusCode) of a light course and a video class. */
    static final String LIGHT_COURSE = "6";
    static final String VIDEO_CLASS = "20";

    private CourseEndpoints() {
    }

    static void register(StandInServer s) {
        Store store = s.store;

        // ---- special courses
        s.on("v2/specourse/detail", req -> {
            store.user(req.require("uid"));
            return Reply.ok(specialInfo(store, find(store, "specials", "id", req.require("cid"), "专题课不存在")));
        });

        // Specials for the user's grade (the call summary recommends them).
        s.on("v2/specourse/recommend", req -> {
            JsonObject user = store.user(req.require("uid"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject special : store.list("specials")) {
                if (forDegree(special, Store.str(user, "degree"))) {
                    found.add(special);
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject special : req.page(found, 10)) {
                JsonObject item = specialInfo(store, special);
                JsonObject subject = store.find("subjects", "sid", Store.str(findTeacher(store, special), "sid"));
                item.add("subjectInfo", subject == null ? null : subject.deepCopy());
                list.add(item);
            }
            return Reply.ok(list);
        });

        // What students said about a teacher, newest first (label: only those with that label;
        // userId: only that student's).
        s.on("/consume/starteacherlist", req -> {
            store.user(req.require("uid"));
            String tid = req.require("tid");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject comment : store.list("teacherComments")) {
                if (Store.str(comment, "tid").equals(tid)
                        && (!req.has("label") || Store.str(comment, "label").contains(req.get("label")))
                        && (!req.has("userId") || Store.str(comment, "uid").equals(req.get("userId")))) {
                    found.add(comment);
                }
            }
            found.sort((a, b) -> Store.str(b, "ctime").compareTo(Store.str(a, "ctime")));
            return Reply.ok(req.page(found, 10));
        });

        // ---- light courses
        s.on("v2/course/cate", req -> {
            String uid = Store.str(store.user(req.require("uid")), "uid");
            JsonObject course = find(store, "lightCourses", "bookId", req.require("bookId"), "课程不存在");
            JsonObject progress = progress(store, uid, Store.str(course, "bookId"));
            JsonArray tabs = course.getAsJsonArray("tabs");

            JsonObject info = new JsonObject();
            info.addProperty("id", Store.str(course, "bookId"));
            info.addProperty("tabId", progress != null ? Store.str(progress, "tabId")
                    : tabs.size() > 0 ? Store.str(tabs.get(0).getAsJsonObject(), "id") : "");
            info.addProperty("curVid", progress != null ? Store.str(progress, "vid") : "");
            info.addProperty("total", String.valueOf(course.getAsJsonArray("lessons").size()));
            info.addProperty("isBuy", owns(store, uid, course) ? "1" : "0");
            for (String field : new String[]{"gradeId", "title", "desc", "cover", "price", "versionName", "paydesc",
                    "status", "lock", "priceOrigin"}) {
                info.addProperty(field, Store.str(course, field));
            }
            JsonObject share = new JsonObject();
            share.addProperty("shareTitle", Store.str(course, "title"));
            share.addProperty("shareDes", Store.str(course, "desc"));
            JsonArray tabsList = new JsonArray();
            for (JsonElement element : tabs) {
                JsonObject tab = element.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("itemId", Store.str(tab, "id"));
                item.addProperty("itemName", Store.str(tab, "name"));
                item.addProperty("section", Store.str(tab, "section"));
                item.addProperty("numOfSection", String.valueOf(lessonsOf(course, Store.str(tab, "id")).size()));
                tabsList.add(item);
            }
            JsonObject detail = new JsonObject();
            detail.add("info", info);
            detail.add("share", share);
            detail.add("tabsList", tabsList);
            return Reply.ok(detail);
        });

        // One section's lessons, SECTION_PAGE a page; page.total counts them all.
        s.on("v2/course/detail", req -> {
            store.user(req.require("uid"));
            JsonObject course = find(store, "lightCourses", "bookId", req.require("bookId"), "课程不存在");
            JsonObject tab = tab(course, req.require("tabId"));
            List<JsonObject> lessons = lessonsOf(course, Store.str(tab, "id"));
            JsonArray list = new JsonArray();
            for (JsonObject lesson : req.page(lessons, SECTION_PAGE)) {
                JsonObject item = lesson.deepCopy();
                item.remove("tabId");
                item.addProperty("section", Store.str(tab, "section"));
                item.addProperty("sectionName", Store.str(tab, "name"));
                item.addProperty("status", "1");
                list.add(item);
            }
            JsonObject pageInfo = new JsonObject();
            pageInfo.addProperty("total", lessons.size());
            JsonObject reply = new JsonObject();
            reply.add("list", list);
            reply.add("page", pageInfo);
            return Reply.ok(reply);
        });

        // Where the user is in a course: v2/course/cate gives it back as tabId and curVid.
        s.on("v2/course/record", req -> {
            String uid = Store.str(store.user(req.require("uid")), "uid");
            JsonObject course = find(store, "lightCourses", "bookId", req.require("bookId"), "课程不存在");
            String tabId = Store.str(tab(course, req.require("tabId")), "id");
            String vid = req.require("vid");
            if (lessonsOf(course, tabId).stream().noneMatch(l -> Store.str(l, "vid").equals(vid))) {
                throw new Refusal(Refusal.BAD_PARAM, "课时不存在");
            }
            JsonObject progress = progress(store, uid, Store.str(course, "bookId"));
            if (progress == null) {
                progress = new JsonObject();
                progress.addProperty("uid", uid);
                progress.addProperty("bookId", Store.str(course, "bookId"));
                store.list("courseProgress").add(progress);
            }
            progress.addProperty("tabId", tabId);
            progress.addProperty("vid", vid);
            progress.addProperty("mtime", Store.now());
            return Reply.ok(true);
        });

        // A free video, or a lesson of a light course the user owns (bought, or free).
        s.on("v2/video/playurl", req -> {
            String uid = Store.str(store.user(req.require("uid")), "uid");
            JsonObject video = find(store, "courseVideos", "vid", req.require("vid"), "视频不存在");
            String vid = Store.str(video, "vid");
            JsonObject course = courseOf(store, vid);
            if (course != null && !owns(store, uid, course)) {
                throw new Refusal(NOT_BOUGHT, "购买课程后才能观看");
            }
            if (course == null && !isFreeVideo(store, vid)) {
                throw new Refusal(NOT_BOUGHT, "购买课程后才能观看");
            }
            JsonObject info = new JsonObject();
            info.addProperty("id", vid);
            for (String field : new String[]{"title", "url", "cover", "type"}) {
                info.addProperty(field, Store.str(video, field));
            }
            return Reply.ok(info);
        });

        // The light courses the user bought, latest first.
        s.on("v2/user/my/course", req -> {
            String uid = Store.str(store.user(req.require("uid")), "uid");
            JsonArray list = new JsonArray();
            for (JsonObject purchase : req.page(purchases(store, uid, LIGHT_COURSE), 10)) {
                JsonObject course = store.find("lightCourses", "bookId", Store.str(purchase, "item"));
                if (course == null) {
                    continue;
                }
                JsonObject item = new JsonObject();
                int count = course.getAsJsonArray("lessons").size();
                item.addProperty("courseId", Store.str(course, "bookId"));
                item.addProperty("countNum", String.valueOf(count));
                item.addProperty("countNumLabel", "共" + count + "节");
                item.addProperty("coverDetailCourse", Store.str(course, "cover"));
                item.addProperty("coverMyCourse", Store.str(course, "cover"));
                item.addProperty("ctime", Store.str(purchase, "ctime"));
                item.addProperty("desc", Store.str(course, "desc"));
                item.addProperty("did", Store.str(course, "gradeId"));
                item.addProperty("didLabel", Store.str(course, "paydesc"));
                item.addProperty("orderId", Store.str(purchase, "orderId"));
                item.addProperty("price", Store.str(purchase, "price"));
                item.addProperty("sid", Store.str(course, "sid"));
                item.addProperty("title", Store.str(course, "title"));
                item.addProperty("version", Store.str(course, "versionName"));
                list.add(item);
            }
            return Reply.ok(list);
        });

        // ---- free videos: the set for the grade sent (the first set when none serves it)
        s.on("v2/course/freecourse/main", req -> {
            store.user(req.require("uid"));
            List<JsonObject> sets = store.list("freeCourses");
            if (sets.isEmpty()) {
                throw new Refusal(Refusal.BAD_PARAM, "暂无免费课程");
            }
            JsonObject set = sets.get(0);
            for (JsonObject candidate : sets) {
                if (forDegree(candidate, req.get("degree"))) {
                    set = candidate;
                    break;
                }
            }
            JsonObject info = set.deepCopy();
            info.remove("degrees");
            info.addProperty("degree", req.get("degree"));
            return Reply.ok(info);
        });

        // ---- recorded video classes: those for the user's grade (all when no grade yet)
        s.on("v2/jxh/course/main", req -> {
            JsonObject user = store.user(req.require("uid"));
            String uid = Store.str(user, "uid");
            String degree = Store.str(user, "degree");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject videoClass : store.list("videoClasses")) {
                if (!UserEndpoints.validDegree(degree) || forDegree(videoClass, degree)) {
                    found.add(videoClass);
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject videoClass : req.page(found, 10)) {
                list.add(lessonList(videoClass, bought(store, uid, VIDEO_CLASS, Store.str(videoClass, "id"))));
            }
            JsonObject reply = new JsonObject();
            reply.add("banner", store.config("videoClassMain").get("banner"));
            reply.add("list", list);
            return Reply.ok(reply);
        });

        // The video classes the user bought, latest first.
        s.on("v2/user/my/jxhcourse", req -> {
            String uid = Store.str(store.user(req.require("uid")), "uid");
            JsonArray list = new JsonArray();
            for (JsonObject purchase : req.page(purchases(store, uid, VIDEO_CLASS), 10)) {
                JsonObject videoClass = store.find("videoClasses", "id", Store.str(purchase, "item"));
                if (videoClass == null) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("id", Store.str(purchase, "orderId"));
                item.addProperty("uid", uid);
                item.addProperty("lid", Store.str(videoClass, "id"));
                item.addProperty("cid", Store.str(videoClass, "id"));
                item.addProperty("price", Store.str(purchase, "price"));
                item.addProperty("orderId", Store.str(purchase, "orderId"));
                item.addProperty("ctime", Store.str(purchase, "ctime"));
                item.add("courseInfo", lessonList(videoClass, true));
                list.add(item);
            }
            return Reply.ok(list);
        });

        // ---- H5 pages
        for (JsonObject page : store.list("h5Pages")) {
            s.on(Store.str(page, "path"), req -> Reply.page(html(Store.str(page, "title"), page.getAsJsonArray("body"),
                    page.getAsJsonArray("buttons"))));
        }
        for (JsonObject videoClass : store.list("videoClasses")) {
            s.on(URI.create(Store.str(videoClass, "url")).getPath(), req -> {
                JsonObject shown = find(store, "videoClasses", "id", req.require("id"), "课程不存在");
                JsonArray body = new JsonArray();
                body.add(Store.str(shown, "desc"));
                body.add("适合：" + Store.str(shown, "suit") + "，共" + Store.str(shown, "num") + "课时");
                return Reply.page(html(Store.str(shown, "title"), body, null));
            });
        }
        for (JsonObject video : store.list("courseVideos")) {
            if ("h5".equals(Store.str(video, "type"))) {
                s.on(URI.create(Store.str(video, "url")).getPath(), req -> {
                    JsonObject shown = find(store, "courseVideos", "vid", req.require("vid"), "视频不存在");
                    return Reply.page("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(Store.str(shown, "title"))
                            + "</title></head><body><video controls width=\"100%\" src=\"" + escape(Store.str(shown, "src"))
                            + "\"></video></body></html>");
                });
            }
        }
    }

    // ---- helpers

    private static JsonObject find(Store store, String list, String field, String value, String missing) {
        JsonObject item = store.find(list, field, value);
        if (item == null) {
            throw new Refusal(Refusal.BAD_PARAM, missing);
        }
        return item;
    }

    /** The special as SpecialDetailInfo: its fields and its teacher. */
    private static JsonObject specialInfo(Store store, JsonObject special) {
        JsonObject info = special.deepCopy();
        info.remove("degrees");
        JsonObject teacher = findTeacher(store, special);
        info.add("teacherInfo", teacher == null ? null : teacher.deepCopy());
        return info;
    }

    private static JsonObject findTeacher(Store store, JsonObject special) {
        JsonObject teacher = store.find("teachers", "tid", Store.str(special, "tid"));
        return teacher == null ? new JsonObject() : teacher;
    }

    /** True when the item's "degrees" hold the grade. */
    private static boolean forDegree(JsonObject item, String degree) {
        for (JsonElement d : item.getAsJsonArray("degrees")) {
            if (d.getAsString().equals(degree)) {
                return true;
            }
        }
        return false;
    }

    /** The request's page (1-based "page", "size" or else the default size) of the list. */

    private static JsonObject tab(JsonObject course, String tabId) {
        for (JsonElement tab : course.getAsJsonArray("tabs")) {
            if (Store.str(tab.getAsJsonObject(), "id").equals(tabId)) {
                return tab.getAsJsonObject();
            }
        }
        throw new Refusal(Refusal.BAD_PARAM, "章节不存在");
    }

    private static List<JsonObject> lessonsOf(JsonObject course, String tabId) {
        List<JsonObject> lessons = new ArrayList<>();
        for (JsonElement lesson : course.getAsJsonArray("lessons")) {
            if (Store.str(lesson.getAsJsonObject(), "tabId").equals(tabId)) {
                lessons.add(lesson.getAsJsonObject());
            }
        }
        return lessons;
    }

    /** The light course one of whose lessons plays this video, or null. */
    private static JsonObject courseOf(Store store, String vid) {
        for (JsonObject course : store.list("lightCourses")) {
            for (JsonElement lesson : course.getAsJsonArray("lessons")) {
                if (Store.str(lesson.getAsJsonObject(), "vid").equals(vid)) {
                    return course;
                }
            }
        }
        return null;
    }

    private static boolean isFreeVideo(Store store, String vid) {
        for (JsonObject set : store.list("freeCourses")) {
            for (JsonElement video : set.getAsJsonArray("video")) {
                if (Store.str(video.getAsJsonObject(), "vid").equals(vid)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A light course is the user's when bought, or when it costs nothing. */
    private static boolean owns(Store store, String uid, JsonObject course) {
        double price;
        try {
            price = Double.parseDouble(Store.str(course, "price"));
        } catch (NumberFormatException e) {
            price = 0;
        }
        return price <= 0 || bought(store, uid, LIGHT_COURSE, Store.str(course, "bookId"));
    }

    private static boolean bought(Store store, String uid, String module, String id) {
        for (JsonObject order : purchases(store, uid, module)) {
            if (Store.str(order, "item").equals(id)) {
                return true;
            }
        }
        return false;
    }

    /** The user's paid orders of one module type, latest first. */
    private static List<JsonObject> purchases(Store store, String uid, String module) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : store.list("orders")) {
            if (Store.str(order, "uid").equals(uid) && Store.str(order, "moduleType").equals(module)
                    && PayEndpoints.status(store, order) == PayEndpoints.PAID) {
                found.add(0, order);
            }
        }
        return found;
    }

    private static JsonObject progress(Store store, String uid, String bookId) {
        for (JsonObject progress : store.list("courseProgress")) {
            if (Store.str(progress, "uid").equals(uid) && Store.str(progress, "bookId").equals(bookId)) {
                return progress;
            }
        }
        return null;
    }

    /** A video class as the app's LessonList (isPay 1 when the user bought it). */
    private static JsonObject lessonList(JsonObject videoClass, boolean paid) {
        JsonObject item = videoClass.deepCopy();
        item.remove("degrees");
        item.addProperty("isPay", paid ? 1 : 0);
        return item;
    }

    /** A plain page: title, paragraphs, and buttons that call the app's JavaScript bridge. */
    private static String html(String title, JsonArray body, JsonArray buttons) {
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>")
                .append(escape(title)).append("</title></head><body><h1>").append(escape(title)).append("</h1>");
        for (JsonElement paragraph : body) {
            page.append("<p>").append(escape(paragraph.getAsString())).append("</p>");
        }
        if (buttons != null) {
            for (JsonElement element : buttons) {
                JsonObject button = element.getAsJsonObject();
                String call = "window." + Store.str(button, "object") + "." + Store.str(button, "method") + "('"
                        + button.get("data").toString().replace("'", "\\'") + "')";
                page.append("<p><button onclick=\"").append(escape(call)).append("\">")
                        .append(escape(Store.str(button, "text"))).append("</button></p>");
            }
        }
        return page.append("</body></html>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
