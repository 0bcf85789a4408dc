/*
 * Drives the student app's booking screens under Robolectric, then checks the results in the
 * server store's "bookings" list and in the screens that follow. Most tests log a new user in,
 * open a screen with start, tap rows found with holder, and use waitUntil until the asynchronous
 * loads settle. Day, eveningTeacher and bookTomorrow reach the two booking paths, and confirm
 * accepts the summary dialog. The lesson helper writes a booking straight into the store, so the
 * my-bookings tests need no booking flow, and bookings reads the store back by user id and status.
 */
package com.renvenia.student.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renvenia.student.AppTestBase;
import com.renvenia.student.R;
import com.renvenia.student.activity.ApointmentByTimeActivity;
import com.renvenia.student.activity.ApointmentNewActivity;
import com.renvenia.student.activity.ApointmentOTOActivity;
import com.renvenia.student.activity.ApointmentSuccessActivity;
import com.renvenia.student.activity.IMChatActivity;
import com.renvenia.unit.activity.DialogBindPhoneActivity;
import com.renvenia.unit.activity.ReplayPageActivity;
import com.renvenia.unit.netease.activity.ApointmentRoomActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import app.api.AccountHelper;
import app.base.BaseActivity;
import app.student.ui.AppointmentNewFragment;
import app.student.ui.AppointmentTimeFragment;
import app.student.ui.MyAppointmentFragment;
import app.student.ui.TeacherListFragment2;
import app.ui.adapter.TimeSlotAdapter;
import app.ui.adapter.TypeAppointmentAdapter;
import server.Store;

/** Job 8: booking 1-to-1 lessons by teacher and by time, my bookings, and the rules they rest on. */
public class BookingTest extends AppTestBase {

    @Test
    public void teachersFilteredBySubject() {
        logIn(newMobile());
        ApointmentOTOActivity activity = start(ApointmentOTOActivity.class, new Intent());
        // Waits for the subject filter items and for the full unfiltered list of eight teachers,
        // so the later count of 2 comes from the filter alone.
        waitUntil(() -> activity.subjectItems != null && activity.teachers.size() == 8);

        tap(activity.findViewById(R.id.filter_item_subject));
        int maths = 0;
        // Finds the maths entry's position by its title; if no entry matches, get runs past the
        // end and throws, which fails the test.
        while (!activity.subjectItems.get(maths).getTitle().equals("数学")) {
            maths++;
        }
        // The subject options are tapped through the activity's timeRecycler, at the index found
        // in subjectItems.
        tap(holder(activity.timeRecycler, maths));

        // The two maths teachers of data.json.
        waitUntil(() -> activity.teachers.size() == 2);
        assertEquals("数学", ((TextView) activity.findViewById(R.id.filter_value_subject)).getText().toString());
        assertEquals("2002", activity.teachers.get(0).tid);
        assertEquals("2004", activity.teachers.get(1).tid);
    }

    @Test
    public void bookTeacherByDateThenChat() {
        String uid = logIn(newMobile());
        Day day = new Day("2003");
        assertEquals("英语", day.activity.subJectTv.getText().toString());
        // The slot's title is read before the tap, because that clock string is what the stored
        // booking and the success page must show.
        String clock = day.slots.items.get(day.firstFree()).title;
        tap(holder(day.grid, day.firstFree()));
        // One picked slot adds up to one lesson in the total line.
        assertEquals("总计:1课时", day.activity.zongjiTv.getText().toString());
        tap(day.activity.findViewById(R.id.go_apoint));
        // Here the go button brings up the summary dialog, and the booking is made once confirm
        // taps that dialog's enough button.
        confirm();

        // The activity finishing marks a completed booking, so the store is read only after that.
        waitUntil(() -> day.activity.isFinishing());
        assertEquals(1, bookings(uid, "1").size());
        assertEquals("2003", Store.str(bookings(uid, "1").get(0), "tid"));
        assertEquals(clock, Store.str(bookings(uid, "1").get(0), "clock"));

        // The success page offers the chat with the teacher.
        Intent success = shadowOf(day.activity).getNextStartedActivity();
        assertEquals(ApointmentSuccessActivity.class.getName(), success.getComponent().getClassName());
        ApointmentSuccessActivity done = start(ApointmentSuccessActivity.class, success);
        // The time line holds a range that begins with the booked clock, so a 09:00 slot must show
        // "09:00-".
        assertTrue(((TextView) done.findViewById(R.id.tv_apointment_time)).getText().toString().contains(clock + "-"));
        tap(done.findViewById(R.id.btn_apointsuccess));
        Intent chat = shadowOf(done).getNextStartedActivity();
        assertEquals(IMChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("2003", chat.getStringExtra(""));
    }

    @Test
    public void bookByTimeSlotThenTeacher() {
        String uid = logIn(newMobile());
        ApointmentByTimeActivity activity = start(ApointmentByTimeActivity.class, new Intent());
        // eveningTeacher leaves tomorrow's 18:00 slot picked and returns the first listed
        // teacher's row.
        View teacher = eveningTeacher(activity);
        String name = ((TextView) teacher.findViewById(R.id.tv_name)).getText().toString();
        // On this screen the row's tv_chat button starts the booking for the picked slot, and
        // confirm accepts the dialog it raises.
        tap(teacher.findViewById(R.id.tv_chat));
        confirm();

        waitUntil(() -> bookings(uid, "1").size() == 1);
        JsonObject booking = bookings(uid, "1").get(0);
        assertEquals("18:00", Store.str(booking, "clock"));
        // The booking stores only the teacher id, so the shown name is checked by looking the
        // teacher up in the store's teachers list and comparing its title.
        assertEquals(name, Store.str(server.store.find("teachers", "tid", Store.str(booking, "tid")), "title"));
        waitUntil(() -> activity.isFinishing());
    }

    @Test
    public void bookingWithoutPhoneAsksToBindOne() {
        // A WeChat user has no phone number yet.
        Object[] in = new Object[1];
        // The login result is awaited through in[0], because a one-element array lets the lambda
        // see a value that is set later.
        AccountHelper.getInstance().loginWithThirdParty("code-" + newMobile(), "wechat", into(in));
        waitUntil(() -> in[0] != null);
        ApointmentByTimeActivity activity = start(ApointmentByTimeActivity.class, new Intent());
        tap(eveningTeacher(activity).findViewById(R.id.tv_chat));

        // A user without a phone is sent to the bind-phone screen when they tap, instead of going
        // on to booking.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DialogBindPhoneActivity.class.getName(), next.getComponent().getClassName());
        // This passes both when no dialog was ever shown and when one was shown and then closed.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bookedSlotCannotBeBookedTwice() {
        // Student B picks a slot; meanwhile student A books it; B's booking is refused.
        String mobileB = newMobile();
        String uidB = logIn(mobileB);
        Day day = new Day("2004");
        // B only picks the slot on B's screen, so nothing is reserved yet and another user still
        // sees the slot as free.
        int slot = day.firstFree();
        tap(holder(day.grid, slot));

        logIn(newMobile());
        // A's new Day has no selection, so its first free slot is the same index B picked, and
        // bookTomorrow returns that slot's clock.
        assertEquals(day.slots.items.get(slot).title, bookTomorrow("2004"));

        // Logging in again with B's number makes B the current user, while B's old Day still holds
        // the earlier pick.
        logIn(mobileB);
        tap(day.activity.findViewById(R.id.go_apoint));
        String clock = day.slots.items.get(slot).title;
        // No confirm is tapped here: the refusal toast is awaited straight after the go button,
        // and it names the clock that was taken.
        waitUntil(() -> (clock + " 已被预约，请选择其他时间段").equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(bookings(uidB, "1").isEmpty());

        // Opened again, the slot shows as taken and cannot be picked.
        Day again = new Day("2004");
        // A new Day reloads the slots, so the same index now carries the taken label.
        assertEquals("被约", ((TextView) holder(again.grid, slot).findViewById(R.id.tv_item_title)).getText().toString());
        tap(holder(again.grid, slot));
        // Tapping the taken slot leaves nothing selected in tomorrow's fragment, which is index 1
        // of fragments.
        assertEquals(0, ((AppointmentNewFragment) again.activity.fragments.get(1)).getSelectedCount());
    }

    @Test
    public void notEnoughTimeShowsRechargeAndIsRefused() {
        // A new user's 30 free minutes pay for one lesson, not two.
        String uid = logIn(newMobile());
        Day day = new Day("2005");
        tap(holder(day.grid, day.firstFree()));
        // firstFree skips slots that are already selected, so this call returns the next free
        // slot: if slot 0 is taken and 1 and 2 are free, the two taps pick 1 and then 2.
        tap(holder(day.grid, day.firstFree()));
        assertEquals("总计:2课时", day.activity.zongjiTv.getText().toString());
        tap(day.activity.findViewById(R.id.go_apoint));
        // With too little time left, the dialog shows its recharge part; confirm below still taps
        // enough, to check that the refusal also comes after acceptance and not only from what the
        // dialog shows.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.recharge).getVisibility());
        confirm();

        waitUntil(() -> "剩余时长不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(bookings(uid, "1").isEmpty());
    }

    @Test
    public void cancelledBookingFreesItsSlot() {
        String uid = logIn(newMobile());
        // The clock is kept so the test can show later that the cancelled slot opens up for the
        // next user.
        String clock = bookTomorrow("2006");
        MyAppointmentFragment mine = myBookings();
        waitUntil(() -> mine.appointments.size() == 1);

        // The badge of a lesson still to come cancels it, after asking.
        tap(holder(mine.recyclerView, 0).findViewById(R.id.iv_not_work));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // In this dialog, tv_back is the button that carries out the cancel.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_back));
        waitUntil(() -> "-1".equals(mine.appointments.get(0).status));
        assertEquals("课程已取消", ((TextView) holder(mine.recyclerView, 0).findViewById(R.id.tv_status)).getText().toString());
        assertEquals(1, bookings(uid, "-1").size());

        // Someone else can now book that slot.
        logIn(newMobile());
        // A second user's first free slot with teacher 2006 tomorrow is the cancelled one again.
        assertEquals(clock, bookTomorrow("2006"));
    }

    @Test
    public void enterLessonRoom() {
        String uid = logIn(newMobile());
        // A lesson that starts in two minutes (data.json's slots are fixed times of day).
        JsonObject lesson = lesson(uid, LocalDateTime.now().plusMinutes(2));
        MyAppointmentFragment mine = myBookings();
        waitUntil(() -> mine.appointments.size() == 1);
        TextView enter = holder(mine.recyclerView, 0).findViewById(R.id.tv_enter_class_status);
        assertEquals(View.VISIBLE, enter.getVisibility());
        assertTrue(enter.getText().toString().endsWith("进入教室"));
        // The permission is granted before the tap, so entering the room does not run into a
        // missing RECORD_AUDIO permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        tap(enter);

        // The room is started some time after the tap, so the test waits for a started intent
        // instead of reading it at once.
        waitUntil(() -> shadowOf(mine.getActivity()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(mine.getActivity()).getNextStartedActivity();
        assertEquals(ApointmentRoomActivity.class.getName(), intent.getComponent().getClassName());
        // The room is built from the captured intent, so it gets that intent's extras.
        ApointmentRoomActivity room = start(ApointmentRoomActivity.class, intent);
        // In the room: the whiteboard joined and the quick messages arrived.
        waitUntil(() -> room.findViewById(R.id.ll_join).getVisibility() == View.GONE
                && room.findViewById(R.id.iv_send_im).getVisibility() == View.VISIBLE);
        // The lesson helper set no uuid, so this value was written into the stored lesson while
        // entering: room- followed by the booking id, for example "room-50001" for id 50001.
        assertEquals("room-" + Store.str(lesson, "id"), Store.str(lesson, "uuid"));
    }

    @Test
    public void replayOfAPastLesson() {
        String uid = logIn(newMobile());
        // Yesterday's lesson, held in its whiteboard room.
        JsonObject lesson = lesson(uid, LocalDateTime.now().minusDays(1));
        // No one entered this lesson, so its room values are set by hand in the room- and token-
        // plus id form.
        lesson.addProperty("uuid", "room-" + Store.str(lesson, "id"));
        lesson.addProperty("roomtoken", "token-" + Store.str(lesson, "id"));

        MyAppointmentFragment mine = myBookings();
        waitUntil(() -> mine.appointments.size() == 1);
        // The list reports status "5" for yesterday's lesson, although the lesson helper stored
        // "1".
        assertEquals("5", mine.appointments.get(0).status);
        tap(holder(mine.recyclerView, 0).findViewById(R.id.tv_video_replay));

        Intent intent = shadowOf(mine.getActivity()).getNextStartedActivity();
        assertEquals(ReplayPageActivity.class.getName(), intent.getComponent().getClassName());
        ReplayPageActivity replay = start(ReplayPageActivity.class, intent);
        // replay.room being set shows the room has loaded; only after that are the state text and
        // the play button read.
        waitUntil(() -> replay.room != null);
        assertEquals("本节课暂无录音", ((TextView) replay.findViewById(R.id.replay_state)).getText().toString());
        assertEquals(View.GONE, replay.findViewById(R.id.replay_play).getVisibility());
    }

    // ---- helpers

    /** ApointmentNewActivity for a teacher, showing tomorrow's slots. */
    static class Day {
        /**
         * The activity, tomorrow's slot grid and the grid's adapter are found once, so every tap
         * and read goes to the same views.
         */
        final ApointmentNewActivity activity;
        final RecyclerView grid;
        final TypeAppointmentAdapter slots;

        /**
         * The waits guard against reading views before the asynchronous loads fill them: first the
         * seven fragments, then the 18 slots of the page at index 1.
         */
        Day(String tid) {
            Intent intent = new Intent();
            intent.putExtra("extra_tid", tid);
            activity = start(ApointmentNewActivity.class, intent);
            waitUntil(() -> activity.fragments.size() == 7);
            // Page 1 is the page whose fragment view must exist before getView is called on the
            // next line.
            activity.vp.setCurrentItem(1);
            grid = ((AppointmentNewFragment) activity.fragments.get(1)).getView().findViewById(R.id.recycler_view);
            slots = (TypeAppointmentAdapter) grid.getAdapter();
            waitUntil(() -> slots.getItemCount() == 18);
        }

        /**
         * Returns the first slot that is open (state true) and not already picked on this screen;
         * if none is left, get throws past the end.
         */
        int firstFree() {
            int i = 0;
            while (!slots.items.get(i).state || slots.items.get(i).isSelected) {
                i++;
            }
            return i;
        }
    }

    /** By time: tomorrow evening's first slot (18:00) picked; the first teacher free then. */
    static View eveningTeacher(ApointmentByTimeActivity activity) {
        // mAdapter is set only after the screen has loaded; the radio group and pagers are used
        // after that.
        waitUntil(() -> activity.mAdapter != null);
        ((RadioButton) activity.rg.getChildAt(1)).setChecked(true);
        activity.topVp.setCurrentItem(2);
        AppointmentTimeFragment evening = (AppointmentTimeFragment) activity.adapter.getItem(2);
        waitUntil(() -> evening.getView() != null);
        RecyclerView grid = evening.getView().findViewById(R.id.recycler_view);
        // The evening grid has six slots, and the first is checked to be 18:00 before it is
        // tapped.
        waitUntil(() -> grid.getAdapter().getItemCount() == 6);
        assertEquals("18:00", ((TimeSlotAdapter) grid.getAdapter()).slots.get(0).clock);
        tap(holder(grid, 0).findViewById(R.id.button_name));

        TeacherListFragment2 teachers = (TeacherListFragment2) activity.mAdapter.getItem(0);
        RecyclerView list = teachers.getView().findViewById(R.id.list_teachers);
        // Waiting for more than one teacher makes sure the list has loaded before row 0 is
        // returned.
        waitUntil(() -> list.getAdapter().getItemCount() > 1);
        return holder(list, 0);
    }

    /** My bookings (the 约课 tab of MyNewCourseActivity), in a screen of its own. */
    static MyAppointmentFragment myBookings() {
        // A bare BaseActivity hosts the fragment, and commitNow runs the transaction at once, so
        // the fragment's view exists when this method returns.
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        MyAppointmentFragment mine = MyAppointmentFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        return mine;
    }

    /** A booked lesson of teacher 2007 at the given time, added to the server's bookings. */
    static JsonObject lesson(String uid, LocalDateTime at) {
        // Dropping seconds and nanos keeps the clock to the minute: 14:07:33.5 gives "14:07", and
        // start falls on that minute.
        LocalDateTime start = at.withSecond(0).withNano(0);
        // The system default zone matches the zone LocalDateTime.now uses in the callers.
        long epoch = start.atZone(ZoneId.systemDefault()).toEpochSecond();
        JsonObject lesson = new JsonObject();
        lesson.addProperty("id", server.store.nextId("bookings", "id", 50001));
        lesson.addProperty("uid", uid);
        lesson.addProperty("tid", "2007");
        lesson.addProperty("day", start.toLocalDate().toString());
        lesson.addProperty("clock", start.toLocalTime().toString());
        lesson.addProperty("start", epoch);
        // The end is 1800 seconds, that is thirty minutes, after the start.
        lesson.addProperty("endTime", epoch + 1800);
        // Status "1" is the status that bookings(uid, "1") reads for booked lessons.
        lesson.addProperty("status", "1");
        // Added straight to the store's list, so changes the caller makes to the returned object,
        // as the replay test does, show in the store.
        server.store.list("bookings").add(lesson);
        return lesson;
    }

    /** Books tomorrow's first open slot of the teacher for the current user; gives its clock. */
    static String bookTomorrow(String tid) {
        // The uid is read before booking, so the wait below checks this user's bookings.
        String uid = AccountHelper.getInstance().getCurrentUser().uid;
        Day day = new Day(tid);
        tap(holder(day.grid, day.firstFree()));
        tap(day.activity.findViewById(R.id.go_apoint));
        confirm();
        // The user must have no other status "1" booking; if they already had one, the count would
        // never equal 1 and the wait would never match.
        waitUntil(() -> bookings(uid, "1").size() == 1);
        return Store.str(bookings(uid, "1").get(0), "clock");
    }

    /**
     * setClass points the intent at the given type, so both empty intents and captured ones start
     * the wanted activity, and setup runs it up to resumed.
     */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        waitUntil(() -> true);
        return activity;
    }

    /** The row at position, scrolled into view and laid out by the screen. */
    /** The confirmation dialog's "enough" button books what it sums up. */
    static void confirm() {
        // Waits for a showing dialog that has the enough button, so a different dialog that shows
        // first is not the one tapped.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.enough) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.enough));
    }

    /**
     * Collects the user's bookings whose status string matches exactly, in store order.
     */
    static List<JsonObject> bookings(String uid, String status) {
        List<JsonObject> found = new ArrayList<>();
        // A copy: the server may be adding one while the test looks.
        for (JsonObject booking : server.store.list("bookings").toArray(new JsonObject[0])) {
            if (Store.str(booking, "uid").equals(uid) && Store.str(booking, "status").equals(status)) {
                found.add(booking);
            }
        }
        return found;
    }
}
