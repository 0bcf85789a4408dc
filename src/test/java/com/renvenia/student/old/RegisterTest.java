/*
 * Opens the older registration identity screen, chooses parent and goes on. It then checks that
 * the nickname screen asks for the child's nickname and refuses an empty one.
 */
package com.renvenia.student.old;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.renvenia.student.R;
import com.renvenia.student.activity.RegisterIdentityActivity;
import com.renvenia.student.activity.RegisterNicknameActivity;

import org.junit.Test;

/** The older registration: who is registering, then a nickname (which the screen never sends). */
public class RegisterTest extends OldTestBase {

    @Test
    public void aParentIsAskedForTheChildsNickname() {
        RegisterIdentityActivity identity = open(RegisterIdentityActivity.class, new Intent());
        tap(identity.findViewById(R.id.iv_parent));
        tap(identity.findViewById(R.id.tv_next));
        RegisterNicknameActivity nickname = next(RegisterNicknameActivity.class);
        assertEquals("您孩子的昵称", ((TextView) nickname.findViewById(R.id.tv_nickname_title)).getText().toString());
        // Going on with the field empty is expected to raise the empty-nickname toast.
        tap(nickname.findViewById(R.id.tv_next));
        assertEquals("昵称不能为空", toast());
    }
}
