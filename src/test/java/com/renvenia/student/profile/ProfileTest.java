/*
 * Walks the student profile screens against the test server. The avatar goes from the gallery
 * through the crop screen to an upload, and nickname, grade and gender go through their pickers.
 * The phone number changes in two steps, with a code sent to each number, and the user centre
 * shows the student and the minutes left. Each change is checked both in the server's user record
 * and in the locally held current user. Screens started for a result are built with openResult and
 * answered with answer in the order the app would get them back: crop to grid, then grid to
 * profile.
 */
package com.renvenia.student.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renvenia.imagepicker.bean.ImageItem;
import com.renvenia.imagepicker.crop.CropImageActivity;
import com.renvenia.imagepicker.ui.ImageGridActivity;
import com.renvenia.student.R;
import com.renvenia.student.activity.GradeSelectActivity;
import com.renvenia.student.activity.ProfileAccountModifyActivity;
import com.renvenia.student.activity.ProfileInfoActivity;
import com.renvenia.student.activity.ProfileNickNameActivity;
import com.renvenia.student.activity.UserCenterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import app.api.AccountHelper;
import server.Store;

/** Job 23: the student's picture, nickname, grade, gender and phone. */
public class ProfileTest extends ProfileTestBase {

    @Test
    public void pictureFromTheGalleryIsCroppedUploadedAndBecomesTheAvatar() throws Exception {
        JsonObject user = login("13855550001");
        File photo = picture("IMG_0001.jpg");
        // The device's media store holds the photo.
        mediaStore(photo);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");

        ProfileInfoActivity profile = open(ProfileInfoActivity.class, new Intent());
        tap(profile.findViewById(R.id.avatar_layout));
        ImageGridActivity grid = openResult(profile, ImageGridActivity.class);
        RecyclerView cells = grid.findViewById(R.id.recycler);
        // The media store holds just the one photo, so the grid shows one cell.
        waitUntil(() -> cells.getChildCount() == 1);
        tap(cells.getChildAt(0));
        CropImageActivity crop = openResult(grid, CropImageActivity.class);
        // The crop screen sets its box after the image has loaded, so OK is tapped only once the
        // box exists.
        waitUntil(() -> crop.selectedBox != null);
        tap(crop.findViewById(R.id.btn_ok));
        waitUntil(crop::isFinishing);
        // The crop result goes to the grid first, and the grid then finishes with its own result,
        // which is what the profile receives.
        answer(grid, crop);
        assertTrue(grid.isFinishing());
        // chosen points at the cropped file, not the original photo, so the cropped file is what
        // the uploaded bytes are compared with.
        ArrayList<ImageItem> chosen = (ArrayList<ImageItem>) shadowOf(grid).getResultIntent().getSerializableExtra("extra_result_items");
        answer(profile, grid);

        // The cropped picture is stored on OSS and its link is the user's picture, here and there.
        waitUntil(() -> "保存成功".equals(toast()));
        // Once the save toast has appeared, the server's user record holds the new icon link.
        String link = Store.str(user, "icon");
        assertEquals(link, AccountHelper.getInstance().getCurrentUser().icon);
        assertArrayEquals(Files.readAllBytes(new File(chosen.get(0).path).toPath()), fromOss(link));
        assertFalse(profile.progressDialog.isShowing());
    }

    @Test
    public void nicknameGradeAndGenderAreSaved() {
        JsonObject user = login("13855550002");
        ProfileInfoActivity profile = open(ProfileInfoActivity.class, new Intent());
        // login gave the student grade "5", shown as "五年级", and never set a gender.
        assertEquals("五年级", profile.degreeText.getText().toString());
        assertEquals("未选择", profile.genderText.getText().toString());

        tap(profile.findViewById(R.id.nick_name_root));
        ProfileNickNameActivity nickname = openResult(profile, ProfileNickNameActivity.class);
        // login named the student "学员" plus the mobile number from index 7 on, so "13855550002"
        // gives "0002" and the field is prefilled with "学员0002".
        assertEquals("学员0002", nickname.nickNameInput.getText().toString());
        nickname.nickNameInput.setText("小明");
        tap(nickname.findViewById(R.id.ok_text));
        answer(profile, nickname);
        waitUntil(() -> "小明".equals(profile.nameText.getText().toString()));
        assertEquals("小明", Store.str(user, "name"));

        tap(profile.findViewById(R.id.degree_root));
        // Choosing the third-grade row stores degree "3" on the server.
        tap(profile.presenter.degreeDialog.findViewById(R.id.rl_three));
        waitUntil(() -> "三年级".equals(profile.degreeText.getText().toString()));
        assertEquals("3", Store.str(user, "degree"));

        tap(profile.findViewById(R.id.gender_root));
        tap(profile.presenter.genderDialog.findViewById(R.id.male_frame));
        // The male option stores gender "1" on the server, and the label then reads "男".
        waitUntil(() -> "1".equals(Store.str(user, "gender")));
        waitUntil(() -> "男".equals(profile.genderText.getText().toString()));
        // The local current user also carries the nickname saved earlier in this test.
        assertEquals("小明", AccountHelper.getInstance().getCurrentUser().name);
    }

    @Test
    public void emptyNicknameIsRefused() {
        login("13855550003");
        ProfileInfoActivity profile = open(ProfileInfoActivity.class, new Intent());
        tap(profile.findViewById(R.id.nick_name_root));
        ProfileNickNameActivity nickname = openResult(profile, ProfileNickNameActivity.class);
        // A nickname of only spaces is refused with a toast, and the screen stays open.
        nickname.nickNameInput.setText("  ");
        tap(nickname.findViewById(R.id.ok_text));
        assertEquals("昵称不能为空", toast());
        assertFalse(nickname.isFinishing());
    }

    @Test
    public void gradeScreenSavesTheChosenGrade() {
        JsonObject user = login("13855550004");
        GradeSelectActivity grades = open(GradeSelectActivity.class, new Intent().putExtra("select_grade", "5"));
        // The passed grade "5" marks the fifth row, at index 4, by showing its second child.
        assertEquals(android.view.View.VISIBLE, grades.gradeViews.get(4).getChildAt(1).getVisibility());
        tap(grades.findViewById(R.id.rl_eight));
        // Tapping a grade saves it and closes the screen, after which "8" is both on the server
        // and in the local user.
        waitUntil(grades::isFinishing);
        assertEquals("8", Store.str(user, "degree"));
        assertEquals("8", AccountHelper.getInstance().getCurrentUser().degree);
    }

    @Test
    public void phoneIsChangedWithCodesToTheOldAndTheNewNumber() {
        JsonObject user = login("13855550005");
        // The right code for the current number opens the step for the new number.
        ProfileAccountModifyActivity fresh = newNumberStep("13855550005", true);
        fresh.phoneInput.setText("13855550006");
        tap(fresh.sendCodeButton);
        // The code sent to the new number is read from the server's store and typed in.
        waitUntil(() -> server.store.codeSentTo("13855550006") != null);
        fresh.codeInput.setText(server.store.codeSentTo("13855550006"));
        tap(fresh.confirmButton);
        waitUntil(fresh::isFinishing);
        assertEquals("13855550006", Store.str(user, "mobile"));
        assertEquals("13855550006", AccountHelper.getInstance().getCurrentUser().mobile);
    }

    @Test
    public void wrongCodeForTheOldNumberIsRefused() {
        JsonObject user = login("13855550007");
        // The wrong code for the old number still lets the first step close. It is refused only
        // when the new number is confirmed, with the toast below, and the mobile stays the old one
        // on the server and locally.
        ProfileAccountModifyActivity fresh = newNumberStep("13855550007", false);
        fresh.phoneInput.setText("13855550008");
        tap(fresh.sendCodeButton);
        waitUntil(() -> server.store.codeSentTo("13855550008") != null);
        fresh.codeInput.setText(server.store.codeSentTo("13855550008"));
        tap(fresh.confirmButton);
        waitUntil(() -> "验证码错误，请重新输入".equals(toast()));
        assertFalse(fresh.isFinishing());
        assertEquals("13855550007", Store.str(user, "mobile"));
        assertEquals("13855550007", AccountHelper.getInstance().getCurrentUser().mobile);
    }

    @Test
    public void userCentreShowsTheStudentAndTheMinutesLeft() {
        JsonObject user = login("13855550009");
        // The charge is counted in seconds: 5400 / 60 = 90, shown as "90分钟".
        server.store.account(Store.str(user, "uid")).addProperty("charge", 5400L);
        UserCenterActivity centre = open(UserCenterActivity.class, new Intent());
        assertEquals("学员0009", centre.nameView.getText().toString());
        assertEquals("五年级", centre.degreeView.getText().toString());
        waitUntil(() -> "90分钟".equals(centre.minutesView.getText().toString()));
        tap(centre.profileLayout);
        // Tapping the profile block must start the profile info screen.
        started(ProfileInfoActivity.class);
    }

    /** The first step (the current number, its code right or not), up to the new number's step. */
    private ProfileAccountModifyActivity newNumberStep(String mobile, boolean rightCode) {
        // The first step shows the current number already filled in and not editable.
        ProfileAccountModifyActivity current = open(ProfileAccountModifyActivity.class, new Intent());
        assertEquals(mobile, current.phoneInput.getText().toString());
        assertFalse(current.phoneInput.isEnabled());
        tap(current.sendCodeButton);
        waitUntil(() -> server.store.codeSentTo(mobile) != null);
        String code = server.store.codeSentTo(mobile);
        // A wrong code is "0000", or "1111" when the real code happens to be "0000", so it never
        // matches.
        current.codeInput.setText(rightCode ? code : code.equals("0000") ? "1111" : "0000");
        tap(current.confirmButton);
        // This step closes whatever code was typed, so a wrong code is caught only in the next
        // step.
        assertTrue(current.isFinishing());
        // The second step is built from the intent the first step started.
        return open(ProfileAccountModifyActivity.class, started(ProfileAccountModifyActivity.class));
    }
}
