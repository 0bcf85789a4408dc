/*
 * Walks the family-link flow against the test server. The link list starts empty, the invite
 * button moves the pager to the role grid, and a role opens the binding screen. There an SMS code
 * read from the server's store completes the binding, after which the link shows in the list and
 * its detail shows the reward. Further tests check that a wrong code binds nothing and that
 * unbinding through the confirm dialog empties the list again. Screens are found by fragment type
 * or built from the intents the app starts.
 */
package com.renvenia.student.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.student.R;
import com.renvenia.student.activity.BindingKinShipActivity;
import com.renvenia.student.activity.KinShipActivity;
import com.renvenia.student.activity.KinShipDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.student.ui.KinShipFragment;
import app.student.ui.KinShipListFragment;
import server.Store;

/** Job 20: binding a family member's phone by SMS code, the links and what they earned, unbinding. */
public class FamilyTest extends FamilyTestBase {

    static KinShipFragment linksPage(KinShipActivity screen) {
        return (KinShipFragment) page(screen, KinShipFragment.class);
    }

    /**
     * Returns the first fragment of the given type held by the screen's fragment manager. It
     * throws AssertionError rather than returning null, so a missing page fails at the lookup.
     */
    static Fragment page(KinShipActivity screen, Class<? extends Fragment> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The binding screen for a role, as the roles page opens it; the relative's phone gets a code. */
    static BindingKinShipActivity bindingScreen(String kid, String type, String relative) {
        Intent intent = new Intent().putExtra("bind_KID", kid).putExtra("bind_type", type);
        // Built directly from the extras the roles page passes, skipping the grid; kid and type
        // are passed through unchanged.
        BindingKinShipActivity bind = Robolectric.buildActivity(BindingKinShipActivity.class, intent).setup().get();
        bind.phoneInput.setText(relative);
        tap(bind.sendCodeButton);
        // The code request must succeed before the caller can read the code from the server's
        // store.
        waitUntil(() -> "发送成功".equals(toast()));
        return bind;
    }

    @Test
    public void bindsAParentByCodeAndShowsWhatTheLinkEarned() {
        String uid = logIn("13700002001");
        ActivityController<KinShipActivity> controller = Robolectric.buildActivity(KinShipActivity.class).setup();
        KinShipActivity kin = controller.get();
        KinShipFragment links = linksPage(kin);
        // A new user has no links, so the empty layout is the first state the list reaches.
        waitUntil(() -> links.emptyLayout.getVisibility() == View.VISIBLE);

        tap(links.inviteButton);
        assertEquals(1, kin.viewPager.getCurrentItem());
        KinShipListFragment roles = (KinShipListFragment) page(kin, KinShipListFragment.class);
        // Four roles fill the grid; index 0 is the father role, still unbound.
        waitUntil(() -> roles.adapter.getItemCount() == 4);
        RecyclerView grid = roles.recyclerView;
        View father = holder(grid, 0);
        assertEquals("爸爸", ((TextView) father.findViewById(R.id.label)).getText().toString());
        assertEquals("未绑定", ((TextView) father.findViewById(R.id.status)).getText().toString());
        tap(father);

        BindingKinShipActivity bind = next(BindingKinShipActivity.class);
        bind.phoneInput.setText("13700002901");
        tap(bind.sendCodeButton);
        waitUntil(() -> "发送成功".equals(toast()));
        // Reads the code the server recorded as sent to that number, so the test needs no fixed
        // code.
        bind.codeInput.setText(server.store.codeSentTo("13700002901"));
        assertTrue(bind.submitButton.isEnabled());
        tap(bind.submitButton);
        waitUntil(bind::isFinishing);
        assertEquals("绑定成功", toast());

        // Pausing and resuming reloads the links and returns the pager to its first page.
        controller.pause().resume();
        assertEquals(0, kin.viewPager.getCurrentItem());
        LinearLayout rows = links.listLayout;
        waitUntil(() -> rows.getVisibility() == View.VISIBLE && rows.getChildCount() == 2);
        View row = rows.getChildAt(0);
        assertEquals("爸爸", ((TextView) row.findViewById(R.id.item_label)).getText().toString());
        assertEquals("13700002901", ((TextView) row.findViewById(R.id.item_mobile)).getText().toString());
        // Besides the new link, the list holds a second row for inviting more.
        assertEquals("邀请助力", ((TextView) rows.getChildAt(1).findViewById(R.id.item_label)).getText().toString());

        tap(row);
        KinShipDetailActivity detail = next(KinShipDetailActivity.class);
        waitUntil(() -> detail.adapter.getItemCount() == 3);
        View header = holder(detail.recyclerView, 0);
        assertEquals("10分钟", ((TextView) header.findViewById(R.id.total_duration)).getText().toString());
        assertEquals("爸爸", ((TextView) header.findViewById(R.id.reta_name)).getText().toString());
        View gift = holder(detail.recyclerView, 1);
        assertEquals("绑定爸爸赠送", ((TextView) gift.findViewById(R.id.note)).getText().toString());
        // 600 is the binding gift added to the starting 1800. It shows as 10 minutes, so the
        // balance is in seconds.
        assertEquals(600 + 1800, Store.num(server.store.account(uid), "free"));
    }

    @Test
    public void aWrongCodeIsRefusedAndNothingIsBound() {
        String uid = logIn("13700002002");
        BindingKinShipActivity bind = bindingScreen("2", "invite", "13700002902");
        String code = server.store.codeSentTo("13700002902");
        // Picks a code sure to differ from the one sent: 0000, or 1111 when 0000 was the real
        // code.
        bind.codeInput.setText(code.equals("0000") ? "1111" : "0000");
        tap(bind.submitButton);

        waitUntil(() -> "验证码错误，请重新输入".equals(toast()));
        assertFalse(bind.isFinishing());
        // No kinship record for this user means the refused code bound nothing.
        assertNull(server.store.find("kinships", "uid", uid));
    }

    @Test
    public void unbindingAfterConfirmRemovesTheLink() {
        String uid = logIn("13700002003");
        BindingKinShipActivity bind = bindingScreen("5", "help", "13700002903");
        bind.codeInput.setText(server.store.codeSentTo("13700002903"));
        tap(bind.submitButton);
        waitUntil(bind::isFinishing);

        KinShipActivity kin = Robolectric.buildActivity(KinShipActivity.class).setup().get();
        KinShipFragment links = linksPage(kin);
        waitUntil(() -> links.listLayout.getChildCount() == 1);
        tap(links.listLayout.getChildAt(0).findViewById(R.id.item_unbind));
        // Unbinding needs the dialog's confirm; the first tap only opens the dialog.
        tap(links.unbindDialog.findViewById(R.id.item_confirm));

        waitUntil(() -> links.emptyLayout.getVisibility() == View.VISIBLE);
        assertEquals("解绑成功", toast());
        assertNull(server.store.find("kinships", "uid", uid));
    }
}
