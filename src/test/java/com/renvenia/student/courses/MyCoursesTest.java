/*
 * Records a paid light-course order for a student and hosts the light-courses tab in a plain
 * screen. It checks that the list shows that one course and that tapping the course starts
 * LessonDetailActivity with the course id in "mId".
 */
package com.renvenia.student.courses;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.student.R;
import com.renvenia.student.activity.LessonDetailActivity;

import org.junit.Test;

import java.time.Duration;

import app.base.BaseActivity;
import app.student.ui.CourseListFragment;

/** "My courses", light courses tab: the courses the student bought, each opening its detail. */
public class MyCoursesTest extends CoursesTestBase {

    @Test
    public void listsTheBoughtLightCoursesAndOpensOne() {
        logIn("13900001003", "3");
        // The order is added before the tab loads, so the first load already includes it.
        buy(uid, "6", "3001");
        BaseActivity host = host();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, CourseListFragment.newInstance()).commitNow();
        // The tab is read back from the fragment manager as the only fragment that was added.
        CourseListFragment tab = (CourseListFragment) host.getSupportFragmentManager().getFragments().get(0);

        waitWithDelays(() -> tab.courses.size() == 1);
        assertEquals("三年级数学同步轻课（上）", tab.courses.get(0).title);
        // Idling lets the row lay out before its view holder is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView);
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(LessonDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3001", detail.getStringExtra("mId"));
    }
}
