/*
 * Supplies a profile screen with three results and one dialog. loadProfile fetches the account
 * profile through AccountHelper. loadUnreadCount reads a count from ChatMsgManager, and
 * loadUnreadMessages reads an UnreadMessageInfo from MessageApi; both run in a background task.
 * Each result is sent as a handler message and unpacked in handleMessage by code: 257, 4388 and
 * 4387. showProfileDialog builds an ActionDialog whose confirm button closes it and calls
 * view.showProfileEmpty.
 */
package app.presenter;

import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenia.R;
import com.renvenia.model.entity.ProfileInfo;
import com.renvenia.model.entity.UnreadMessageInfo;

import app.api.AccountHelper;
import app.api.ChatMsgManager;
import app.api.MessageApi;
import app.base.BaseActivity;
import app.base.Presenter;
import app.contract.UnreadMessageView;
import app.net.ResultCallback2;
import app.util.BackgroundTasks;
import app.ui.dialog.ActionDialog;

public class ProfileDialogHandler extends Presenter<UnreadMessageView> {

    /**
     * Shared by showProfileDialog and dismissDialog. It is cleared only when dismissDialog finds
     * the dialog showing.
     */
    public ActionDialog dialog;
    public ProfileDialogHandler(UnreadMessageView view) {
        setView(view);
    }

    public static void relayProfileResult(ProfileDialogHandler handler, int code, Object obj) {
        handler.sendHandlerMessage(code, obj);
    }
    public static void relayProfileError(ProfileDialogHandler handler, int code, Object obj) {
        handler.sendHandlerMessage(code, obj);
    }
    public static void relayProfileEmpty(ProfileDialogHandler handler, int code, Object obj) {
        handler.sendHandlerMessage(code, obj);
    }
    public static void closeDialog(ProfileDialogHandler handler) {
        handler.dismissDialog();
    }

    /**
     * The count is read inside BackgroundTasks.runInBackground. handleMessage later unboxes it
     * with (int), so the payload must be an Integer.
     */
    public void loadUnreadCount() {
        BackgroundTasks.runInBackground(() -> {

            int result = ChatMsgManager.getUnreadCount();

            sendHandlerMessage(4388, result);
        });
    }

    public void loadUnreadMessages() {
        BackgroundTasks.runInBackground(() -> {
            UnreadMessageInfo result = MessageApi.getUnreadCount();

            sendHandlerMessage(4387, result);
        });
    }


    public void loadProfile() {
        AccountHelper.getInstance().fetchProfile(new ResultCallback2() {

            @Override
            public void onError(String  error) {

                relayProfileError(ProfileDialogHandler.this, -101, error);
            }

            @Override
            public void onSuccess(Object obj) {
                // A null profile sends nothing, so the view keeps whatever it showed before.
                // Errors and failures send -101 instead.
                if (obj == null) return;

                relayProfileResult(ProfileDialogHandler.this, 257, obj);
            }

            @Override
            public void onFailure() {
                relayProfileEmpty(ProfileDialogHandler.this, -101, "");
            }
        });
    }

    public final void dismissDialog() {
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages that arrive after the view is gone are dropped here, before any cast.
        if(view == null)return;
        switch (msg.what) {
            case 257:
                view.showProfile((ProfileInfo) msg.obj);
                break;

            case 4387:
                view.showUnreadMessages((UnreadMessageInfo) msg.obj);
                break;

            case 4388:
                view.showUnreadCount((int) msg.obj);
                break;
        }
    }

    /**
     * Uses the same dialog style and view ids as the appointment token dialog but a different
     * content layout. The dialog is built here but not displayed.
     */
    public void showProfileDialog(BaseActivity activity) {
        dialog = new ActionDialog(activity, 2131623936);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOutsideCancelable(false);
        dialog.setFullWidth(true);
        dialog.setContentLayout(2131427473);

        TextView login = (TextView) dialog.findViewById(R.id.account_dialog_login);
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel_account);
        ImageView close = (ImageView) dialog.findViewById(R.id.account_dialog_logo);


        login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The dialog is closed first, so showProfileEmpty runs with no dialog open.
                ProfileDialogHandler.closeDialog(ProfileDialogHandler.this);
                view.showProfileEmpty();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ProfileDialogHandler.closeDialog(ProfileDialogHandler.this);
            }
        });

        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ProfileDialogHandler.closeDialog(ProfileDialogHandler.this);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {


            }
        });
    }
}
