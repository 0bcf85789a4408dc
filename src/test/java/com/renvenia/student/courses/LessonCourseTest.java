/*
 * Opens light-course detail screens through LessonDetailActivity.launch from a host and taps
 * lesson rows to see where each tap leads. For course 3001 a tap first starts PayLessonActivity;
 * after buy records a paid order, the course is opened again, the exchange bar is hidden and a tap
 * starts VideoPlayerActivity with the lesson's URL. Course 3002 plays with no purchase. open waits
 * for the section fragments and a filled list, and tapLesson lets the looper lay out rows before
 * tapping.
 */
package com.renvenia.student.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.student.R;
import com.renvenia.student.activity.LessonDetailActivity;
import com.renvenia.student.activity.PayLessonActivity;
import com.renvenia.unit.activity.VideoPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import app.base.BaseActivity;
import app.student.ui.LessonListFragment2;

/** Job 10: a light course's sections and lessons; a lesson plays once the course is bought or when it is free, else it leads to payment. */
public class LessonCourseTest extends CoursesTestBase {

    @Test
    public void aLessonLeadsToPaymentUntilTheCourseIsBoughtThenPlays() {
        logIn("13900001001", "3");
        LessonDetailActivity course = open("3001", 2);
        // The exchange bar shows while the course has not been bought.
        assertEquals(View.VISIBLE, course.findViewById(R.id.ll_exchange).getVisibility());
        View first = holder(((LessonListFragment2) course.fragments.get(course.currentPage)).recyclerView, 0);
        TextView title = first.findViewById(R.id.lesson_title);
        assertEquals("第1节  认识秒", title.getText().toString());
        assertEquals(View.VISIBLE, title.getVisibility());
        tapLesson(course, 0);
        Intent pay = shadowOf(course).getNextStartedActivity();
        assertEquals(PayLessonActivity.class.getName(), pay.getComponent().getClassName());

        // The course is opened again after the order exists, so the new screen loads with the
        // purchase in place.
        buy(uid, "6", "3001");
        course = open("3001", 2);
        assertEquals(View.GONE, course.findViewById(R.id.ll_exchange).getVisibility());
        tapLesson(course, 1);
        // course is reassigned above, so the lambdas need this unchanging copy to capture.
        LessonDetailActivity shown = course;
        waitWithDelays(() -> shadowOf(shown).peekNextStartedActivity() != null);
        Intent play = shadowOf(course).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("https://media.tutoring.example/video/v3102.mp4", play.getStringExtra("_url"));
        // The screen also records the id of the video that was played.
        waitWithDelays(() -> "v3102".equals(shown.currentVideoId));
    }

    @Test
    public void aLessonOfAFreeCoursePlaysWithoutBuying() {
        logIn("13900001002", "8");
        LessonDetailActivity course = open("3002", 1);
        assertEquals(View.GONE, course.findViewById(R.id.ll_exchange).getVisibility());
        tapLesson(course, 0);
        waitWithDelays(() -> shadowOf(course).peekNextStartedActivity() != null);
        Intent play = shadowOf(course).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("https://media.tutoring.example/video/v3301.mp4", play.getStringExtra("_url"));
    }

    /**
     * sections is the expected number of section fragments: 2 for course 3001 and 1 for 3002.
     */
    private static LessonDetailActivity open(String bookId, int sections) {
        BaseActivity host = host();
        // launch only starts the activity from the host; the intent is taken back from the host's
        // shadow and built here, so the test holds the instance.
        LessonDetailActivity.launch(host, "轻课", bookId, "");
        Intent intent = shadowOf(host).getNextStartedActivity();
        LessonDetailActivity course = Robolectric.buildActivity(LessonDetailActivity.class, intent).setup().get();
        waitUntil(() -> course.fragments.size() == sections);
        // The list fills after delayed posts, so waitWithDelays runs them while checking that the
        // current tab's adapter is set and not empty.
        waitWithDelays(() -> {
            LessonListFragment2 tab = (LessonListFragment2) course.fragments.get(course.currentPage);
            return tab.adapter != null && !tab.adapter.isEmpty();
        });
        return course;
    }

    private static void tapLesson(LessonDetailActivity course, int position) {
        LessonListFragment2 tab = (LessonListFragment2) course.fragments.get(course.currentPage);
        // 100 ms of looper time lets the rows lay out so the view holder exists; assertNotNull
        // then fails plainly instead of with a NullPointerException.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = tab.recyclerView;
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertNotNull(row);
        tap(row.itemView.findViewById(R.id.section_lesson_container));
    }
}
