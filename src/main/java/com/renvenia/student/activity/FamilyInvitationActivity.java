/*
 * Invitation screen where each click on the generate button swaps the contents of a frame for a
 * freshly inflated invite-code layout. The back control finishes the activity.
 */
package com.renvenia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.renvenia.student.R;

import app.base.BaseActivity;

public class FamilyInvitationActivity extends BaseActivity implements View.OnClickListener {

    public FrameLayout container;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FamilyInvitationActivity.class);
        context.startActivity(intent);
    }

    public final void addInviteView() {
        // Inflated with no parent and attached by hand, so the frame's own addView sets its layout
        // params.
        View inviteView = LayoutInflater.from(this).inflate(R.layout.layout_family_invite_code, null, false);
        container.addView(inviteView);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.generate_code : {
                // Old views are cleared first, so repeated clicks leave exactly one invite layout.
                container.removeAllViews();
                addInviteView();
            }
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_invite);
        setTextViewText(R.id.template_title,"邀请成员");
        findViewById(R.id.template_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.generate_code).setOnClickListener(this);
        // Assigned after the listener is set. This still works because no click can arrive before
        // onCreate returns.
        container = findViewById(R.id.container);
    }
}
