package com.renvenia.student.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.gson.JsonObject;
import com.renvenia.student.AppTestBase;
import com.renvenia.student.QuestionPhotoTest;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Profile, settings and feedback as the student meets them: logged in through the app's own
 * login, pictures on the stand-in's OSS.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = QuestionPhotoTest.NumericAddress.class)
public abstract class ProfileTestBase extends AppTestBase {

    /** The intent each screen opened by openResult() was started with. */
    private final Map<Activity, Intent> asked = new HashMap<>();

    @Before
    public void ossHere() {
        // The stand-in is the bucket's own domain.
        System.setProperty("oss.endpoint", "http://localhost:" + server.port());
    }

    /** A student the server has (grade 5), logged in by SMS code as the app does. */
    JsonObject login(String mobile) {
        JsonObject user = server.store.findUser("mobile", mobile);
        if (user == null) {
            user = server.store.addUser(mobile, "学员" + mobile.substring(7));
            user.addProperty("degree", "5");
        }
        logIn(mobile);
        return user;
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen the activity started for a result, which must be the given one, built and shown. */
    <T extends Activity> T openResult(Activity from, Class<T> screen) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T opened = open(screen, new Intent(intent));
        asked.put(opened, intent);
        return opened;
    }

    /** Hands the result of a screen opened by openResult() back to the one that opened it. */
    void answer(Activity to, Activity opened) {
        shadowOf(to).receiveResult(asked.get(opened), shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
    }

    /** A JPEG of one colour in the app's files, as the camera would leave it. */
    static File picture(String name) throws IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM");
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(80, 160, 240));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Puts the picture into the device's media store, as the camera app's scan would. */
    static void mediaStore(File picture) {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, picture.getName());
        values.put(MediaStore.Images.Media.DATA, picture.getPath());
        values.put(MediaStore.Images.Media.SIZE, picture.length());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_ADDED, picture.lastModified() / 1000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** The device's media store: the rows inserted, each query answered with all of them. */
    public static class MediaStoreProvider extends ContentProvider {
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(new ContentValues(values));
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The bytes the stand-in's OSS serves at a public link (the SDK's link names no port). */
    static byte[] fromOss(String link) throws IOException {
        try (InputStream in = new URL("http", "localhost", server.port(), new URL(link).getPath()).openStream()) {
            return in.readAllBytes();
        }
    }
}
