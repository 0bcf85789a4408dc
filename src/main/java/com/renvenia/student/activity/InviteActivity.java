/*
 * Shows the invite screen: a block of three title/value tips, a list of invite records, and two
 * buttons that share an invite. onCreate finds the views, sets up the list, then asks InviteApi
 * for the invite summary while a progress dialog is shown. The request callbacks only post message
 * codes to the activity's handler, and handleMessage closes the dialog and then either shows the
 * error or fills the tips and the list. The SMS button builds a share payload around an invite
 * link that carries the current user's uid and opens ShareActivity; the share button opens the
 * poster screen.
 */
package com.renvenia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.renvenia.model.entity.InviteLogInfo;
import com.renvenia.model.pojo.SharePojo;
import com.renvenia.student.R;

import app.api.AccountHelper;
import app.api.InviteApi;
import app.base.BaseActivity;
import app.net.ResultCallback2;
import app.ui.adapter.InviteLogAdapter;
import app.util.AppUtils;
import app.util.ToastUtils;

import java.util.ArrayList;

public class InviteActivity extends BaseActivity implements View.OnClickListener {
    public TextView tip1Title, tip2Title, tip3Title;
    public TextView tip1Value, tip2Value, tip3Value;
    public RecyclerView recyclerView;
    public InviteLogAdapter adapter;

    public InviteActivity()
    {
        new ArrayList<>();
    }

    /**
     * The callbacks never touch views; they pass results through sendHandlerMessage, so all UI
     * updates and the dialog dismissal happen in handleMessage.
     */
    public final void loadInviteData()
    {
        showDefaultProgressDialog();
        // 8464: invite data loaded, 8465: loading failed
        InviteApi.getInviteMain(new ResultCallback2() {
            @Override
            public void onError(String error)
            {
                sendHandlerMessage(8465,error);
            }

            @Override
            public void onSuccess(Object object)
            {
                sendHandlerMessage(8464,object);
            }

            @Override
            public void onFailure()
            {
                // Sends an empty string instead of error text so the String cast in
                // handleMessage's failure case still receives a String.
                sendHandlerMessage(8465,"");
            }
        });
    }

    public final void initRecyclerView()
    {
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The cast on the next line depends on this DefaultItemAnimator, which is a
        // SimpleItemAnimator; turning off change animations stops rows from cross-fading when they
        // are rebound.
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // The adapter starts with no rows; bindInviteInfo fills it once the summary arrives.
        adapter = new InviteLogAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    public final void initViews()
    {

        TextView tv_inviteSMS = findViewById(R.id.tv_invite_sms);
        tv_inviteSMS.setOnClickListener(this);

        TextView tv_inviteShare = findViewById(R.id.tv_invite_share);
        tv_inviteShare.setOnClickListener(this);
        tip1Title = findViewById(R.id.tip1_title);
        tip1Value = findViewById(R.id.tip1_value);

        tip2Title = findViewById(R.id.tip2_title);
        tip2Value = findViewById(R.id.tip2_value);

        tip3Title = findViewById(R.id.tip3_title);
        tip3Value = findViewById(R.id.tip3_value);

        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    public void onClick(View v)
    {
        // Both guards return before any payload is built, so a rapid second tap or a missing
        // network opens no share screen.
        if (!AppUtils.isNotDoubleClick())
        {
            return;
        }

        if (!AppUtils.isNetworkAvailable())
        {
            ToastUtils.showToast(activity, R.string.network_not_work);
            return;
        }

        switch (v.getId())
        {
            case R.id.tv_invite_sms:
                SharePojo pojo = new SharePojo();

                pojo.setShareId("");
                pojo.setShareTitle("快来领取青禾辅导免费学习时长，点此链接注册可额外获得5分钟时长");
                // The uid is appended as given, so for uid 42 the query ends in uid=42; the poster
                // screen builds the same link and encodes it in its QR code.
                String shareUrl = "https://www.tutoring.example/h5/fromapp/tuiguang/stuinvite/index.html?uid="+ AccountHelper.getInstance().getCurrentUser().uid;
                pojo.setShareUrl(shareUrl);

                pojo.setShareDes("好朋友就是要一起进步，注册即可领取专属福利");
                pojo.setShareDesForWeibo("好朋友就是要一起进步，注册即可领取专属福利");
                ShareActivity.launch(this, pojo);

                break;

            case R.id.tv_invite_share:
                InviteSharePosterActivity.start2(this);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);

        setTextViewText(R.id.toolbar_title,"邀请小伙伴一起学习");
        bindBackButton(R.id.ll_back);

        // initViews must run first because initRecyclerView uses recyclerView and the later
        // handler messages write into the tip views and the adapter.
        initViews();
        initRecyclerView();

        loadInviteData();
    }

    public static void start(Context context)
    {
        Intent intent = new Intent();
        intent.setClass(context, InviteActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what)
        {
            case 8465:
                dismissProgressDialog();
                String msgError = (String) msg.obj;
                ToastUtils.showNonEmptyToast(this, msgError);
                break;

            case 8464:
                dismissProgressDialog();
                // Code 8464 is only sent from onSuccess, so the object here is whatever
                // getInviteMain delivered.
                InviteLogInfo detail = (InviteLogInfo) msg.obj;
                bindInviteInfo(detail);
                break;
        }
    }

    public final void bindInviteInfo(InviteLogInfo info)
    {
        // Tips are read by position 0, 1 and 2 into the three fixed title/value pairs; when tips
        // or list is null that part of the screen keeps its current content.
        ArrayList<InviteLogInfo.InviteTips> tips = info.tips;
        if (tips != null)
        {
            tip1Title.setText(tips.get(0).title);
            tip1Value.setText(tips.get(0).value);

            tip2Title.setText(tips.get(1).title);
            tip2Value.setText(tips.get(1).value);

            tip3Title.setText(tips.get(2).title);
            tip3Value.setText(tips.get(2).value);

        }

        ArrayList<InviteLogInfo.InviteList> list = info.list;
        if (list != null)
        {
            adapter.setData(list);
        }
    }
}
