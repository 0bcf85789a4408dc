/*
 * Covers both ways into the recorded-class web page. A class bought for the user is picked from
 * the video class list fragment; its course page loads with the buy bar hidden. A class fetched
 * from the class list API without buying shows the buy bar, and its button starts payment for that
 * lesson. Both tests finish the page load by calling the chrome client's progress callback at 100
 * themselves.
 */
package com.renvenia.student.courses;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.model.entity.LessonList;
import com.renvenia.model.entity.VideoClassListInfo;
import com.renvenia.student.R;
import com.renvenia.unit.activity.WebViewVideoClassActivity;

import org.junit.Test;

import java.time.Duration;

import app.api.CourseApi2;
import app.base.BaseActivity;
import app.student.ui.VideoClassListFragment;

/** Job 11: recorded video classes, bought (in "my courses") and not bought (from the class list). */
public class VideoClassTest extends CoursesTestBase {

    @Test
    public void aBoughtClassOpensFromMyCoursesWithoutTheBuyBar() {
        logIn("13900001101", "2");
        // Buys class 4001 for this user before the list loads, so the list shows it as its single
        // entry.
        buy(uid, "20", "4001");
        BaseActivity host = host();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, VideoClassListFragment.newInstance()).commitNow();
        VideoClassListFragment tab = (VideoClassListFragment) host.getSupportFragmentManager().getFragments().get(0);

        waitUntil(() -> tab.videoList.size() == 1);
        // Runs the main looper for 100 ms of fake time so the RecyclerView lays out its rows;
        // before that, findViewHolderForAdapterPosition(0) can return null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = tab.getView().findViewById(R.id.recyclerview);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        WebViewVideoClassActivity page = startNext(host, WebViewVideoClassActivity.class);
        assertEquals("http://127.0.0.1:" + server.port() + "/h5/fromapp/jxh/course/index.html?id=4001",
                shadowOf((android.webkit.WebView) page.webView.getView()).getLastLoadedUrl());
        // Reports the page as fully loaded, the point after which the buy bar is checked.
        page.chromeClient.onProgressChanged(page.webView, 100);
        assertEquals(View.GONE, page.buyLayout.getVisibility());
    }

    @Test
    public void aClassNotBoughtShowsTheBuyBarWhichLeadsToPayment() {
        logIn("13900001102", "4");
        // A one-slot box that the callback fills; waitUntil polls it because the reply arrives
        // asynchronously.
        Object[] classes = {null};
        CourseApi2.getVideoClassList(1, 10, into(classes));
        waitUntil(() -> classes[0] != null);
        LessonList lesson = ((VideoClassListInfo) classes[0]).list.get(0);
        assertEquals("4002", lesson.id);
        BaseActivity host = host();
        WebViewVideoClassActivity.launch(host, lesson, lesson.title);
        WebViewVideoClassActivity page = startNext(host, WebViewVideoClassActivity.class);

        // Same progress report as in the first test, but here the lesson is not bought, so the bar
        // must show.
        page.chromeClient.onProgressChanged(page.webView, 100);
        assertEquals(View.VISIBLE, page.buyLayout.getVisibility());
        tap(page.findViewById(R.id.tv_to_buy));
        Intent pay = shadowOf(page).getNextStartedActivity();
        assertEquals("com.atfd.edu.payVideoClass", pay.getAction());
        assertEquals("4002", ((LessonList) pay.getSerializableExtra("payInfo")).id);
    }
}
