/*
 * Feeds a teacher selection screen from four independent requests: time-slot categories, "answer"
 * subjects, select-time info and a filtered list of teachers. Each ResultCallback2 posts its
 * outcome with a code through sendHandlerMessage. handleMessage maps each success code to its own
 * SelectTimeView method, so the requests can finish in any order. Only the teacher request reports
 * errors to the view, as 29187 through showSelectError. The other three post -101, which has no
 * case here.
 */
package app.presenter;

import android.os.Message;

import com.renvenia.model.entity.SelectTimeInfo;
import com.renvenia.model.entity.TeacherListInfo;

import java.util.ArrayList;

import app.api.AppointmentApi;
import app.api.HomeApi;
import app.api.TeacherApi;
import app.base.Presenter;
import app.contract.SelectTimeView;
import app.net.ResultCallback2;

public class TeacherSelectPresenter extends Presenter<SelectTimeView> {
    /**
     * Passes the view to setView; handleMessage uses the view field inherited from Presenter.
     */
    public TeacherSelectPresenter(SelectTimeView view) {
        super();
        setView(view);
    }

    /**
     * Every post* helper forwards its code and payload unchanged to sendHandlerMessage, and only
     * the code decides the handleMessage case.
     */
    void postTimeSlotsResult(final int what, final Object data) {
        sendHandlerMessage(what, data);
    }

    void postTimeSlotsError(final int what, final Object data) {
        sendHandlerMessage(what, data);
    }

    void postTeacherError(final int what, final Object data) {
        sendHandlerMessage(what, data);
    }

    void postTeacherFailure(final int what, final Object data) {
        sendHandlerMessage(what, data);
    }

    void postTimeSlotsFailure(final int what, final Object data) {
        sendHandlerMessage(what, data);
    }



    private void postSelectTimeResult(final int what, final Object data) {
        sendHandlerMessage(what, data);
    }

    void postSelectTimeError(final int what, final Object data) {
        sendHandlerMessage(what, data);
    }

    void postSelectTimeFailure(final int what, final Object data) {
        sendHandlerMessage(what, data);
    }

    void postSubjectsResult(final int what, final Object data) {
        sendHandlerMessage(what, data);
    }

    void postSubjectsError(final int what, final Object data) {
        sendHandlerMessage(what, data);
    }

    void postSubjectsFailure(final int what, final Object data) {
        sendHandlerMessage(what, data);
    }

    void postTeacherResult(final int what, final Object data) {
        sendHandlerMessage(what, data);
    }

    /**
     * Success posts 28948, which is shown as the select options; error and failure post -101.
     */
    public void loadTimeSlots() {
        AppointmentApi.getDateCategories(new ResultCallback2() {
            @Override
            public void onSuccess(Object data) {
                postTimeSlotsResult(28948, data);
            }

            @Override
            public void onError(String text) {
                postTimeSlotsError(-101, text);
            }

            @Override
            public void onFailure() {
                postTimeSlotsFailure(-101, "获取时间失败");
            }
        });
    }

    /**
     * Fetches "answer" subjects. Success posts 28945, and error and failure post -101.
     */
    public void loadSubjects() {
        HomeApi.getSubjectList("answer", new ResultCallback2() {
            @Override
            public void onError(String text) {
                postSubjectsError(-101, text);
            }

            @Override
            public void onSuccess(Object data) {
                postSubjectsResult(28945, data);
            }

            @Override
            public void onFailure() {
                postSubjectsFailure(-101, "获取科目失败");
            }
        });
    }

    /**
     * Success posts 28947 with a SelectTimeInfo for showSelectedTime; error and failure post -101.
     */
    public void loadSelectTimes() {
        AppointmentApi.getSelectTimeInfo(new ResultCallback2() {
            @Override
            public void onError(String text) {
                postSelectTimeError(-101, text);
            }

            @Override
            public void onSuccess(Object data) {
                postSelectTimeResult(28947, data);
            }

            @Override
            public void onFailure() {
                postSelectTimeFailure(-101, "获取时间失败");
            }
        });
    }

    /**
     * Passes all filter and paging arguments to loadTeacherMain unchanged and in the same order.
     * Success posts 28946 with a TeacherListInfo. Failure and error both post 29187 with a text,
     * so the view can show why the list failed.
     */
    public void loadTeachers(String kp_id, String kcCategory, String ksTime, String date, String start,
                             String end, int pageIndex, int pageSize) {

        TeacherApi.loadTeacherMain(kp_id, kcCategory, ksTime, date, start, end, pageIndex, pageSize, new ResultCallback2() {
            @Override
            public void onSuccess(Object data) {
                postTeacherResult(28946, data);
            }

            @Override
            public void onFailure() {
                postTeacherFailure(29187, "获取失败");
            }

            @Override
            public void onError(String text) {
                postTeacherError(29187, text);
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        // The superclass handling runs first. Each case casts the payload to the type that its
        // request delivers on success, and a payload of any other type throws ClassCastException.
        super.handleMessage(msg);
        switch (msg.what) {
            case 28948: {
                ((SelectTimeView) (view)).showSelectOptions((ArrayList) msg.obj);
                break;
            }
            case 28945: {
                ((SelectTimeView) (view)).showSelectSubjects((ArrayList) msg.obj);
                break;
            }

            // Only loadTeachers posts 29187, and both of its failure paths pass a String.
            case 29187: {
                view.showSelectError((String) msg.obj);
                break;
            }

            case 28947: {
                SelectTimeInfo infos = (SelectTimeInfo) msg.obj;
                view.showSelectedTime(infos);
                break;
            }
            case 28946: {
                TeacherListInfo infos = (TeacherListInfo) msg.obj;
                view.showSelectTeachers(infos);
                break;
            }
        }
    }
}
