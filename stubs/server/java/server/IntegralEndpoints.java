// Stand-in for the tutoring server: what earns free answer minutes. Daily sign-in (/integral/sign/*,
// one per user per day, list "signIns"), the task centre (/integral/task/main: data.json's "tasks",
// each done task in "taskRecords"; /integral/video/add finishes "intro"), family links
// (/integral/kinship/*: data.json's "kinshipRoles", links in "kinships", their minutes in
// "kinshipLog") and invitations (v2/activity/invita/*: "invitations" holds {inviter, mobile} as the
// invite page leaves them; an invited friend's login with that mobile closes one). Every reward
// goes to the user's account (Store.account "free") and the minute ledger ("minuteRecords").
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

final class IntegralEndpoints {

    private IntegralEndpoints() {
    }

    static void register(StandInServer s) {
        Store store = s.store;

        s.on("/integral/sign/list", req -> Reply.ok(signInfo(store, Store.str(store.user(req.require("uid")), "uid"))));

        s.on("/integral/sign/add", req -> {
            String uid = Store.str(store.user(req.require("uid")), "uid");
            JsonObject state = signInfo(store, uid).getAsJsonObject("user");
            JsonObject settings = store.config("integral");
            if (state.get("today").getAsBoolean()) {
                throw new Refusal(Refusal.BAD_PARAM, "今天已经签到过了，请明日再来");
            }
            if (state.get("end").getAsBoolean()) {
                throw new Refusal(Refusal.BAD_PARAM, "签到活动已结束");
            }
            if (state.get("dayTotal").getAsLong() >= Store.num(settings, "signDays")) {
                throw new Refusal(Refusal.BAD_PARAM, "签到天数已满");
            }
            // Today continues yesterday's run (or starts one): day 1..7 of it, over and over.
            int day = state.get("day").getAsInt() % 7 + 1;
            long seconds = settings.getAsJsonArray("signRewards").get(day - 1).getAsLong();
            JsonObject sign = new JsonObject();
            sign.addProperty("uid", uid);
            sign.addProperty("date", LocalDate.now().toString());
            sign.addProperty("ctime", Store.now());
            store.list("signIns").add(sign);
            reward(store, uid, seconds, "签到第" + day + "天");
            return Reply.ok();
        });

        s.on("/integral/task/main", req -> {
            String uid = Store.str(store.user(req.require("uid")), "uid");
            JsonArray tasks = new JsonArray();
            for (JsonObject task : store.list("tasks")) {
                JsonObject info = task.deepCopy();
                info.remove("minutes");
                info.addProperty("finishNum", String.valueOf(done(store, uid, Store.str(task, "type"))));
                info.addProperty("isFinish", finished(store, uid, task));
                tasks.add(info);
            }
            return Reply.ok(tasks);
        });

        s.on("/integral/video/add", req -> {
            String uid = Store.str(store.user(req.require("uid")), "uid");
            if (finishTask(store, uid, "intro") == 0) {
                throw new Refusal(Refusal.BAD_PARAM, "任务已完成");
            }
            return Reply.ok();
        });

        s.on("/integral/kinship/list", req -> {
            JsonObject user = store.user(req.require("uid"));
            String type = req.get("type");
            JsonArray list = new JsonArray();
            if (type.equals("help") || type.equals("invite")) {
                // The roles of that kind, bound ("1") or not ("0").
                for (JsonObject role : store.list("kinshipRoles")) {
                    if (Store.str(role, "type").equals(type)) {
                        JsonObject link = link(store, Store.str(user, "uid"), Store.str(role, "kid"), type);
                        list.add(link != null ? row(store, link) : roleRow(user, role));
                    }
                }
            } else {
                // The user's links, those who help the user first.
                for (String kind : new String[]{"invite", "help"}) {
                    for (JsonObject link : store.list("kinships")) {
                        if (Store.str(link, "uid").equals(Store.str(user, "uid")) && Store.str(link, "type").equals(kind)) {
                            list.add(row(store, link));
                        }
                    }
                }
            }
            return Reply.ok(list);
        });

        s.on("/integral/kinship/add", req -> {
            String uid = Store.str(store.user(req.require("uid")), "uid");
            JsonObject role = null;
            for (JsonObject r : store.list("kinshipRoles")) {
                if (Store.str(r, "kid").equals(req.get("kid")) && Store.str(r, "type").equals(req.get("type"))) {
                    role = r;
                }
            }
            if (role == null) {
                throw new Refusal(Refusal.BAD_PARAM, "请选择亲友身份");
            }
            String mobile = UserEndpoints.mobile(req);
            if (mobile.equals(Store.str(store.user(uid), "mobile"))) {
                throw new Refusal(Refusal.BAD_MOBILE, "不能绑定自己的手机号");
            }
            if (link(store, uid, Store.str(role, "kid"), Store.str(role, "type")) != null) {
                throw new Refusal(Refusal.BAD_PARAM, "当前身份已经绑定过了");
            }
            store.checkCode(mobile, req.get("code"));
            store.useCode(mobile);
            JsonObject link = new JsonObject();
            // Ids are not used again after an unbinding: the log keeps the old link's.
            long id = Math.max(Long.parseLong(store.nextId("kinships", "id", 1)), Long.parseLong(store.nextId("kinshipLog", "kinship", 1)));
            link.addProperty("id", String.valueOf(id));
            link.addProperty("uid", uid);
            link.addProperty("kid", Store.str(role, "kid"));
            link.addProperty("type", Store.str(role, "type"));
            link.addProperty("label", Store.str(role, "label"));
            link.addProperty("mobile", mobile);
            link.addProperty("ctime", Store.now());
            store.list("kinships").add(link);
            // A relative's phone earns its minutes once, however often it is unbound and bound again.
            for (JsonObject log : store.list("kinshipLog")) {
                if (Store.str(log, "uid").equals(uid) && Store.str(log, "mobile").equals(mobile)) {
                    return Reply.ok();
                }
            }
            long seconds = Store.num(role, "minutes") * 60;
            JsonObject log = new JsonObject();
            log.addProperty("kinship", Store.str(link, "id"));
            log.addProperty("uid", uid);
            log.addProperty("mobile", mobile);
            log.addProperty("note", "绑定" + Store.str(role, "label") + "赠送");
            log.addProperty("ctime", Store.now());
            log.addProperty("time", seconds / 60 + "分钟");
            log.addProperty("seconds", seconds);
            store.list("kinshipLog").add(log);
            reward(store, uid, seconds, Store.str(log, "note"));
            return Reply.ok();
        });

        s.on("/integral/kinship/remove", req -> {
            JsonObject link = myLink(store, req);
            store.list("kinships").remove(link);
            return Reply.ok();
        });

        s.on("/integral/kinship/detail", req -> {
            JsonObject link = myLink(store, req);
            JsonObject user = store.user(Store.str(link, "uid"));
            JsonObject relative = store.findUser("mobile", Store.str(link, "mobile"));
            List<JsonObject> logs = new ArrayList<>();
            long seconds = 0;
            for (JsonObject log : store.list("kinshipLog")) {
                if (Store.str(log, "kinship").equals(Store.str(link, "id"))) {
                    logs.add(0, log);
                    seconds += Store.num(log, "seconds");
                }
            }
            JsonObject info = new JsonObject();
            info.addProperty("duration", String.valueOf(seconds));
            info.addProperty("my_icon", Store.str(user, "icon"));
            info.addProperty("my_name", Store.str(user, "name"));
            info.addProperty("my_phone", Store.str(user, "mobile"));
            info.addProperty("reta_icon", relative == null ? "" : Store.str(relative, "icon"));
            info.addProperty("reta_name", Store.str(link, "label"));
            info.addProperty("reta_phone", Store.str(link, "mobile"));
            JsonArray list = new JsonArray();
            int page = (int) Math.max(1, number(req.get("page"), 1));
            int size = (int) Math.max(1, number(req.get("size"), 10));
            for (int i = (page - 1) * size; i < Math.min(logs.size(), page * size); i++) {
                JsonObject item = new JsonObject();
                for (String field : new String[]{"note", "ctime", "time"}) {
                    item.addProperty(field, Store.str(logs.get(i), field));
                }
                list.add(item);
            }
            JsonObject detail = new JsonObject();
            detail.add("info", info);
            detail.add("list", list);
            return Reply.ok(detail);
        });

        // Called on each start of the main screen: closes the invitation left for this user's
        // mobile, if one is open, rewarding both sides once.
        s.on("v2/activity/invita/add", req -> {
            JsonObject user = store.user(req.require("uid"));
            String uid = Store.str(user, "uid");
            for (JsonObject invitation : store.list("invitations")) {
                if (Store.str(invitation, "mobile").equals(Store.str(user, "mobile"))
                        && Store.str(invitation, "invitee").isEmpty() && !Store.str(invitation, "inviter").equals(uid)) {
                    String inviter = Store.str(invitation, "inviter");
                    invitation.addProperty("invitee", uid);
                    invitation.addProperty("ctime", Store.now());
                    invitation.addProperty("reward", finishTask(store, inviter, "invite"));
                    reward(store, uid, Store.num(store.config("integral"), "inviteeMinutes") * 60, "受邀注册赠送");
                    break;
                }
            }
            return Reply.ok();
        });

        s.on("v2/activity/invita/main", req -> {
            String uid = Store.str(store.user(req.require("uid")), "uid");
            List<JsonObject> friends = new ArrayList<>();
            long minutes = 0;
            for (JsonObject invitation : store.list("invitations")) {
                if (Store.str(invitation, "inviter").equals(uid) && !Store.str(invitation, "invitee").isEmpty()) {
                    JsonObject friend = store.user(Store.str(invitation, "invitee"));
                    String mobile = Store.str(friend, "mobile");
                    JsonObject item = new JsonObject();
                    item.addProperty("id", Store.str(invitation, "invitee"));
                    item.addProperty("uid", Store.str(invitation, "invitee"));
                    item.addProperty("reward", Store.str(invitation, "reward"));
                    item.addProperty("nickname", Store.str(friend, "name"));
                    item.addProperty("mobile", mobile.substring(0, 3) + "****" + mobile.substring(7));
                    item.addProperty("ctime", Store.str(invitation, "ctime"));
                    friends.add(0, item);
                    minutes += Store.num(invitation, "reward");
                }
            }
            JsonObject task = store.find("tasks", "type", "invite");
            long left = Math.max(0, Store.num(task, "totalNum") - done(store, uid, "invite")) * Store.num(task, "minutes");
            JsonArray list = new JsonArray();
            friends.forEach(list::add);
            JsonArray tips = new JsonArray();
            tips.add(tip("已邀请(人)", list.size()));
            tips.add(tip("已获时长(分钟)", minutes));
            tips.add(tip("还可获得(分钟)", left));
            JsonObject info = new JsonObject();
            info.add("list", list);
            info.add("tips", tips);
            return Reply.ok(info);
        });
    }

    /**
     * Marks one more of the user's task of this type done and pays its minutes; other endpoints
     * call it for theirs ("answer", "comment"). Returns the minutes given, 0 when the task is
     * unknown or already finished.
     */
    static long finishTask(Store store, String uid, String type) {
        JsonObject task = store.find("tasks", "type", type);
        if (task == null || finished(store, uid, task)) {
            return 0;
        }
        JsonObject record = new JsonObject();
        record.addProperty("uid", uid);
        record.addProperty("type", type);
        record.addProperty("ctime", Store.now());
        store.list("taskRecords").add(record);
        long minutes = Store.num(task, "minutes");
        reward(store, uid, minutes * 60, Store.str(task, "title"));
        return minutes;
    }

    /** Adds free seconds to the user's account, keeping them at least freeDays, and logs them. */
    static void reward(Store store, String uid, long seconds, String note) {
        JsonObject account = store.account(uid);
        String until = LocalDate.now().plusDays(Store.num(store.config("integral"), "freeDays")).toString();
        String expire = Store.str(account, "expire");
        if (expire.isEmpty() || expire.compareTo(until) < 0) {
            expire = until;
        }
        account.addProperty("free", Store.num(account, "free") + seconds);
        account.addProperty("expire", expire);
        JsonObject record = new JsonObject();
        record.addProperty("id", "reward-" + store.list("minuteRecords").size());
        record.addProperty("uid", uid);
        record.addProperty("note", note);
        record.addProperty("ctime", Store.now());
        record.addProperty("time", seconds / 60 + "分");
        record.addProperty("operate", "0");
        record.addProperty("exprie", expire);
        store.list("minuteRecords").add(record);
    }

    /** The sign-in state as the app's SignInfo reads it (rewards in seconds, then the user's run). */
    private static JsonObject signInfo(Store store, String uid) {
        JsonObject settings = store.config("integral");
        List<String> dates = new ArrayList<>();
        for (JsonObject sign : store.list("signIns")) {
            if (Store.str(sign, "uid").equals(uid)) {
                dates.add(Store.str(sign, "date"));
            }
        }
        LocalDate today = LocalDate.now();
        boolean signedToday = dates.contains(today.toString());
        // The run ends today, or yesterday when today is still open.
        int run = 0;
        for (LocalDate d = signedToday ? today : today.minusDays(1); dates.contains(d.toString()); d = d.minusDays(1)) {
            run++;
        }
        String end = Store.str(settings, "signEnd");
        JsonObject user = new JsonObject();
        user.addProperty("dayTotal", dates.size());
        user.addProperty("uid", uid);
        user.addProperty("today", signedToday);
        user.addProperty("end", !end.isEmpty() && today.toString().compareTo(end) > 0);
        user.addProperty("day", run == 0 ? 0 : (run - 1) % 7 + 1);
        JsonObject info = new JsonObject();
        info.add("list", settings.get("signRewards"));
        info.add("user", user);
        return info;
    }

    private static long done(Store store, String uid, String type) {
        long count = 0;
        for (JsonObject record : store.list("taskRecords")) {
            if (Store.str(record, "uid").equals(uid) && Store.str(record, "type").equals(type)) {
                count++;
            }
        }
        return count;
    }

    /** A task without totalNum is done once. */
    private static boolean finished(Store store, String uid, JsonObject task) {
        return done(store, uid, Store.str(task, "type")) >= Math.max(1, Store.num(task, "totalNum"));
    }

    private static JsonObject link(Store store, String uid, String kid, String type) {
        for (JsonObject link : store.list("kinships")) {
            if (Store.str(link, "uid").equals(uid) && Store.str(link, "kid").equals(kid) && Store.str(link, "type").equals(type)) {
                return link;
            }
        }
        return null;
    }

    /** The link with the request's id, refused unless it is the requesting user's. */
    private static JsonObject myLink(Store store, Request req) {
        String uid = Store.str(store.user(req.require("uid")), "uid");
        JsonObject link = store.find("kinships", "id", req.require("id"));
        if (link == null || !Store.str(link, "uid").equals(uid)) {
            throw new Refusal(Refusal.BAD_PARAM, "绑定关系不存在");
        }
        return link;
    }

    /** A link as the app's KinShipIntegralInfo reads it. */
    private static JsonObject row(Store store, JsonObject link) {
        JsonObject relative = store.findUser("mobile", Store.str(link, "mobile"));
        JsonObject row = new JsonObject();
        for (String field : new String[]{"id", "kid", "label", "ctime", "type", "uid", "mobile"}) {
            row.addProperty(field, Store.str(link, field));
        }
        row.addProperty("status", "1");
        row.addProperty("img", relative == null ? "" : Store.str(relative, "icon"));
        return row;
    }

    private static JsonObject roleRow(JsonObject user, JsonObject role) {
        JsonObject row = new JsonObject();
        for (String field : new String[]{"id", "ctime", "img", "mobile"}) {
            row.addProperty(field, "");
        }
        for (String field : new String[]{"kid", "label", "type"}) {
            row.addProperty(field, Store.str(role, field));
        }
        row.addProperty("status", "0");
        row.addProperty("uid", Store.str(user, "uid"));
        return row;
    }

    private static JsonObject tip(String title, long value) {
        JsonObject tip = new JsonObject();
        tip.addProperty("title", title);
        tip.addProperty("value", String.valueOf(value));
        return tip;
    }

    private static long number(String text, long otherwise) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
