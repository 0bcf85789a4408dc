/*
 * Backs a teacher detail screen with two independent requests: loadDetail fetches one teacher's
 * info through TeacherApi, and loadList fetches date categories through AppointmentApi. Successes
 * are posted as 37633 and 37121 through sendHandlerMessage and routed in handleMessage to
 * showTeacherDetail and showTeacherTags. Failures are posted as -101, which handleMessage has no
 * case for.
 */
package app.presenter;

import android.os.Message;

import com.renvenia.model.entity.TeacherDetailInfo;

import java.util.ArrayList;

import app.api.AppointmentApi;
import app.api.TeacherApi;
import app.base.Presenter;
import app.contract.TeacherDetailView;
import app.net.ResultCallback2;

public class TeacherDetailPresenter2 extends Presenter<TeacherDetailView> {

    public TeacherDetailPresenter2(TeacherDetailView view) {
        super();
        setView(view);
    }


    void postListResult(final int what, final Object data) {
        sendHandlerMessage(what, data);
    }

    void postListError(final int what, final Object data) {
        sendHandlerMessage(what, data);
    }

    void postListFailure(final int what, final Object data) {
        sendHandlerMessage(what, data);
    }

    /**
     * Shows the default loading, then requests the date categories. Success posts 37121, and
     * failures post -101 with a text.
     */
    public void loadList() {
        view.showDefaultLoading();
        AppointmentApi.getDateCategories(new ResultCallback2() {
            @Override
            public void onSuccess(Object data) {
                postListResult(37121, data);
            }

            @Override
            public void onFailure() {
                postListFailure(-101, "获取失败");
            }

            @Override
            public void onError(String text) {
                postListError(-101, text);
            }
        });
    }

    /**
     * Runs the superclass handling first, then dispatches on message.what.
     */
    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            // The payload must be a TeacherDetailInfo, or the cast throws ClassCastException.
            case 37633: {
                TeacherDetailInfo info = (TeacherDetailInfo) message.obj;
                view.showTeacherDetail(info);
                break;
            }
            // The category list is passed on as a raw ArrayList to showTeacherTags.
            case 37121:
                ArrayList options = (ArrayList) message.obj;
                ((TeacherDetailView) (view)).showTeacherTags(options);
                break;
        }
    }

    void postDetailResult(final int what, final Object data) {
        sendHandlerMessage(what, data);
    }

    void postDetailError(final int what, final Object data) {
        sendHandlerMessage(what, data);
    }

    void postDetailFailure(final int what, final Object data) {
        sendHandlerMessage(what, data);
    }

    /**
     * Passes teacherId to loadTeacherInfo. Success posts 37633, and failure and error both post
     * -101.
     */
    public void loadDetail(String teacherId) {
        TeacherApi.loadTeacherInfo(teacherId, new ResultCallback2() {
            @Override
            public void onSuccess(Object data) {
                postDetailResult(37633, data);
            }

            @Override
            public void onFailure() {
                postDetailFailure(-101, "获取失败");
            }

            @Override
            public void onError(String text) {
                postDetailError(-101, text);
            }
        });
    }
}
