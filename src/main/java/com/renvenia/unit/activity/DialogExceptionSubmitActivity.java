/*
 * Asks the user to pick a reason before leaving an answer session, using feedback options, a title
 * key and a consume id taken from intent extras. Tapping an item marks it as the only selected one
 * and stores its text in reason. Submitting requires a reason, sends it through ConsumeApi and
 * dismisses the dialog. The dismiss listener always finishes the activity. It returns result 838
 * to the caller's request 837 only after a submit, and for the "before" key it also releases the
 * static player.
 */
package com.renvenia.unit.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.renvenia.model.entity.ConsumeFeedbackListInfo.BaseFeedbackListInfo;

import app.api.ConsumeApi;
import app.recycler.FeedbackAnswerAdapter;
import app.resources.AnimRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StyleRes;
import app.ui.dialog.ActionDialog;
import app.util.ToastUtils;

import java.util.ArrayList;

public class DialogExceptionSubmitActivity extends Activity
{
    public TextView submitView;
    public String reason;
    public ActionDialog dialog;
    /**
     * Static, so another screen can hand over its MediaPlayer via setPlayer. It is released here
     * only when a "before" submission completes.
     */
    public static MediaPlayer player;
    public ArrayList<BaseFeedbackListInfo> feedbackList;
    public FeedbackAnswerAdapter adapter;
    /**
     * Distinguishes a submit from close or cancel, since all three dismiss the same dialog.
     */
    public boolean submitted = false;

    /**
     * Single selection: every item is cleared before the tapped one is marked. Tapping position 2
     * after position 0 leaves only item 2 selected, and reason becomes its content.
     */
    public FeedbackAnswerAdapter.OnItemClickListener itemClickListener = new FeedbackAnswerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            for(BaseFeedbackListInfo info : feedbackList) {
                info.isSelect = false;
            }

            feedbackList.get(position).isSelect = true;
            adapter.setItems(feedbackList);

            reason = feedbackList.get(position).content;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The keys must match those written by start(). The options list is cast from a
        // Serializable extra.
        feedbackList = (ArrayList<BaseFeedbackListInfo>)(getIntent().getSerializableExtra("submit_info"));
        final String submitTitle = getIntent().getStringExtra("submit_title");
        final String consumeCid = getIntent().getStringExtra("submit_cid");
        showSubmitDialog(submitTitle, consumeCid);
    }

    @Override
    public void onPause()
    {
        // Leaving the screen dismisses the dialog, whose listener then finishes the activity
        // without a result unless a submit already happened.
        super.onPause();
        dismissDialog();
    }

    /**
     * Starts for result with request code 837, so the caller can look for result 838 in
     * onActivityResult.
     */
    public static void start(Activity activity, ArrayList<BaseFeedbackListInfo> info,
                             String title, String cid) {
        final Intent intent = new Intent(activity, DialogExceptionSubmitActivity.class);
        intent.putExtra("submit_cid", cid);
        intent.putExtra("submit_info", info);
        intent.putExtra("submit_title", title);
        activity.startActivityForResult(intent, 837);
        activity.overridePendingTransition(AnimRes.alpha_in, AnimRes.alpha_out);
    }

    public void showSubmitDialog(final String submit_title, final String cid) {
        dialog = new ActionDialog(DialogExceptionSubmitActivity.this,
                StyleRes.ActionDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setBackCancelable(false);
        dialog.setOutsideCancelable(false);
        dialog.setContentLayout(LayoutRes.dialog_exception_answer);

        submitView = (TextView) dialog.findViewById(ResourceIds.tv_submit);
        final TextView tv_dialog_title = (TextView) dialog
                .findViewById(ResourceIds.tv_dialog_title);
        String title = "确定要退出么？";
        // submit_title must be non-null because equals is called on it. "before" gets its own
        // title, "connection" keeps the default, and any other key gets the end-session title.
        if(submit_title.equals("before")) {
            title = "正在努力连线老师，真的要退出吗？";
        }else if(submit_title.equals("connection")) {

        }else {
            title = "确定结束本次答疑么？";
        }
        tv_dialog_title.setText(title);
        final TextView cancelView = (TextView) dialog.findViewById(ResourceIds.tv_cancel);
        final ImageView closeView = (ImageView) dialog.findViewById(ResourceIds.iv_close);

        setupList(dialog);

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Without a selected reason, only a toast is shown and the dialog stays open.
                if(TextUtils.isEmpty(reason)) {
                    ToastUtils.showNonEmptyToast(DialogExceptionSubmitActivity.this, "请选择原因");
                    return;
                }
                // Set before dismissDialog so that the dismiss listener sees the submission.
                submitted = true;
                dismissDialog();
                ConsumeApi.addConsumeFeedback(cid, reason, submit_title);
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                android.os.SystemClock.sleep(500);
                // Only a submit returns 838. Close, cancel or pausing leave the activity with the
                // default result.
                if(submitted) {
                    if(submit_title.equals("before"))
                        releasePlayer(player);
                    DialogExceptionSubmitActivity.this.setResult(838);
                }
                finish();
                overridePendingTransition(AnimRes.alpha_in, AnimRes.alpha_out);
            }
        });
    }

    /**
     * The first three calls share one try block, so an exception silently ends that sequence;
     * release always runs.
     */
    public final void releasePlayer(MediaPlayer player)
    {
        // A null player, for example when setPlayer was never called, is skipped.
        if (player != null) {
            try {
                player.reset();
                player.pause();
                player.stop();
            } catch (Exception e) {
            } finally {
                player.release();
            }
        }
    }

    public static MediaPlayer getPlayer() {
        return player;
    }

    /**
     * Stores the player that a later "before" submission will release.
     */
    public static void setPlayer(MediaPlayer play) {
        player = play;
    }

    /**
     * The null check also makes repeated calls, such as onPause after a submit, do nothing.
     */
    public final void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Turning off change animations means that re-setting the items after a tap redraws the
     * selection without a cross-fade. The adapter shares the same feedbackList that the click
     * listener mutates.
     */
    public final void setupList(ActionDialog dialog) {
        final RecyclerView recycle_question = (RecyclerView) dialog
                .findViewById(ResourceIds.recycle_question);
        recycle_question.setHasFixedSize(true);

        final LinearLayoutManager linearmanager = new LinearLayoutManager(this);
        recycle_question.setLayoutManager(linearmanager);

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        recycle_question.setItemAnimator(itemAnimator);
        ((SimpleItemAnimator) recycle_question.getItemAnimator())
                .setSupportsChangeAnimations(false);

        adapter = new FeedbackAnswerAdapter(this, feedbackList);
        recycle_question.setAdapter(adapter);

        adapter.setOnItemClickListener(itemClickListener);
    }
}
