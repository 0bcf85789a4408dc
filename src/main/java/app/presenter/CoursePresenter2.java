/*
 * Fetches two paged histories for an AppointmentHistoryView and passes each to the view through
 * message codes rather than from the network callbacks. loadCourseList goes through ConsumeApi and
 * posts 20737; loadCourseDetail goes through AppointmentApi and posts 20738. Both post -101 with
 * the error text, or with a fixed text when the request fails. handleMessage lets the base class
 * see every message first, then routes the two success codes to the matching view method.
 */
package app.presenter;

import android.os.Message;

import app.api.AppointmentApi;
import app.api.ConsumeApi;
import app.base.Presenter;
import app.contract.AppointmentHistoryView;
import app.net.ResultCallback2;

import java.util.ArrayList;

public class CoursePresenter2 extends Presenter<AppointmentHistoryView> {
    public CoursePresenter2(AppointmentHistoryView view) {
        setView(view);
    }

    /**
     * page and limit are passed straight to the API; no range check is made here.
     */
    public void loadCourseList(int page, int limit) {
        ConsumeApi.getHistoryList(page, limit, new ResultCallback2() {
            @Override
            public void onSuccess(Object result) {
                sendMessage(20737, result);
            }

            @Override
            public void onError(String error) {
                sendMessage(-101, error);
            }

            @Override
            public void onFailure() {
                sendMessage(-101, "获取失败");
            }
        });
    }

    public void loadCourseDetail(int page, int limit) {
        AppointmentApi.getAppointmentHistory(page, limit, new ResultCallback2() {
            @Override
            public void onSuccess(Object result) {
                sendMessage(20738, result);
            }

            @Override
            public void onError(String error) {
                sendMessage(-101, error);
            }

            @Override
            public void onFailure() {
                sendMessage(-101, "获取失败");
            }
        });
    }

    /**
     * Only 20737 and 20738 get a case after super; -101 has none here, so what happens with it
     * rests with the base class.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 20737:
                view.hideLoading();
                (view).showHistoryList((ArrayList) msg.obj);
                break;
            case 20738:
                view.hideLoading();
                (view).showAppointmentHistory((ArrayList) msg.obj);
                break;
        }
    }
}
