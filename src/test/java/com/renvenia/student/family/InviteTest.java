/*
 * Checks the invite reward and the share poster. An invitation record placed in the server's store
 * makes the friend's addInvite calls credit both accounts. The inviter's invite page then shows
 * the friend and the totals. The poster image decodes as a QR code of the inviter's invite link,
 * which the share sheet also receives together with a saved bitmap file.
 */
package com.renvenia.student.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.renvenia.model.pojo.SharePojo;
import com.renvenia.student.R;
import com.renvenia.student.activity.InviteActivity;
import com.renvenia.student.activity.InviteSharePosterActivity;
import com.renvenia.student.activity.ShareActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import app.api.InviteApi;
import server.Store;

/** Job 21: a friend invited by link logs in; the inviter's invite page and the poster with its QR code. */
public class InviteTest extends FamilyTestBase {

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Copies the bitmap's ARGB pixels into ZXing's luminance source, binarizes them and reads one
     * QR code, throwing if none is found.
     */
    static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void aFriendsLoginRewardsTheInviterAndThePosterCarriesTheQrCode() throws Exception {
        String inviter = logIn("13700002101");
        // What the invite page (outside the app) leaves when the friend signs up by the link.
        JsonObject invitation = new JsonObject();
        invitation.addProperty("inviter", inviter);
        invitation.addProperty("mobile", "13700002102");
        // Added straight to the store's invitations list, before the friend logs in.
        server.store.list("invitations").add(invitation);
        String friend = logIn("13700002102");
        // The main screen sends this on each start.
        Object[] first = new Object[1];
        Object[] second = new Object[1];
        InviteApi.addInvite(into(first));
        // Sent twice, as two starts would send it.
        InviteApi.addInvite(into(second));
        waitUntil(() -> first[0] != null && second[0] != null);
        // The friend gets 300 and the inviter 600 on top of the starting 1800, credited once
        // despite two calls.
        assertEquals(1800 + 300, Store.num(server.store.account(friend), "free"));
        assertEquals(1800 + 600, Store.num(server.store.account(inviter), "free"));

        logIn("13700002101");
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
        // Waits for the first figure to show one invitation; the other two figures are filled by
        // then.
        waitUntil(() -> "1".equals(invite.tip1Value.getText().toString()));
        assertEquals("10", invite.tip2Value.getText().toString());
        assertEquals("20", invite.tip3Value.getText().toString());
        View row = holder(invite.recyclerView, 0);
        assertEquals("学员2102", text(row, R.id.nickname));
        // The inviter's 600 shows as 10 minutes on the friend's row.
        assertEquals("10分钟", text(row, R.id.reward));

        tap(invite.findViewById(R.id.tv_invite_share));
        InviteSharePosterActivity poster = next(InviteSharePosterActivity.class);
        waitUntil(() -> poster.posterImage.getDrawable() instanceof BitmapDrawable);
        // endsWith checks the invite path and the inviter's uid while leaving the host free.
        assertTrue(decode(((BitmapDrawable) poster.posterImage.getDrawable()).getBitmap()).endsWith("stuinvite/index.html?uid=" + inviter));

        tap(poster.findViewById(R.id.tv_toolbar_action));
        Intent share = started(ShareActivity.class);
        SharePojo pojo = share.getParcelableExtra("SHARE_POJO");
        // A non-empty file at the share object's path shows the poster image was saved.
        assertTrue(new File(pojo.getShareBmp()).length() > 0);
        assertTrue(pojo.getShareUrl().endsWith("stuinvite/index.html?uid=" + inviter));
    }
}
