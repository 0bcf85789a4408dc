/*
 * Loads a page of replies through TeacherApi.loadStarTeachers and sends new replies through
 * TeacherApi.addComment, reporting results by code. 1121 carries the list to showCommentList and
 * 1122 carries an Object[] to showCommentArray. Both error and failure paths post -101, which has
 * no case here.
 */
package app.presenter;

import android.os.Message;

import app.api.TeacherApi;
import app.base.Presenter;
import app.contract.CommentListView;
import app.net.ResultCallback2;

import java.util.ArrayList;

public class ReplyPresenter extends Presenter<CommentListView> {

    public ReplyPresenter(CommentListView view) {
        setView(view);

    }

    // Static forwarders used by the request callbacks to post a result code and payload.
    public static void deliverListResult(ReplyPresenter presenter, int what, Object obj) {
        presenter.sendResult(what, obj);
    }

    public static void deliverListError(ReplyPresenter presenter, int what, Object obj) {
        presenter.sendResult(what, obj);
    }

    public static void deliverListFailure(ReplyPresenter presenter, int what, Object obj) {
        presenter.sendResult(what, obj);
    }

    public static void deliverReplyResult(ReplyPresenter presenter, int what, Object obj) {
        presenter.sendResult(what, obj);
    }

    public static void deliverReplyError(ReplyPresenter presenter, int what, Object obj) {
        presenter.sendResult(what, obj);
    }

    public static void deliverReplyFailure(ReplyPresenter presenter, int what, Object obj) {
        presenter.sendResult(what, obj);
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // Ignores results once the view has been set to null.
        if (view == null) return;

        switch (message.what) {
            case 1121:
                view.showCommentList((ArrayList) message.obj);
                break;
            case 1122:
                // The array is built in sendReply's onSuccess as reply text, teacher name and
                // teacher id, and the view reads it by that position.
                Object[] param = (Object[]) message.obj;
                view.showCommentArray(param);
                break;
        }

    }

    public void loadReplies(String userId, String replyId, String id, int page, int pageSize) {
        // An empty string fills the fourth request argument; the other values and the paging pair
        // pass through unchanged.
        TeacherApi.loadStarTeachers(userId, replyId, id, "", page, pageSize, new ResultCallback2() {
            @Override
            public void onError(String error) {
                deliverListError(ReplyPresenter.this, -101, error);
            }

            @Override
            public void onSuccess(Object result) {
                deliverListResult(ReplyPresenter.this, 1121, result);
            }

            @Override
            public void onFailure() {
                deliverListFailure(ReplyPresenter.this, -101, "获取失败");
            }
        });
    }

    public void sendReply(String reply, String replyId, String userId, String teacherName, int teacherId) {
        // teacherId is not sent to addComment; it is only captured for the view.
        TeacherApi.addComment(reply, replyId, userId, teacherName, new ResultCallback2() {
            @Override
            public void onError(String error) {
                deliverReplyError(ReplyPresenter.this, -101, error);
            }

            @Override
            public void onSuccess(Object result) {
                // The server result is discarded and the view gets the locally known reply
                // instead. For example, reply "ok", teacherName "T" and teacherId 7 become {"ok",
                // "T", 7}, with the id boxed to Integer.
                Object[] obj = {reply, teacherName, teacherId};
                deliverReplyResult(ReplyPresenter.this, 1122, obj);
            }

            @Override
            public void onFailure() {
                deliverReplyFailure(ReplyPresenter.this, -101, "回复失败");
            }
        });
    }

}
