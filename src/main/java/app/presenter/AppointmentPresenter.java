/*
 * Backs the appointment and live-course screens. It loads lists and tokens through AppointmentApi,
 * CourseApi and SpecialApi, and builds the confirm and cancel dialogs whose buttons start the
 * order requests. Every network callback posts a code and its data through sendHandlerMessage, and
 * handleMessage casts msg.obj by that code and calls the matching view method. The dialog field
 * holds the dialog built most recently by either show method; hideDialog dismisses it and clears
 * the field. No loading indicator is shown or hidden in this class, and handleMessage does not
 * check for a null view.
 */
package app.presenter;

import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenia.model.entity.ApointmentTokenInfo;
import com.renvenia.unit.BaseAppApplication;

import app.api.AppointmentApi;
import app.api.CourseApi;
import app.api.SpecialApi;
import app.base.BaseActivity;
import app.base.Presenter;
import app.contract.CourseLiveView;
import app.net.ResultCallback2;
import app.ui.dialog.ActionDialog;

import java.util.ArrayList;

/**
 * 获取付费课程信息
 */
public class AppointmentPresenter extends Presenter<CourseLiveView> {
    /**
     * Each show method overwrites this field. It is set back to null only by hideDialog, and only
     * when the dialog was still showing.
     */
    public ActionDialog dialog;


    public AppointmentPresenter(CourseLiveView view) {
        setView(view);
    }
    /**
     * Every dispatch helper below forwards data and code unchanged to sendHandlerMessage. Their
     * names only tell the call sites apart, and each caller picks the code.
     */
    private void dispatchCourseLoaded(AppointmentPresenter presenter, Object data, int what){
        presenter.sendHandlerMessage(what, data);
    }
    private void dispatchCourseError(AppointmentPresenter presenter, Object data, int what){
        presenter.sendHandlerMessage(what, data);
    }
    private void dispatchTokenLoaded(AppointmentPresenter presenter, Object data, int what){
        presenter.sendHandlerMessage(what, data);
    }
    private void dispatchTokenError(AppointmentPresenter presenter, Object data, int what){
        presenter.sendHandlerMessage(what, data);
    }
    private void dispatchTokenFailure(AppointmentPresenter presenter, Object data, int what){
        presenter.sendHandlerMessage(what, data);
    }
    private void dispatchConfirmDone(AppointmentPresenter presenter, Object data, int what){
        presenter.sendHandlerMessage(what, data);
    }
    private void dispatchConfirmError(AppointmentPresenter presenter, Object data, int what){
        presenter.sendHandlerMessage(what, data);
    }
    private void dispatchConfirmFailure(AppointmentPresenter presenter, Object data, int what){
        presenter.sendHandlerMessage(what, data);
    }
    private void dispatchCourseFailure(AppointmentPresenter presenter, Object data, int what){
        presenter.sendHandlerMessage(what, data);
    }
    private void dispatchCancelDone(AppointmentPresenter presenter, Object data, int what){
        presenter.sendHandlerMessage(what, data);
    }
    private void dispatchCancelError(AppointmentPresenter presenter, Object data, int what){
        presenter.sendHandlerMessage(what, data);
    }
    private void dispatchCancelFailure(AppointmentPresenter presenter, Object data, int what){
        presenter.sendHandlerMessage(what, data);
    }

    private void dispatchListLoaded(AppointmentPresenter presenter, Object data, int what){
        presenter.sendHandlerMessage(what, data);
    }
    private void dispatchListError(AppointmentPresenter presenter, Object data, int what){
        presenter.sendHandlerMessage(what, data);
    }
    private void dispatchListFailure(AppointmentPresenter presenter, Object data, int what){
        presenter.sendHandlerMessage(what, data);
    }

    private void dispatchScheduleLoaded(AppointmentPresenter presenter, Object data, int what){
        presenter.sendHandlerMessage(what, data);
    }
    private void dispatchScheduleError(AppointmentPresenter presenter, Object data, int what){
        presenter.sendHandlerMessage(what, data);
    }
    private void dispatchScheduleFailure(AppointmentPresenter presenter, Object data, int what){
        presenter.sendHandlerMessage(what, data);
    }

    /**
     * 25601 feeds showMyAppointmentList from both loadCourses and loadSchedule. 25602 (courses,
     * shown by showNewCourses) comes from loadCourseList, 25604 from requestToken, and 25605 from
     * either order call. Errors use -101, which has no case here.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {

            case 25601:
                // A raw ArrayList cast: data of any other type posted under 25601 would throw
                // ClassCastException here, on the handler side rather than in the callback.
                view.showMyAppointmentList((ArrayList)msg.obj);
                break;

            case 25602:
                view.showNewCourses((ArrayList)msg.obj);
                break;

            case 25603:
                view.showMyCourseLives((ArrayList)msg.obj);
                break;
            case 25604:
                // The cast needs requestToken's success data to be an ApointmentTokenInfo. Any
                // other type throws at this line.
                view.showTokenResult((ApointmentTokenInfo)msg.obj);
                break;
            case 25605:
                // msg.obj is ignored, so the view is told the same thing whether the removal or
                // the other order call succeeded.
                view.showAppointmentEmptyState();
                break;

        }

    }

    public void loadCourses(final int pageNumber, int type) {
        // The third argument is always an empty string here. Only page number and type vary from
        // the caller.
        AppointmentApi.getMyAppointments(pageNumber, type, "", new ResultCallback2() {

            @Override
            public void onError(String error) {
                dispatchListError(AppointmentPresenter.this, error, -101);
            }

            @Override
            public void onSuccess(Object data) {
                dispatchListLoaded(AppointmentPresenter.this, data, 25601);
            }

            @Override
            public void onFailure() {
                dispatchListFailure(AppointmentPresenter.this, "\u83b7\u53d6\u5931\u8d25", -101);
            }
        });
    }



    /**
     * 获取课程列表
     */
    public void loadCourseList(int page, int status) {
        // Page and status go straight to getLiveList. The reply reaches showNewCourses as a raw
        // ArrayList under 25602.
        CourseApi.getLiveList(page, status, new ResultCallback2() {
            @Override
            public void onError(String error) {
                dispatchCourseError(AppointmentPresenter.this, error, -101);
            }

            @Override
            public void onSuccess(Object data) {
                dispatchCourseLoaded(AppointmentPresenter.this, data, 25602);
            }

            @Override
            public void onFailure() {
                dispatchCourseFailure(AppointmentPresenter.this, "\u83b7\u53d6\u5931\u8d25", -101);
            }
        });
    }


    /**
     * 用户预约课程
     */
    public void loadSchedule(int page, int size) {
        // Page and size go straight to loadMySpecials. Error and failure both post -101, as every
        // other request here does.
        SpecialApi.loadMySpecials(page, size, new ResultCallback2() {
            @Override
            public void onError(String error) {
                dispatchScheduleError(AppointmentPresenter.this, error, -101);
            }

            @Override
            public void onSuccess(Object data) {
                // Reuses 25601, so schedule results are shown through showMyAppointmentList, the
                // same as loadCourses results.
                dispatchScheduleLoaded(AppointmentPresenter.this, data, 25601);
            }

            @Override
            public void onFailure() {
                dispatchScheduleFailure(AppointmentPresenter.this, "\u83b7\u53d6\u5931\u8d25", -101);
            }
        });
    }

    /**
     * 取消弹框
     */
    public void showCancelDialog(BaseActivity context, final String id) {
        // Builds the dialog from a style id and a content layout id. The three button ids must
        // exist in that layout, or findViewById returns null and the setOnClickListener calls
        // below throw NullPointerException.
        dialog = new ActionDialog(context, 2131623936);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOutsideCancelable(false);
        dialog.setBackCancelable(true);
        dialog.setContentLayout(2131427483);
        TextView sureBtn = (TextView) dialog.findViewById(2131231569);
        TextView cancelBtn = (TextView) dialog.findViewById(2131231582);
        ImageView colseBtn = (ImageView) dialog.findViewById(2131231027);
        // Only this button starts a request. The dialog is dismissed and the field cleared first,
        // and the outcome arrives later as 25605 or -101.
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideDialog();
                cancelOrder(id);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialog();
            }
        });
        colseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialog();
            }
        });
        // The dismiss listener does nothing, so a dismissal that does not go through hideDialog
        // leaves the dialog field pointing at the old instance until the next show call replaces
        // it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }



    /**
     * 获取直播课程Token
     */
    public void requestToken(String id) {
        // The id is passed to getCourseToken unchanged. Success posts 25604 and is shown through
        // showTokenResult.
        AppointmentApi.getCourseToken(id, new ResultCallback2() {

            @Override
            public void onError(String error) {
                dispatchTokenError(AppointmentPresenter.this, error, -101);
            }

            @Override
            public void onSuccess(Object data) {
                // The token result must be an ApointmentTokenInfo, the type that handleMessage
                // casts 25604 to.
                dispatchTokenLoaded(AppointmentPresenter.this, data, 25604);
            }

            @Override
            public void onFailure() {
                dispatchTokenFailure(AppointmentPresenter.this, "\u83b7\u53d6\u5931\u8d25", -101);
            }
        });
    }

    /**
     * A second call does nothing, because dialog is null after the first. A dialog that is not
     * showing is neither dismissed nor cleared.
     */
    public final void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 确认弹框
     */
    public void showConfirmDialog(BaseActivity context, final String id) {
        // The setup matches showCancelDialog except for the content layout id and the action of
        // the first button, which calls confirmOrder.
        dialog = new ActionDialog(context, 2131623936);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOutsideCancelable(false);
        dialog.setBackCancelable(true);
        dialog.setContentLayout(2131427474);
        TextView sureBtn = (TextView) dialog.findViewById(2131231569);
        TextView cancelBtn = (TextView) dialog.findViewById(2131231582);
        ImageView colseBtn = (ImageView) dialog.findViewById(2131231027);

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideDialog();
                confirmOrder(id);
                // The flag is set as soon as the request is sent, not in the success callback, so
                // it is true even when the reply is -101.
                BaseAppApplication.should_load_main_apointment_list = true;
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialog();
            }
        });
        colseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialog();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    public void cancelOrder(String id) {
        // cancelOrder sends AppointmentApi.removeOrder. Success posts the reply data under 25605,
        // which handleMessage ignores.
        AppointmentApi.removeOrder(id, new ResultCallback2() {
            @Override
            public void onError(String error) {
                dispatchCancelError(AppointmentPresenter.this, error, -101);
            }

            @Override
            public void onSuccess(Object data) {
                dispatchCancelDone(AppointmentPresenter.this, data, 25605);
            }

            @Override
            public void onFailure() {
                dispatchCancelFailure(AppointmentPresenter.this, "\u53d6\u6d88\u5931\u8d25", -101);
            }
        });
    }

    public void confirmOrder(String id) {
        // confirmOrder sends AppointmentApi.cancelOrder. Success and failure reuse the codes and
        // literal that cancelOrder uses, so the view cannot tell the two calls apart.
        AppointmentApi.cancelOrder(id, new ResultCallback2() {
            @Override
            public void onError(String error) {
                dispatchConfirmError(AppointmentPresenter.this, error, -101);
            }

            @Override
            public void onSuccess(Object data) {
                dispatchConfirmDone(AppointmentPresenter.this, data, 25605);
            }

            @Override
            public void onFailure() {
                dispatchConfirmFailure(AppointmentPresenter.this, "\u53d6\u6d88\u5931\u8d25", -101);
            }
        });
    }
}
