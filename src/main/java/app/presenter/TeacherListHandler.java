/*
 * Fetches a filtered, paged teacher list through TeacherApi.loadTeacherMain and passes the result
 * to the view. Code 16897 carries a TeacherListInfo and code 16899 carries an error string.
 */
package app.presenter;

import android.os.Message;

import com.renvenia.model.entity.TeacherListInfo;

import app.api.TeacherApi;
import app.base.Presenter;
import app.contract.TeacherListView;
import app.net.ResultCallback2;

public class TeacherListHandler extends Presenter<TeacherListView> {

    public TeacherListHandler(TeacherListView view) {
        setView(view);
    }

    public static void relayTeacherResult(TeacherListHandler handler, int code, Object obj) {
        handler.sendHandlerMessage(code, obj);
    }

    public static void relayTeacherError(TeacherListHandler handler, int code, Object error) {
        handler.sendHandlerMessage(code, error);
    }

    public static void relayTeacherEmpty(TeacherListHandler handler, int code, Object error) {
        handler.sendHandlerMessage(code, error);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages that arrive after the view is detached are ignored.
        if(view == null)return;
        switch (msg.what) {
            case 16897:
                view.showTeacherList((TeacherListInfo) msg.obj);
                break;

            case 16899:
                view.showTeacherListError((String) msg.obj);
                break;
        }
    }

    /**
     * All six filter strings, pageNo and limit go to the API unchanged. This method makes no check
     * for null or empty filters.
     */
    public void loadTeachers(String grade, String dept, String zhicheng, String zhiwu, String provinces, String sections,
                             int pageNo, int limit) {
        TeacherApi.loadTeacherMain(grade, dept, zhicheng, zhiwu, provinces, sections, pageNo, limit, new ResultCallback2() {

            @Override
            public void onError(String  error) {

                relayTeacherError(TeacherListHandler.this, 16899, error);
            }

            @Override
            public void onSuccess(Object obj) {

                relayTeacherResult(TeacherListHandler.this, 16897, obj);
            }

            @Override
            public void onFailure() {

                // A failure with no error text still reaches showTeacherListError, as an empty
                // string, so the view must handle a blank message.
                relayTeacherEmpty(TeacherListHandler.this, 16899, "");
            }
        });
    }
}
