// Stand-in for the tutoring server: booking 1-to-1 lessons (v2/coursesub/...). Every teacher of
// data.json teaches the slots of SLOTS on each of the next DAYS days; a slot booked by anyone is
// taken until the booking is cancelled. A lesson takes LESSON_SECONDS of the user's answer time
// (free time first, then bought time), given back on cancel. Also the subjects the booking
// screens list.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

final class BookingEndpoints {
    static final String SLOT_TAKEN = "5020001";
    static final String NO_TIME = "5020002";
    static final String NOT_ALLOWED = "5020003";

    static final int DAYS = 7;
    static final long LESSON_SECONDS = 30 * 60;
    /** Periods (index 1..3) and their slots; a slot's key is its place in the day, 0..17. */
    static final String[] PERIODS = {"上午", "下午", "晚上"};
    static final String[][] SLOTS = {
            {"09:00", "09:30", "10:00", "10:30", "11:00", "11:30"},
            {"14:00", "14:30", "15:00", "15:30", "16:00", "16:30"},
            {"18:00", "18:30", "19:00", "19:30", "20:00", "20:30"}};
    /** The subject codes the app shows names for (AppUtils.getSubjectFullName). */
    static final String[] SUBJECT_NAMES = {"语文", "数学", "英语", "物理", "化学", "生物"};

    private BookingEndpoints() {
    }

    static void register(StandInServer s) {
        Store store = s.store;

        s.on("v2/coursesub/datesub/cate", req -> {
            store.user(req.require("uid"));
            JsonArray dates = new JsonArray();
            LocalDate today = LocalDate.now();
            for (int i = 0; i < DAYS; i++) {
                dates.add(String.valueOf(epoch(today.plusDays(i), LocalTime.MIDNIGHT)));
            }
            return Reply.ok(dates);
        });

        s.on("v2/coursesub/datesub/interval", req -> {
            store.user(req.require("uid"));
            JsonObject info = new JsonObject();
            info.addProperty("date", String.valueOf(epoch(LocalDate.now(), LocalTime.MIDNIGHT)));
            JsonArray time = new JsonArray();
            for (int p = 0; p < PERIODS.length; p++) {
                JsonObject period = new JsonObject();
                period.addProperty("index", p + 1);
                period.addProperty("title", PERIODS[p] + "(" + SLOTS[p][0] + "-" + end(SLOTS[p][SLOTS[p].length - 1]) + ")");
                time.add(period);
            }
            info.add("time", time);
            return Reply.ok(info);
        });

        // Teachers of the subject and grade; with a date, those free then: at every clock given,
        // else at some slot of the period (interval), else at some slot of the day.
        s.on("v2/coursesub/teacher/main", req -> {
            JsonObject user = store.user(req.require("uid"));
            String degree = Store.str(user, "degree");
            List<String> clocks = clocks(req.get("clock"));
            LocalDate day = req.has("date") ? day(req.get("date")) : null;
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject teacher : store.list("teachers")) {
                if (req.has("sid") && !Store.str(teacher, "sid").equals(req.get("sid"))) {
                    continue;
                }
                if (UserEndpoints.validDegree(degree) && !serves(teacher, degree)) {
                    continue;
                }
                if (day != null && !freeAt(store, teacher, day, clocks, req.get("interval"))) {
                    continue;
                }
                found.add(teacherInfo(teacher));
            }
            return Reply.ok(req.page(found, 10));
        });

        // One teacher's slots for a day, by period.
        s.on("v2/coursesub/datesub/main", req -> {
            JsonObject user = store.user(req.require("uid"));
            JsonObject teacher = teacher(store, req.require("tid"));
            LocalDate day = day(req.require("date"));
            JsonObject info = new JsonObject();
            info.addProperty("date", String.valueOf(epoch(day, LocalTime.MIDNIGHT)));
            JsonArray time = new JsonArray();
            for (int p = 0; p < PERIODS.length; p++) {
                JsonObject period = new JsonObject();
                period.addProperty("index", p + 1);
                period.addProperty("title", PERIODS[p]);
                JsonArray times = new JsonArray();
                for (int i = 0; i < SLOTS[p].length; i++) {
                    String clock = SLOTS[p][i];
                    JsonObject booking = booking(store, "tid", Store.str(teacher, "tid"), day, clock);
                    JsonObject slot = new JsonObject();
                    slot.addProperty("clock", clock);
                    slot.addProperty("key", p * SLOTS[p].length + i);
                    slot.addProperty("hasSub", booking != null);
                    slot.addProperty("uid", booking == null ? "" : Store.str(booking, "uid"));
                    slot.addProperty("state", booking == null && !past(day, clock)
                            && booking(store, "uid", Store.str(user, "uid"), day, clock) == null);
                    times.add(slot);
                }
                period.add("times", times);
                time.add(period);
            }
            info.add("time", time);
            return Reply.ok(info);
        });

        // The slots of one period of a day: open while some teacher is free; hasSub when the user
        // has booked it.
        s.on("v2/coursesub/time", req -> {
            JsonObject user = store.user(req.require("uid"));
            LocalDate day = day(req.require("date"));
            int p = period(req.require("interval"));
            JsonArray slots = new JsonArray();
            for (int i = 0; i < SLOTS[p].length; i++) {
                String clock = SLOTS[p][i];
                JsonObject mine = booking(store, "uid", Store.str(user, "uid"), day, clock);
                boolean free = false;
                for (JsonObject teacher : store.list("teachers")) {
                    free |= booking(store, "tid", Store.str(teacher, "tid"), day, clock) == null;
                }
                JsonObject slot = new JsonObject();
                slot.addProperty("clock", clock);
                slot.addProperty("key", p * SLOTS[p].length + i);
                slot.addProperty("hasSub", mine != null);
                slot.addProperty("uid", mine == null ? "" : Store.str(user, "uid"));
                slot.addProperty("state", free && mine == null && !past(day, clock));
                slots.add(slot);
            }
            return Reply.ok(slots);
        });

        // Checks the chosen slots and sums them up for the confirmation; books nothing.
        s.on("v2/coursesub/datesub/add", req -> {
            JsonObject user = store.user(req.require("uid"));
            JsonObject teacher = teacher(store, req.require("tid"));
            LocalDate day = day(req.require("date"));
            List<String> clocks = checkSlots(store, user, teacher, day, req.require("hour"));
            JsonObject info = new JsonObject();
            info.addProperty("date", day.toString());
            info.addProperty("subTime", String.join(",", clocks));
            JsonArray subTimes = new JsonArray();
            for (String clock : clocks) {
                JsonObject st = new JsonObject();
                st.addProperty("start", clock);
                st.addProperty("num", "1");
                st.addProperty("timeRange", clock + "-" + end(clock));
                subTimes.add(st);
            }
            info.add("subTimes", subTimes);
            info.addProperty("times", clocks.size() + "课时");
            info.addProperty("surplus_total", available(store, Store.str(user, "uid")) / LESSON_SECONDS + "课时");
            info.addProperty("teacherName", Store.str(teacher, "name"));
            return Reply.ok(info);
        });

        // Books the slots, one booking each, paid from the user's answer time.
        s.on("v2/coursesub/order/add", req -> {
            JsonObject user = store.user(req.require("uid"));
            String uid = Store.str(user, "uid");
            JsonObject teacher = teacher(store, req.require("tid"));
            LocalDate day = day(req.require("date"));
            List<String> clocks = checkSlots(store, user, teacher, day, req.require("hour"));
            long cost = clocks.size() * LESSON_SECONDS;
            if (available(store, uid) < cost) {
                throw new Refusal(NO_TIME, "剩余时长不足，请先充值");
            }
            JsonObject account = store.account(uid);
            for (String clock : clocks) {
                long fromFree = Math.min(freeSeconds(account), LESSON_SECONDS);
                account.addProperty("free", Store.num(account, "free") - fromFree);
                account.addProperty("charge", Store.num(account, "charge") - (LESSON_SECONDS - fromFree));
                account.addProperty("consume_total", Store.num(account, "consume_total") + LESSON_SECONDS);

                JsonObject booking = new JsonObject();
                booking.addProperty("id", store.nextId("bookings", "id", 50001));
                booking.addProperty("uid", uid);
                booking.addProperty("tid", Store.str(teacher, "tid"));
                booking.addProperty("day", day.toString());
                booking.addProperty("clock", clock);
                booking.addProperty("start", epoch(day, LocalTime.parse(clock)));
                booking.addProperty("endTime", epoch(day, LocalTime.parse(clock)) + LESSON_SECONDS);
                booking.addProperty("status", "1");
                booking.addProperty("speId", req.get("speId"));
                booking.addProperty("fromFree", fromFree);
                booking.addProperty("uuid", "");
                booking.addProperty("roomtoken", "");
                booking.addProperty("ctime", Store.now());
                store.list("bookings").add(booking);
            }
            return Reply.ok();
        });

        // My bookings, newest lesson first; type "spe" gives those of special courses.
        s.on("v2/user/my/subcourse", req -> {
            String uid = Store.str(store.user(req.require("uid")), "uid");
            boolean special = "spe".equals(req.get("type"));
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject booking : store.list("bookings")) {
                if (Store.str(booking, "uid").equals(uid) && !"-2".equals(Store.str(booking, "status"))
                        && special == Store.str(booking, "speId").length() > 0) {
                    mine.add(booking);
                }
            }
            mine.sort(Comparator.comparingLong((JsonObject b) -> Store.num(b, "start")).reversed());
            List<JsonObject> infos = new ArrayList<>();
            for (JsonObject booking : mine) {
                infos.add(bookingInfo(store, booking));
            }
            return Reply.ok(req.page(infos, 10));
        });

        // Lessons that have ended, newest first.
        s.on("v2/coursesub/history", req -> {
            String uid = Store.str(store.user(req.require("uid")), "uid");
            List<JsonObject> infos = new ArrayList<>();
            for (JsonObject booking : store.list("bookings")) {
                if (Store.str(booking, "uid").equals(uid) && "5".equals(status(booking))) {
                    infos.add(bookingInfo(store, booking));
                }
            }
            infos.sort(Comparator.comparingLong((JsonObject b) -> Store.num(b, "start")).reversed());
            return Reply.ok(req.page(infos, 10));
        });

        // Cancels a lesson that has not started: the slot is free again and the time given back.
        s.on("v2/coursesub/order/cancel", req -> {
            JsonObject booking = own(store, req);
            if (!"1".equals(status(booking))) {
                throw new Refusal(NOT_ALLOWED, "课程已开始或已取消，无法取消");
            }
            booking.addProperty("status", "-1");
            JsonObject account = store.account(Store.str(booking, "uid"));
            long fromFree = Store.num(booking, "fromFree");
            account.addProperty("free", Store.num(account, "free") + fromFree);
            account.addProperty("charge", Store.num(account, "charge") + LESSON_SECONDS - fromFree);
            account.addProperty("consume_total", Store.num(account, "consume_total") - LESSON_SECONDS);
            return Reply.ok();
        });

        // Removes a cancelled or ended lesson from my list.
        s.on("v2/coursesub/order/remove", req -> {
            JsonObject booking = own(store, req);
            String status = status(booking);
            if (!"-1".equals(status) && !"5".equals(status)) {
                throw new Refusal(NOT_ALLOWED, "请先取消预约");
            }
            booking.addProperty("status", "-2");
            return Reply.ok();
        });

        // The lesson room's tokens, from 5 minutes before the start until the end; the whiteboard
        // room made here is the one the replay shows later.
        s.on("v2/coursesub/token", req -> {
            JsonObject booking = own(store, req);
            String status = status(booking);
            if (!"1".equals(status) && !"3".equals(status)) {
                throw new Refusal(NOT_ALLOWED, "5".equals(status) ? "课程已结束" : "课程已取消");
            }
            if (Store.num(booking, "start") - Instant.now().getEpochSecond() > 5 * 60) {
                throw new Refusal(NOT_ALLOWED, "还未到上课时间");
            }
            if (Store.str(booking, "uuid").isEmpty()) {
                booking.addProperty("uuid", "room-" + Store.str(booking, "id"));
                booking.addProperty("roomtoken", token());
            }
            String expired = String.valueOf(Store.num(booking, "endTime"));
            JsonObject info = new JsonObject();
            info.addProperty("channelName", "subcourse_" + Store.str(booking, "id"));
            JsonObject white = new JsonObject();
            white.addProperty("uuid", Store.str(booking, "uuid"));
            white.addProperty("roomToken", Store.str(booking, "roomtoken"));
            white.addProperty("expired", expired);
            info.add("white", white);
            for (String name : new String[]{"rtc", "rtm"}) {
                JsonObject t = new JsonObject();
                t.addProperty("token", token());
                t.addProperty("expired", expired);
                info.add(name, t);
            }
            return Reply.ok(info);
        });

        s.on("/user/subjectlist", req -> {
            JsonArray subjects = new JsonArray();
            for (JsonObject subject : store.list("subjects")) {
                if (!UserEndpoints.validDegree(req.get("degree")) || serves(subject, req.get("degree"))) {
                    JsonObject info = subject.deepCopy();
                    info.remove("degrees");
                    subjects.add(info);
                }
            }
            return Reply.ok(subjects);
        });
    }

    // ---- slots

    private static long epoch(LocalDate day, LocalTime time) {
        return day.atTime(time).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    /** The day of an app date (epoch seconds or milliseconds); anything else is refused. */
    static LocalDate day(String date) {
        try {
            long value = Long.parseLong(date);
            Instant instant = date.length() > 10 ? Instant.ofEpochMilli(value) : Instant.ofEpochSecond(value);
            return instant.atZone(ZoneId.systemDefault()).toLocalDate();
        } catch (NumberFormatException e) {
            throw new Refusal(Refusal.BAD_PARAM, "日期错误");
        }
    }

    private static int period(String interval) {
        for (int p = 0; p < PERIODS.length; p++) {
            if (String.valueOf(p + 1).equals(interval)) {
                return p;
            }
        }
        throw new Refusal(Refusal.BAD_PARAM, "时间段错误");
    }

    private static boolean isSlot(String clock) {
        for (String[] period : SLOTS) {
            for (String slot : period) {
                if (slot.equals(clock)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String end(String clock) {
        return LocalTime.parse(clock).plusSeconds(LESSON_SECONDS).toString();
    }

    private static boolean past(LocalDate day, String clock) {
        return epoch(day, LocalTime.parse(clock)) <= Instant.now().getEpochSecond();
    }

    private static List<String> clocks(String hour) {
        List<String> clocks = new ArrayList<>();
        for (String clock : hour.split(",")) {
            if (!clock.trim().isEmpty() && !clocks.contains(clock.trim())) {
                clocks.add(clock.trim());
            }
        }
        return clocks;
    }

    /** The booking (not cancelled or removed) whose field (tid or uid) holds value at that slot. */
    private static JsonObject booking(Store store, String field, String value, LocalDate day, String clock) {
        for (JsonObject booking : store.list("bookings")) {
            if (Store.str(booking, field).equals(value) && Store.str(booking, "day").equals(day.toString())
                    && Store.str(booking, "clock").equals(clock) && isActive(booking)) {
                return booking;
            }
        }
        return null;
    }

    private static boolean isActive(JsonObject booking) {
        String status = Store.str(booking, "status");
        return !"-1".equals(status) && !"-2".equals(status);
    }

    private static boolean freeAt(Store store, JsonObject teacher, LocalDate day, List<String> clocks, String interval) {
        String tid = Store.str(teacher, "tid");
        if (!clocks.isEmpty()) {
            for (String clock : clocks) {
                if (!isSlot(clock) || past(day, clock) || booking(store, "tid", tid, day, clock) != null) {
                    return false;
                }
            }
            return true;
        }
        for (int p = 0; p < PERIODS.length; p++) {
            if (!interval.isEmpty() && !String.valueOf(p + 1).equals(interval)) {
                continue;
            }
            for (String clock : SLOTS[p]) {
                if (!past(day, clock) && booking(store, "tid", tid, day, clock) == null) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The clocks of hour, refused unless each is a future slot free for the teacher and the user. */
    private static List<String> checkSlots(Store store, JsonObject user, JsonObject teacher, LocalDate day, String hour) {
        List<String> clocks = clocks(hour);
        if (clocks.isEmpty()) {
            throw new Refusal(Refusal.MISSING_PARAM, "请选择预约时间段");
        }
        for (String clock : clocks) {
            if (!isSlot(clock) || day.isAfter(LocalDate.now().plusDays(DAYS - 1))) {
                throw new Refusal(Refusal.BAD_PARAM, "时间段错误");
            }
            if (past(day, clock)) {
                throw new Refusal(SLOT_TAKEN, clock + " 已过，请选择其他时间段");
            }
            if (booking(store, "tid", Store.str(teacher, "tid"), day, clock) != null) {
                throw new Refusal(SLOT_TAKEN, clock + " 已被预约，请选择其他时间段");
            }
            if (booking(store, "uid", Store.str(user, "uid"), day, clock) != null) {
                throw new Refusal(SLOT_TAKEN, clock + " 您已有预约");
            }
        }
        return clocks;
    }

    // ---- bookings

    /** "1" booked, "3" in class, "5" ended (kept: "-1" cancelled, "-2" removed). */
    private static String status(JsonObject booking) {
        String status = Store.str(booking, "status");
        if (!"1".equals(status)) {
            return status;
        }
        long now = Instant.now().getEpochSecond();
        if (now >= Store.num(booking, "endTime")) {
            return "5";
        }
        return now >= Store.num(booking, "start") ? "3" : "1";
    }

    /** The user's booking named by cid; another user's or an unknown one is refused. */
    private static JsonObject own(Store store, Request req) {
        String uid = Store.str(store.user(req.require("uid")), "uid");
        JsonObject booking = store.find("bookings", "id", req.require("cid"));
        if (booking == null || !Store.str(booking, "uid").equals(uid) || "-2".equals(Store.str(booking, "status"))) {
            throw new Refusal(Refusal.BAD_PARAM, "预约不存在");
        }
        return booking;
    }

    /** A booking as the app's MyApointmentInfo (and ApointmentHistoryInfo) reads it. */
    private static JsonObject bookingInfo(Store store, JsonObject booking) {
        JsonObject teacher = store.find("teachers", "tid", Store.str(booking, "tid"));
        JsonObject info = new JsonObject();
        for (String field : new String[]{"id", "uid", "tid", "uuid", "roomtoken", "start", "endTime"}) {
            info.addProperty(field, Store.str(booking, field));
        }
        info.addProperty("status", status(booking));
        info.addProperty("time_range", Store.str(booking, "clock") + "-" + end(Store.str(booking, "clock")));
        info.addProperty("audioUrl", "");
        info.addProperty("type", Store.str(booking, "speId").isEmpty() ? "1" : "spe");
        info.addProperty("durTime", LESSON_SECONDS);
        info.addProperty("nearTime", Math.max(0, Store.num(booking, "start") - Instant.now().getEpochSecond()));
        info.addProperty("isComment", 0);
        JsonObject teacherInfo = new JsonObject();
        for (String field : new String[]{"name", "icon", "title", "chatId"}) {
            teacherInfo.addProperty(field, teacher == null ? "" : Store.str(teacher, field));
        }
        String subject = teacher == null ? "" : subjectCode(Store.str(teacher, "subject"));
        teacherInfo.addProperty("subject", subject);
        info.add("teacherInfo", teacherInfo);
        if (!Store.str(booking, "speId").isEmpty()) {
            JsonObject special = store.find("specials", "id", Store.str(booking, "speId"));
            special = special == null ? new JsonObject() : special.deepCopy();
            special.addProperty("id", Store.str(booking, "speId"));
            if (!special.has("title")) {
                special.addProperty("title", "专题课");
            }
            if (!special.has("subject")) {
                special.addProperty("subject", subject);
            }
            info.add("special", special);
        }
        return info;
    }

    // ---- teachers, time, paging

    private static JsonObject teacher(Store store, String tid) {
        JsonObject teacher = store.find("teachers", "tid", tid);
        if (teacher == null) {
            throw new Refusal(Refusal.BAD_PARAM, "老师不存在");
        }
        return teacher;
    }

    /** A teacher as the app's TeacherInfo reads it (subject as the app's code). */
    private static JsonObject teacherInfo(JsonObject teacher) {
        JsonObject info = teacher.deepCopy();
        info.addProperty("subject", subjectCode(Store.str(teacher, "subject")));
        return info;
    }

    static String subjectCode(String name) {
        for (int i = 0; i < SUBJECT_NAMES.length; i++) {
            if (SUBJECT_NAMES[i].equals(name)) {
                return String.valueOf(10000 + i);
            }
        }
        return name;
    }

    /** Whether the item's "degrees" holds the grade. */
    private static boolean serves(JsonObject item, String degree) {
        JsonArray degrees = item.getAsJsonArray("degrees");
        if (degrees == null) {
            return true;
        }
        for (JsonElement d : degrees) {
            if (d.getAsString().equals(degree)) {
                return true;
            }
        }
        return false;
    }

    /** Seconds of answer time the user can spend: bought time, plus free time until it expires. */
    private static long available(Store store, String uid) {
        JsonObject account = store.account(uid);
        return Store.num(account, "charge") + freeSeconds(account);
    }

    private static long freeSeconds(JsonObject account) {
        String expire = Store.str(account, "expire");
        if (!expire.isEmpty() && LocalDate.parse(expire).isBefore(LocalDate.now())) {
            return 0;
        }
        return Store.num(account, "free");
    }

    /** Page "page" (from 1) of "size" items. */

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
