/*
 * Checks the pop-ups the main screen shows on opening, each switched on by a test that copies the
 * default data into its own server with ownServer and edits it. A dialog is found with dialogWith,
 * which waits until a showing dialog contains a given view. Taps are then checked by the intent
 * the app starts and by whether the dialog has closed.
 */
package com.renvenia.student.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renvenia.student.R;
import com.renvenia.student.activity.MainContentActivity;
import com.renvenia.unit.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.storage.FilePaths;
import server.Reply;

/** What the main screen shows when it opens: the update, the spread alert, the ad, the guide video. */
public class MainScreenTest extends HomeTestBase {

    @Test
    public void forcedUpdateDownloadsTheApkAndHandsItToTheInstaller() throws Exception {
        // The APK route is set on the shared server, while the update data comes from the test's
        // own server; the update link carries the APK's full address in its apk parameter.
        server.on("/download/student-1.1.0.apk", req -> Reply.raw("apk 1.1.0"));
        String apkUrl = server.baseUrl() + "/download/student-1.1.0.apk";
        ownServer(d -> {
            JsonObject update = d.getAsJsonObject("common").getAsJsonObject("versionUpdate");
            update.addProperty("isShow", true);
            // Setting confirm makes the update forced, which the non-cancelable dialog below
            // reflects.
            update.addProperty("confirm", true);
            update.addProperty("versionNum", "1.1.0");
            JsonArray log = new JsonArray();
            log.add("录播课上线");
            log.add("修复已知问题");
            update.add("versionLog", log);
            // The version log has two lines and is shown joined by a newline.
            update.addProperty("uri", "https://www.edu-service.example/app/download?apk=" + apkUrl);
        });
        logIn("13822220001", "5");
        // The device's app folder lies on its external storage, as on a phone.
        ShadowEnvironment.setExternalStorageDirectory(new File(FilePaths.getStorageDir()).getParentFile().toPath());
        openMain();

        Dialog update = dialogWith(R.id.txt_version_log);
        assertEquals("1.1.0", ((TextView) update.findViewById(R.id.txt_version)).getText().toString());
        assertEquals("录播课上线\n修复已知问题", ((TextView) update.findViewById(R.id.txt_version_log)).getText().toString());
        // A forced update cannot be dismissed with the back key or by tapping outside.
        assertFalse(shadowOf(update).isCancelable());

        // Confirming switches the dialog to its progress view and title before the download ends.
        tap(update.findViewById(R.id.tv_ok));
        assertEquals(View.VISIBLE, update.findViewById(R.id.ll_progress).getVisibility());
        assertEquals("正在下载新版本", ((TextView) update.findViewById(R.id.txt_dialog_title)).getText().toString());
        // The download finishes with a VIEW intent of the APK type, and the progress then reads
        // 100%.
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("100%", ((TextView) update.findViewById(R.id.tv_progress)).getText().toString());
        // The file is looked up in the download folder by the last segment of the install intent's
        // uri.
        File apk = new File(FilePaths.getDownloadDir(), install.getData().getLastPathSegment());
        // The saved file holds exactly the body the server sent, quotes included.
        assertEquals("\"apk 1.1.0\"", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void updateFromTheStoreOpensItsPageAndMayBeDismissed() throws Exception {
        // Without confirm, and with a link to the store page instead of an APK, the update is
        // optional.
        ownServer(d -> {
            JsonObject update = d.getAsJsonObject("common").getAsJsonObject("versionUpdate");
            update.addProperty("isShow", true);
            update.addProperty("versionNum", "1.1.0");
            update.add("versionLog", new JsonArray());
            update.addProperty("uri", "https://www.edu-service.example/app/downappMarket");
        });
        logIn("13822220006", "5");
        openMain();

        Dialog update = dialogWith(R.id.txt_version_log);
        assertTrue(shadowOf(update).isCancelable());
        tap(update.findViewById(R.id.tv_ok));
        // Confirming opens the app's store page, and no download starts, so the progress view
        // stays hidden.
        assertEquals("market://details?id=com.renvenia.student", nextStarted().getDataString());
        assertEquals(View.GONE, update.findViewById(R.id.ll_progress).getVisibility());
    }

    @Test
    public void spreadAlertOpensItsLink() throws Exception {
        // Writes a real 60 by 80 PNG to a temporary file, so the alert has a local image to show.
        File picture = File.createTempFile("spread", ".png");
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ownServer(d -> {
            JsonObject spread = d.getAsJsonObject("common").getAsJsonObject("spreadAlert");
            spread.addProperty("isShow", true);
            spread.addProperty("img", picture.getAbsolutePath());
            spread.addProperty("uri", "zmsd://tutor.example/answerRecharge");
        });
        logIn("13822220002", "5");
        openMain();

        // The alert's button opens its link as a VIEW intent and closes the alert.
        Dialog alert = dialogWith(R.id.btn_notice);
        tap(alert.findViewById(R.id.btn_notice));
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("zmsd://tutor.example/answerRecharge", link.getDataString());
        assertFalse(alert.isShowing());
    }

    @Test
    public void adOpensItsPageAndGuideVideoFollows() throws Exception {
        // Switches on both the ad and the guide video, to check that the guide dialog comes after
        // the ad is closed.
        ownServer(d -> {
            JsonObject ad = d.getAsJsonObject("mainAd");
            ad.addProperty("isShow", true);
            ad.addProperty("title", "开学季");
            ad.addProperty("cover", "https://img.tutoring.example/ad/term.png");
            ad.addProperty("uri", "https://www.tutoring.example/h5/term/index.html");
            JsonObject guide = d.getAsJsonObject("common").getAsJsonObject("guideVideo");
            guide.addProperty("isShow", true);
            guide.addProperty("videoUrl", "https://video.tutoring.example/guide.mp4");
        });
        logIn("13822220003", "5");
        openMain();

        Dialog ad = dialogWith(R.id.iv_ad_cover);
        tap(ad.findViewById(R.id.iv_ad_cover));
        // The ad's page opens in the web view with the ad's link and its title as extras.
        Intent page = started(WebViewActivity.class);
        assertEquals("https://www.tutoring.example/h5/term/index.html", page.getStringExtra("dataUrl"));
        assertEquals("开学季", page.getStringExtra("dataTitle"));
        assertFalse(ad.isShowing());

        // The guide dialog shows once the ad is gone, and the video address is kept in a static
        // field of the main activity.
        Dialog guide = dialogWith(R.id.btn_guide);
        assertEquals("https://video.tutoring.example/guide.mp4", MainContentActivity.guideVideoUrl);
        tap(guide.findViewById(R.id.btn_guide_close));
        assertFalse(guide.isShowing());
    }
}
