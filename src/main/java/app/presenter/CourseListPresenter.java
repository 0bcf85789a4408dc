/*
 * Loads interval times for a date and study through AppointmentApi.getIntervalTimes and hands a
 * successful ArrayList to the view's showNewAppointmentTimes. Results travel as codes through
 * sendHandlerMessage into handleMessage. Failures are posted as -101, which handleMessage has no
 * case for.
 */
package app.presenter;

import android.os.Message;

import java.util.ArrayList;

import app.api.AppointmentApi;
import app.base.Presenter;
import app.contract.AppointmentNewTimeView;
import app.net.ResultCallback2;

public class CourseListPresenter extends Presenter<AppointmentNewTimeView> {

    public CourseListPresenter(AppointmentNewTimeView view) {
        super();
        setView(view);
    }

    void postCourseResult(final int what, final Object data) {
        sendHandlerMessage(what, data);
    }

    void postCourseError(final int what, final Object data) {
        sendHandlerMessage(what, data);
    }

    void postCourseFailure(final int what, final Object data) {
        sendHandlerMessage(what, data);
    }

    /**
     * Success posts 8449 with the payload; failure and error both post -101 with a text.
     */
    public void loadCourses(String date, String study) {
        AppointmentApi.getIntervalTimes(date, study, new ResultCallback2() {
            @Override
            public void onSuccess(Object data) {
                postCourseResult(8449, data);
            }

            @Override
            public void onFailure() {
                postCourseFailure(-101, "获取失败");
            }

            @Override
            public void onError(String text) {
                postCourseError(-101, text);
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // The payload must be an ArrayList, or the cast throws ClassCastException.
            case 8449: {
                ArrayList times = (ArrayList) msg.obj;
                view.showNewAppointmentTimes(times);
                break;
            }
        }
    }
}
