/*
 * Loads the date categories for the appointment table and hands them to the view as a string list.
 * loadList shows the view's default loading and calls AppointmentApi.getDateCategories. On success
 * it posts 33025, whose ArrayList goes to showStringList. Error and failure post -101, which this
 * switch does not handle.
 */
package app.presenter;

import android.os.Message;

import app.api.AppointmentApi;
import app.base.Presenter;
import app.contract.StringListView;
import app.net.ResultCallback2;

import java.util.ArrayList;

/**
 * 预约课程列表
 */
public class CourseListPresenter2 extends Presenter<StringListView> {

    public CourseListPresenter2(StringListView view) {
        setView(view);
    }

    /**
     * The three helpers forward data and code unchanged to sendHandlerMessage. The code is chosen
     * by each callback in loadList.
     */
    private void dispatchListLoaded(CourseListPresenter2 presenter, Object data, int what) {
        presenter.sendHandlerMessage(what, data);
    }

    private void dispatchListError(CourseListPresenter2 presenter, Object data, int what) {
        presenter.sendHandlerMessage(what, data);
    }

    private void dispatchListFailure(CourseListPresenter2 presenter, Object data, int what) {
        presenter.sendHandlerMessage(what, data);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {

            case 33025:
                // Raw ArrayList cast, so success data of any other type throws ClassCastException
                // here.
                view.showStringList((ArrayList) msg.obj);
                break;

        }
    }

    /**
     * 获取我的课程预约表的日期
     */
    public void loadList() {
        // Shown before the request starts. Nothing in this class hides it again, on success or on
        // error.
        view.showDefaultLoading();
        AppointmentApi.getDateCategories(new ResultCallback2() {

            @Override
            public void onError(String error) {
                dispatchListError(CourseListPresenter2.this, error, -101);
            }

            @Override
            public void onSuccess(Object data) {
                dispatchListLoaded(CourseListPresenter2.this, data, 33025);
            }

            @Override
            public void onFailure() {
                dispatchListFailure(CourseListPresenter2.this, "\u83b7\u53d6\u5931\u8d25", -101);
            }

        });
    }

}
