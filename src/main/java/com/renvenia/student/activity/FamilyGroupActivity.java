/*
 * Family-group screen that lists members and offers invite, join and leave actions. onCreate binds
 * the views, then builds the adapter, then fills the list, and this order matters because each
 * step uses fields set by the one before. Join and leave confirmations share the dialog field, so
 * dismissDialog always closes the one shown most recently.
 */
package com.renvenia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.DefaultItemAnimator;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.renvenia.student.R;

import app.base.BaseActivity;
import app.ui.adapter.FamilyMemberAdapter;

import java.util.ArrayList;

public class FamilyGroupActivity extends BaseActivity implements View.OnClickListener {

    public RecyclerView memberRecycler;
    public FamilyMemberAdapter memberAdapter;
    public MaterialDialog dialog;
    public LinearLayout emptyLayout;
    public ArrayList<String> members = new ArrayList<>();

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FamilyGroupActivity.class);
        context.startActivity(intent);
    }

    /**
     * 关闭当前对话框
     */
    public final void dismissDialog() {
        // Checks both null and showing, so it does nothing before any dialog has opened or after
        // one has closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public final void initMembers() {
        // Adds ten entries, "10" through "19", on each call.
        for (int i = 0; i < 10; i++) {
            members.add("1" + i);
        }
        // An empty list hides the recycler and blanks the title-bar action. A non-empty list shows
        // "邀请", which routes to onClick just like the join button.
        if (members.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            memberRecycler.setVisibility(View.GONE);
            setTextViewAction(R.id.template_right, "", null);
        } else {
            emptyLayout.setVisibility(View.GONE);
            memberRecycler.setVisibility(View.VISIBLE);
            setTextViewAction(R.id.template_right, "邀请", this);
        }
        // Runs after the visibility change, and memberAdapter must already exist from
        // initRecycler.
        memberAdapter.setMembers(members);
    }

    public final void initRecycler() {
        memberRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        memberRecycler.setLayoutManager(layoutManager);
        memberRecycler.setItemAnimator(new DefaultItemAnimator());
        memberAdapter = new FamilyMemberAdapter(activity);
        memberRecycler.setAdapter(memberAdapter);
        memberAdapter.setListener(memberListener);
    }

    public final void initViews() {
        View backButton = findViewById(R.id.template_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // button_join shares onClick with the title-bar action, so both open the invitation
        // screen.
        View applyButton = findViewById(R.id.button_join);
        applyButton.setOnClickListener(this);
        memberRecycler = findViewById(R.id.member_recycler);
        emptyLayout = findViewById(R.id.empty_layout);
    }

    /**
     * A join click opens the join confirmation and a role click opens the leave confirmation.
     */
    public FamilyMemberAdapter.FamilyMemberListener memberListener = new FamilyMemberAdapter.FamilyMemberListener() {
        @Override
        public void onJoinClick(View view) {
            showJoinDialog();
        }

        @Override
        public void onRoleClick(View view) {
            showLeaveDialog();
        }
    };

    public void showJoinDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content("确定与“阳光小屋”组成家庭组吗？");
        builder.iconRes(R.drawable.icon_family_group);
        builder.positiveText("加入");
        builder.negativeText("拒绝");
        builder.negativeColorRes(R.color.dialog_accent);
        // Both buttons only close the dialog; no join request is made here.
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dismissDialog();
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dismissDialog();
            }
        });
        // Kept in the field so dismissDialog can close it. The content text is restyled after
        // show, once the content view exists.
        dialog = builder.show();
        dialog.getContentView().setTextSize(16);
        dialog.getContentView().setTextColor(getResources().getColor(R.color.black));
    }

    public void showLeaveDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content("确定解除你与家庭的关联吗？");
        builder.positiveColorRes(R.color.red);
        builder.positiveText("确定");
        builder.negativeText("取消");
        builder.negativeColorRes(R.color.black);
        // Confirm and cancel both only dismiss the dialog; the member list is left unchanged.
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dismissDialog();
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dismissDialog();
            }
        });
        dialog = builder.show();
        dialog.getContentView().setTextSize(16);
        dialog.getContentView().setTextColor(getResources().getColor(R.color.black));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_join:
            case R.id.template_right:
                FamilyInvitationActivity.start(this);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_group);
        setTextViewText(R.id.template_title, "家庭组");
        // The order is needed: initRecycler uses memberRecycler from initViews, and initMembers
        // uses memberAdapter from initRecycler.
        initViews();
        initRecycler();
        initMembers();
    }
}
