/*
 * Loads a video's comments page by page and posts top-level comments and replies through
 * ConsumeApi, and each callback becomes a handler message that handleMessage applies to the view.
 * A loaded list arrives as 13057 and is shown. A successful post or reply arrives as 13058, which
 * calls showCommentEmpty. Errors and failures are posted as -101, which only reaches the
 * hideLoading call before the switch.
 */
package app.presenter;

import android.os.Message;

import app.api.ConsumeApi;
import app.base.Presenter;
import app.contract.VideoCommentView;
import app.net.ResultCallback2;

import java.util.ArrayList;

public class CommentPresenter extends Presenter<VideoCommentView> {

    public CommentPresenter(VideoCommentView videoCommentView) {
        setView(videoCommentView);
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (view == null) {
            return;
        }
        // Because loading is hidden before the switch, every message, including -101 errors, ends
        // any loading state.
        view.hideLoading();
        switch (message.what) {
            case 13057:
                ArrayList arrayList = (ArrayList) message.obj;
                view.showVideoComments(arrayList);
                break;
            case 13058:
                view.showCommentEmpty();
                break;

        }
    }

    /**
     * 发表评论
     */
    public void postComment(String videoId, String comment) {
        ConsumeApi.addVideoComment(videoId, comment, new ResultCallback2() {
            @Override
            public void onError(String msg) {
                sendHandlerMessage(-101, msg);
            }

            @Override
            public void onSuccess(Object s) {
                // The text "评论成功" travels in the message, but case 13058 never reads obj.
                sendHandlerMessage(13058, "评论成功");
            }

            @Override
            public void onFailure() {
                sendHandlerMessage(-101, "评论失败");
            }
        });
    }

    /**
     * 发表二级评论
     */
    public void replyComment(String videoId, String commentId, String uid, String comment) {
        // commentId and uid are forwarded to addSecondComment unchanged, and success and failure
        // use the same codes as postComment.
        ConsumeApi.addSecondComment(videoId, commentId, uid, comment, new ResultCallback2() {
            @Override
            public void onError(String msg) {
                sendHandlerMessage(-101, msg);
            }

            @Override
            public void onSuccess(Object s) {
                sendHandlerMessage(13058, "评论成功");
            }

            @Override
            public void onFailure() {
                sendHandlerMessage(-101, "评论失败");
            }
        });
    }

    /**
     * 获取视频下的评论
     */
    public void loadComments(String videoId, int page, int pageNum) {
        // A successful load sends 13057 with the raw result, which handleMessage casts to
        // ArrayList.
        ConsumeApi.getVideoCommentList(videoId, page, pageNum, new ResultCallback2() {
            @Override
            public void onError(String msg) {
                sendHandlerMessage(-101, msg);
            }

            @Override
            public void onSuccess(Object s) {
                sendHandlerMessage(13057, s);
            }

            @Override
            public void onFailure() {
                sendHandlerMessage(-101, "评论失败");
            }
        });
    }
}
