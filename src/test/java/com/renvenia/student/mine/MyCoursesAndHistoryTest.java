/*
 * Tests the first tab of the service history, a `HistoryFragment` taken from the pager's
 * `TabPagerAdapter`, which lists the student's ended calls from the server store. Each row shows
 * the call's length, teacher and subject. A rate button appears only on calls not yet rated, and
 * the detail button opens the replay with the call's whiteboard room, token and audio. Calls that
 * never started or are still running are left out.
 */
package com.renvenia.student.mine;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renvenia.student.R;
import com.renvenia.student.activity.MyNewHistoryActivity;
import com.renvenia.unit.activity.ReplayPageActivity;
import com.renvenia.unit.netease.activity.ChatEndActivity;

import org.junit.Test;

import app.student.ui.HistoryFragment;
import app.ui.adapter.TabPagerAdapter;

/** My courses and service history (job 18): each tab's list from the server, and where its items lead. */
public class MyCoursesAndHistoryTest extends MineTestBase {

    @Test
    public void answeredQuestionsListTheCallsAndOpenTheReplayOrTheRating() {
        logIn(newMobile());
        // The first call is rated before the list loads, so its row must not offer rating.
        JsonObject rated = endedCall("2001", 125);
        rate(rated, "讲得好");
        JsonObject call = endedCall("2003", 541);
        // `sub` carries the call's audio URL, which the replay receives as `_audio_url`.
        call.addProperty("sub", "https://media.tutoring.example/calls/1.mp3");

        MyNewHistoryActivity history = open(MyNewHistoryActivity.class, new Intent());
        HistoryFragment questions = (HistoryFragment) ((TabPagerAdapter) history.viewPager.getAdapter()).getItem(0);
        waitUntil(() -> questions.historyList.size() == 2);
        RecyclerView list = questions.recyclerView;

        // Newest first; only the call not rated yet offers to rate the teacher.
        View row = holder(list, 0);
        // 541 seconds is 9 minutes 1 second but shows as 10 minutes, so a part minute counts as a
        // whole one.
        assertEquals("共10分钟", text(row, R.id.duration));
        assertEquals(View.VISIBLE, row.findViewById(R.id.comment_tag).getVisibility());
        assertEquals("王静", text(holder(list, 1), R.id.teacher_name));
        assertEquals("科目：语文", text(holder(list, 1), R.id.subject));
        assertEquals(View.GONE, holder(list, 1).findViewById(R.id.comment_tag).getVisibility());

        // The rate button opens the rating screen for this call's cid.
        tap(row.findViewById(R.id.comment_tag));
        Intent end = started(ChatEndActivity.class);
        assertEquals(call.get("cid").getAsString(), end.getStringExtra("EXTRA_CID"));

        // The replay gets the whiteboard uuid and token that `endedCall` names "room-<cid>" and
        // "WHITE-<cid>".
        tap(row.findViewById(R.id.button_detail));
        Intent replay = started(ReplayPageActivity.class);
        assertEquals("room-" + call.get("cid").getAsString(), replay.getStringExtra("_uuid"));
        assertEquals("WHITE-" + call.get("cid").getAsString(), replay.getStringExtra("_room_token"));
        assertEquals("https://media.tutoring.example/calls/1.mp3", replay.getStringExtra("_audio_url"));
    }

    @Test
    public void callsThatNeverStartedOrStillRunAreNotInTheHistory() {
        logIn(newMobile());
        // `endedCall` returns the same object it added to the store, so changing the status here
        // changes what the server lists.
        endedCall("2001", 0).addProperty("status", "bStartEnd");
        endedCall("2002", 0).addProperty("status", "start");

        MyNewHistoryActivity history = open(MyNewHistoryActivity.class, new Intent());
        HistoryFragment questions = (HistoryFragment) ((TabPagerAdapter) history.viewPager.getAdapter()).getItem(0);
        waitUntil(() -> !questions.refreshLayout.isRefreshing());
        assertEquals(0, questions.historyList.size());
        // With nothing to list, the fragment shows its empty layout once loading stops.
        assertEquals(View.VISIBLE, questions.emptyLayout.getVisibility());
    }
}
