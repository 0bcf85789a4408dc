/*
 * Drives the feedback screen and the customer service dialog end to end. A picture chosen through
 * the picker's result, a text and a contact are sent, and they must land in the server's feedback
 * record with the picture readable from OSS. A blank text must send nothing. The service dialog's
 * WeChat row must fill the clipboard and close the dialog.
 */
package com.renvenia.student.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renvenia.imagepicker.bean.ImageItem;
import com.renvenia.imagepicker.ui.ImageGridActivity;
import com.renvenia.student.R;
import com.renvenia.unit.activity.DialogServiceActivity;
import com.renvenia.unit.activity.FeedbackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import server.Store;

/** Job 25: feedback with pictures and a contact, and the customer service dialog. */
public class FeedbackTest extends ProfileTestBase {

    @Test
    public void feedbackWithAPictureAndAContactReachesTheServer() throws Exception {
        String uid = Store.str(login("13855550021"), "uid");
        File photo = picture("IMG_0021.jpg");
        FeedbackActivity feedback = open(FeedbackActivity.class, new Intent());
        RecyclerView pictures = feedback.findViewById(R.id.recycle_feedback_pic);
        // With no picture chosen yet the list holds only the add cell, so one child means that
        // cell is bound and can be tapped.
        waitUntil(() -> pictures.getChildCount() == 1);
        // The "add" cell opens the picker, which answers as its grid does.
        tap(pictures.getChildAt(0));
        Intent picker = shadowOf(feedback).getNextStartedActivityForResult().intent;
        assertEquals(ImageGridActivity.class.getName(), picker.getComponent().getClassName());
        ImageItem item = new ImageItem();
        item.path = photo.getPath();
        item.name = photo.getName();
        ArrayList<ImageItem> chosen = new ArrayList<>();
        chosen.add(item);
        // The result carries the chosen items under the same extra the grid activity answers with,
        // so the screen handles it as a real pick.
        shadowOf(feedback).receiveResult(picker, 1004, new Intent().putExtra("extra_result_items", chosen));
        // Two children means the chosen picture has joined the add cell.
        waitUntil(() -> pictures.getChildCount() == 2);

        feedback.contentEdit.setText("视频卡顿");
        feedback.emailEdit.setText("13855550021");
        tap(feedback.findViewById(R.id.tv_commit));
        // Finishing is the screen's sign that the send went through, so the server record is read
        // only after it.
        waitUntil(feedback::isFinishing);
        JsonObject sent = server.store.find("feedback", "uid", uid);
        assertEquals("视频卡顿", Store.str(sent, "content"));
        assertEquals("13855550021", Store.str(sent, "contact"));
        // The first image link must serve exactly the bytes of the original file, so the picture
        // is uploaded unchanged.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), fromOss(sent.getAsJsonArray("images").get(0).getAsString()));
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        String uid = Store.str(login("13855550022"), "uid");
        FeedbackActivity feedback = open(FeedbackActivity.class, new Intent());
        // Text made only of spaces counts as empty.
        feedback.contentEdit.setText("   ");
        feedback.emailEdit.setText("13855550022");
        tap(feedback.findViewById(R.id.tv_commit));
        // These checks run right after the tap. The screen neither closes nor shows its progress
        // dialog, and the server holds no feedback for this user.
        assertFalse(feedback.isFinishing());
        assertTrue(feedback.progressDialog == null || !feedback.progressDialog.isShowing());
        assertEquals(null, server.store.find("feedback", "uid", uid));
    }

    @Test
    public void serviceDialogCopiesTheServiceWechat() {
        ActivityController<DialogServiceActivity> service = Robolectric.buildActivity(DialogServiceActivity.class).setup();
        tap(service.get().dialog.findViewById(R.id.ll_service_wx));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the fixed service account, and the dialog activity closes once it has
        // been copied.
        assertEquals("vendortech", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(service.get().isFinishing());
    }
}
