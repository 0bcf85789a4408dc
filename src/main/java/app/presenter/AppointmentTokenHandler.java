/*
 * Drives an appointment screen. It loads a page of the user's appointments, fetches a token for
 * one appointment, builds a confirmation dialog for that token, and sends the confirmed token to
 * AppointmentApi.cancelOrder. Every API callback goes through a static relay helper into
 * sendHandlerMessage, and handleMessage turns the code back into a view call: 25607 for the list,
 * 25608 for the token, 25609 after confirmation. Error and failure paths all send -101, which has
 * no case in handleMessage. The dialog field is shared by showTokenDialog and dismissDialog.
 */
package app.presenter;

import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenia.R;
import com.renvenia.model.entity.ApointmentTokenInfo;

import app.api.AppointmentApi;
import app.base.BaseActivity;
import app.base.Presenter;
import app.contract.AppointmentView;
import app.net.ResultCallback2;
import app.ui.dialog.ActionDialog;

import java.util.ArrayList;

public class AppointmentTokenHandler extends Presenter<AppointmentView> {

    /**
     * Set by showTokenDialog and cleared by dismissDialog. It holds one dialog at a time, so a
     * second showTokenDialog call replaces the reference to the first.
     */
    public ActionDialog dialog;
    public AppointmentTokenHandler(AppointmentView view) {
        setView(view);
    }

    /**
     * Every relay helper does the same thing: the code becomes msg.what and the payload becomes
     * msg.obj in handleMessage. The code the caller chooses therefore decides which view method
     * runs.
     */
    public static void relayListResult(AppointmentTokenHandler handler, int code, Object object) {
        handler.sendHandlerMessage(code, object);
    }

    public static void relayErrorResult(AppointmentTokenHandler handler, int code, Object error) {
        handler.sendHandlerMessage(code, error);
    }

    public static void relayTokenError(AppointmentTokenHandler handler, int code, Object error) {
        handler.sendHandlerMessage(code, error);
    }

    public static void relayEmptyResult(AppointmentTokenHandler handler, int code, Object error) {
        handler.sendHandlerMessage(code, error);
    }

    public static void relayTokenResult(AppointmentTokenHandler handler, int code, Object obj) {
        handler.sendHandlerMessage(code, obj);
    }

    public static void relayFetchError(AppointmentTokenHandler handler, int code, Object error) {
        handler.sendHandlerMessage(code, error);
    }

    public static void relayFetchEmpty(AppointmentTokenHandler handler, int code, Object error) {
        handler.sendHandlerMessage(code, error);
    }

    public static void relayStatusResult(AppointmentTokenHandler handler, int code, Object obj) {
        handler.sendHandlerMessage(code, obj);
    }

    public static void relayStatusError(AppointmentTokenHandler handler, int code, Object error) {
        handler.sendHandlerMessage(code, error);
    }

    public static void closeDialog(AppointmentTokenHandler handler) {
        handler.dismissDialog();
    }

    /**
     * pageNo and pageSize go straight to the API, with an empty string as its third argument. A
     * successful result must be an ArrayList, because handleMessage casts it before calling
     * showMyAppointments.
     */
    public void requestAppointment(int pageNo, int pageSize) {
        AppointmentApi.getMyAppointments(pageNo, pageSize, "", new ResultCallback2() {

            @Override
            public void onError(String  error) {
                relayErrorResult(AppointmentTokenHandler.this, -101, error);
            }

            @Override
            public void onSuccess(Object obj) {
                relayListResult(AppointmentTokenHandler.this, 25607, obj);
            }

            @Override
            public void onFailure() {

                // onFailure has no error text, so it sends an empty string under the same -101
                // code that onError uses.
                relayEmptyResult(AppointmentTokenHandler.this, -101, "");
            }
        });
    }

    /**
     * The field is cleared only when the dialog is still showing. A dialog dismissed some other
     * way keeps its reference until the next showTokenDialog overwrites it.
     */
    public final void dismissDialog() {
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Codes not listed here, including -101, match no case, so this switch makes no view call
        // for errors.
        switch (msg.what) {
            case 25607:
                view.showMyAppointments((ArrayList) msg.obj);
                break;

            case 25608:
                view.showAppointmentToken((ApointmentTokenInfo) msg.obj);
                break;

            case 25609:
                view.showAppointmentEmpty();
                break;
        }
    }

    /**
     * The id is passed unchanged to getCourseToken. On success the payload must be an
     * ApointmentTokenInfo, because case 25608 casts it.
     */
    public void fetchToken(String id) {
        AppointmentApi.getCourseToken(id, new ResultCallback2() {

            @Override
            public void onError(String  error) {
                relayFetchError(AppointmentTokenHandler.this, -101, error);
            }

            @Override
            public void onSuccess(Object obj) {
                relayTokenResult(AppointmentTokenHandler.this, 25608, obj);
            }

            @Override
            public void onFailure() {
                relayFetchEmpty(AppointmentTokenHandler.this, -101, "");
            }
        });
    }

    /**
     * Builds and wires the dialog but does not display it here. The confirm listener captures
     * token, so each dialog confirms the token it was built with.
     */
    public void showTokenDialog(BaseActivity activity, String token) {
        dialog = new ActionDialog(activity, 2131623936);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOutsideCancelable(false);
        dialog.setFullWidth(true);
        dialog.setContentLayout(2131427474);

        // These lookups depend on the content layout set just above, so that call must come first.
        TextView login = (TextView) dialog.findViewById(R.id.account_dialog_login);
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel_account);
        ImageView close = (ImageView) dialog.findViewById(R.id.account_dialog_logo);


        login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is closed before the request starts, so the result arrives with no
                // dialog open.
                closeDialog(AppointmentTokenHandler.this);
                confirmAppointment(token);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeDialog(AppointmentTokenHandler.this);
            }
        });

        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeDialog(AppointmentTokenHandler.this);
            }
        });
        // Dismissal needs no extra work here, because the buttons close through dismissDialog,
        // which already clears the field.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {


            }
        });
    }
    /**
     * Receives the token from the dialog as its id. Success sends code 25609, which makes the view
     * call showAppointmentEmpty.
     */
    public void confirmAppointment(String id) {
        AppointmentApi.cancelOrder(id, new ResultCallback2() {

            @Override
            public void onError(String  error) {
                relayStatusError(AppointmentTokenHandler.this, -101, error);
            }

            @Override
            public void onSuccess(Object obj) {
                relayStatusResult(AppointmentTokenHandler.this, 25609, obj);
            }

            @Override
            public void onFailure() {
                relayTokenError(AppointmentTokenHandler.this, -101, "");
            }
        });
    }
}
