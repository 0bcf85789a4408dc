/*
 * Opens the special-course detail screen from an implicit intent carrying a teacher id and a
 * special id. It then waits until both the detail and its two comments have loaded, and checks the
 * teacher label, the subject, the title and the first comment.
 */
package com.renvenia.student.courses;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.renvenia.student.R;
import com.renvenia.student.activity.SpecialDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.base.BaseActivity;

/** Job 9: a special course opened from the end of a call: its detail, teacher and what students said of the teacher. */
public class SpecialCourseTest extends CoursesTestBase {

    @Test
    public void showsTheSpecialCourseWithItsTeacherAndComments() {
        logIn("13900000901", "5");
        BaseActivity host = host();
        Intent open = new Intent();
        open.putExtra("extra_tid", "2002");
        open.putExtra("speId", "6001");
        open.setAction("com.atfd.edu.special");
        open.setPackage(host.getPackageName());
        host.startActivity(open);
        // The host only records the start, so the recorded intent is built into a real activity,
        // which lets its extras reach onCreate.
        SpecialDetailActivity special = Robolectric.buildActivity(SpecialDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        // The asserts read both the detail and the comment list, so the wait holds until both are
        // filled.
        waitWithDelays(() -> special.specialDetail != null && special.comments.size() == 2);
        assertEquals("小学数学一级教师", ((TextView) special.findViewById(R.id.teacher_label_view)).getText().toString());
        assertEquals("科目:数学", ((TextView) special.findViewById(R.id.subject_tv_view)).getText().toString());
        assertEquals(true, special.tagTitleView.getText().toString().contains("分数应用题专题精讲"));
        assertEquals("孩子说老师讲得很慢很细。", special.comments.get(0).star_content);
    }
}
