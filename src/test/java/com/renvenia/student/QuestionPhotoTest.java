package com.renvenia.student;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvenia.imagepicker.crop.CropImageActivity;
import com.renvenia.model.entity.QuestionInfo;
import com.renvenia.student.activity.PictureTakeActivity;
import com.renvenia.unit.netease.activity.ChatNewRoomActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Photographing the question in a call: camera, crop, upload to OSS, on to the teacher. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {QuestionPhotoTest.PhotoCamera.class, QuestionPhotoTest.NumericAddress.class})
public class QuestionPhotoTest extends CallTestBase {

    @Test
    public void photographedQuestionIsUploadedAndSentToTheTeacher() throws Exception {
        // The stand-in is the bucket's own domain.
        System.setProperty("oss.endpoint", "http://localhost:" + server.port());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        login();
        Teacher teacher = teacher(true);
        QuestionInfo question = question();
        ChatNewRoomActivity activity = call(question);
        waitUntil(() -> activity.state == ChatNewRoomActivity.RoomState.connected);

        // The camera button opens the picture screen through its action; a shot goes to the crop.
        activity.findViewById(R.id.iv_add_question_img).performClick();
        PictureTakeActivity camera = open(activity, PictureTakeActivity.class);
        assertEquals(PictureTakeActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(asked.get(camera), 0).activityInfo.name);
        camera.findViewById(R.id.take_button).performClick();
        waitUntil(() -> shadowOf(camera).peekNextStartedActivityForResult() != null);
        CropImageActivity crop = open(camera, CropImageActivity.class);
        waitUntil(() -> crop.selectedBox != null);
        crop.findViewById(R.id.btn_ok).performClick();
        waitUntil(crop::isFinishing);
        answer(camera, crop);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        String file = shadowOf(camera).getResultIntent().getStringExtra("url");
        answer(activity, camera);

        // The picture is stored on OSS, its link goes to the teacher and to the call's record.
        LinearLayout pictures = activity.findViewById(R.id.ll_question_img);
        waitUntil(() -> pictures.getChildCount() == 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_top_tips).getVisibility());
        waitUntil(() -> teacher.heardType("QUESTION_IMG") && record(question.cid).has("image"));
        JsonObject sent = teacher.heard.stream().filter(m -> m.get("type").getAsString().equals("QUESTION_IMG")).findFirst().get();
        String link = sent.getAsJsonArray("data").get(0).getAsString();
        JsonArray kept = JsonParser.parseString(record(question.cid).get("image").getAsString()).getAsJsonArray();
        assertEquals(link, kept.get(0).getAsString());
        // The SDK's public link names no port (OSS answers on the standard one): same path here.
        try (InputStream in = new URL("http", "localhost", server.port(), new URL(link).getPath()).openStream()) {
            assertArrayEquals(Files.readAllBytes(Paths.get(file)), in.readAllBytes());
        }
    }

    /**
     * Android's test for an address literal; Robolectric's resolves names, so the OSS SDK took
     * "localhost" for an IP address and sent no Host header.
     */
    @Implements(className = "libcore.net.InetAddressUtils", isInAndroidSdk = false)
    public static class NumericAddress {
        @Implementation
        protected static InetAddress parseNumericAddressNoThrow(String address) {
            try {
                return address.matches("[0-9.]+|[0-9a-fA-F:.]*:[0-9a-fA-F:.]*") ? InetAddress.getByName(address) : null;
            } catch (UnknownHostException e) {
                return null;
            }
        }
    }

    /** A camera whose shot is a real JPEG (Robolectric's camera gives no bytes). */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            Bitmap page = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
            page.eraseColor(Color.WHITE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            page.compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }
}
