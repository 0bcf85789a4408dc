/*
 * Presenter for a special-topic detail screen that loads the detail and a teacher list through
 * network APIs and can show a teacher hint dialog. Callbacks pass their data to handleMessage
 * tagged with a what code, and handleMessage casts msg.obj to the type that code implies before
 * calling the ConsumeDetailView. The constructor's context is kept for building the dialog when
 * MSG_SHOW_TEACHER_DIALOG arrives. dismissDialog, hideDialog and close all lead to the same
 * dismissal.
 */
package app.presenter;

import android.content.Context;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.renvenia.model.entity.ConsumeInfo;
import com.renvenia.model.entity.ProfileInfo;
import com.renvenia.model.entity.SpecialDetailInfo;
import com.renvenia.model.entity.TeacherDetailInfo;
import com.renvenia.student.R;

import app.api.SpecialApi;
import app.api.TeacherApi;
import app.base.Presenter;
import app.contract.ConsumeDetailView;
import app.net.ResultCallback2;
import app.ui.dialog.ActionDialog;

import java.util.ArrayList;

public class SpecialDetailPresenter extends Presenter<ConsumeDetailView> {
    private static final int MSG_TOAST_VIEW = -101;
    private static final int MSG_GET_SPECIAL_TEACHER_LIST = 1377;
    private static final int MSG_GET_TEACHER_DETAIL = 21249;
    private static final int MSG_GET_CONSUME_INFO = 21250;
    private static final int MSG_GET_PROFILE_INFO = 21251;
    private static final int MSG_SHOW_TEACHER_DIALOG = 21253;
    private static final int MSG_GET_SPECIAL_DETAIL_SUCCESS = 21505;

    /**
     * handleMessage uses this to build the dialog; it is held for the life of the presenter.
     */
    public Context context;
    public ActionDialog dialog;

    public SpecialDetailPresenter(Context context, ConsumeDetailView view) {
        this.context = context;
        setView(view);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what){
            case MSG_GET_SPECIAL_TEACHER_LIST:
                // A raw ArrayList: its element type is whatever TeacherApi.loadStarTeachers
                // delivered.
                view.showComments((ArrayList) msg.obj);
                break;

            // Only this case and the consume and teacher detail cases hide loading; the teacher
            // list and profile cases leave it as it is.
            case MSG_GET_SPECIAL_DETAIL_SUCCESS:
                ((ConsumeDetailView)view).hideLoading();
                ((ConsumeDetailView)view).showSpecialDetail((SpecialDetailInfo) msg.obj);
                break;

            case MSG_GET_PROFILE_INFO:
                ((ConsumeDetailView)view).showProfileDetail((ProfileInfo) msg.obj);
                break;

            case MSG_GET_CONSUME_INFO:
                ((ConsumeDetailView)view).hideLoading();
                ((ConsumeDetailView)view).showConsumeRecords((ConsumeInfo) msg.obj);
                break;

            case MSG_GET_TEACHER_DETAIL:
                ((ConsumeDetailView)view).hideLoading();
                ((ConsumeDetailView)view).showTeacherDetailPage((TeacherDetailInfo) msg.obj);
                break;

            case MSG_SHOW_TEACHER_DIALOG:
                showDialog(context);
                break;

            default:
                break;
        }
    }

    /**
     * 特色详情
     */
    public void loadSpecialDetail(String specialId){
        // Errors carry the server text and failures a fixed text, both under MSG_TOAST_VIEW, which
        // this switch leaves to the base class.
        SpecialApi.loadSpecialDetail(specialId, new ResultCallback2() {
            @Override
            public void onSuccess(Object data) {
                sendHandlerMessage(MSG_GET_SPECIAL_DETAIL_SUCCESS, data);
            }

            @Override
            public void onError(String error) {
                sendHandlerMessage(MSG_TOAST_VIEW, error);
            }

            @Override
            public void onFailure() {
                sendHandlerMessage(MSG_TOAST_VIEW, "获取失败");
            }
        });
    }

    /**
     * 加载特色老师列表
     */
    public void loadSpecialList(String uid, String name, String type, int pageNo, int pageSize){
        // The literal "special" is passed next to type, so this request always asks for that
        // category; the paging values pass through unchanged.
        TeacherApi.loadStarTeachers(uid, name, type, "special",pageNo, pageSize, new ResultCallback2() {
            @Override
            public void onSuccess(Object data) {
                sendHandlerMessage(MSG_GET_SPECIAL_TEACHER_LIST, data);
            }

            @Override
            public void onError(String error) {
                sendHandlerMessage(MSG_TOAST_VIEW, error);
            }

            @Override
            public void onFailure() {
                sendHandlerMessage(MSG_TOAST_VIEW, "获取失败");
            }
        });
    }

    public static void hideDialog(SpecialDetailPresenter presenter) {
        presenter.dismissDialog();
    }

    public void showDialog(Context context){
        // Builds a dialog that the back key or an outside touch can cancel, fills the hint with
        // HTML from a string resource, and wires the confirm view to dismissal. Each call replaces
        // the dialog field, so dismissDialog can no longer reach an earlier instance.
        dialog = new ActionDialog(context, R.style.MsgDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setBackCancelable(true);
        dialog.setOutsideCancelable(true);
        dialog.setContentLayout(R.layout.dialog_allocate);

        TextView tv_teacher = dialog.findViewById(R.id.tv_teacher);
        tv_teacher.setText(Html.fromHtml(context.getResources().getString(R.string.str_teacher_hint)));
        TextView tv_sure = dialog.findViewById(2131231653);

        // 关闭弹框
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialog(SpecialDetailPresenter.this);
            }
        });
    }

    public final void dismissDialog() {
        // The field is cleared only when the dialog is showing.
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Delegates to dismissDialog, so it does nothing when no dialog is showing.
     */
    public void close() {
        dismissDialog();
    }
}
