/*
 * Tests the family group screen, which shows a fixed member list without asking the server.
 * Joining and removing are confirmed through a `MaterialDialog` kept in `group.dialog`, which
 * either button closes. The "invite" button opens `FamilyInvitationActivity`, which builds an
 * invitation code view inside its container.
 */
package com.renvenia.student.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.renvenia.student.R;
import com.renvenia.student.activity.FamilyGroupActivity;
import com.renvenia.student.activity.FamilyInvitationActivity;

import org.junit.Test;

/** The older family group (no server behind it): its members, the join and leave questions, the invitation. */
public class FamilyGroupTest extends OldTestBase {

    @Test
    public void joiningAndLeavingAreAskedAndTheInvitationMakesACode() {
        FamilyGroupActivity group = open(FamilyGroupActivity.class, new Intent());
        RecyclerView list = group.findViewById(R.id.member_recycler);
        // Eleven members come from the screen itself, since nothing is loaded.
        assertEquals(11, list.getAdapter().getItemCount());

        tap(holder(list, 0).findViewById(R.id.tv_join_invitation));
        MaterialDialog join = group.dialog;
        assertTrue(join.isShowing());
        assertEquals("确定与“阳光小屋”组成家庭组吗？", join.getContentView().getText().toString());
        tap(join.getActionButton(DialogAction.POSITIVE));
        // The dialog is dismissed through the main looper, so it is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(join.isShowing());

        // The last row (index 10) carries the remove button.
        tap(holder(list, 10).findViewById(R.id.tv_remove_family));
        assertEquals("确定解除你与家庭的关联吗？", group.dialog.getContentView().getText().toString());
        // Cancelling closes the dialog just as confirming does.
        tap(group.dialog.getActionButton(DialogAction.NEGATIVE));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(group.dialog.isShowing());

        TextView invite = group.findViewById(R.id.template_right);
        assertEquals("邀请", invite.getText().toString());
        tap(invite);
        FamilyInvitationActivity invitation = next(FamilyInvitationActivity.class);
        FrameLayout container = invitation.findViewById(R.id.container);
        tap(invitation.findViewById(R.id.generate_code));
        tap(invitation.findViewById(R.id.generate_code));
        // Generating twice leaves one code view, so a new code replaces the old one rather than
        // stacking.
        assertEquals(1, container.getChildCount());
    }
}
