/*
 * Drives a knowledge screen with five independent CourseApi2 requests, each started by one public
 * method and answered through static forwarders with a success or error code. handleMessage maps
 * six codes to view calls: sub-course list, header info, comment page, header error,
 * comment-posted state and buyer list. Each request has its own success code, so results of
 * concurrent calls cannot be confused, but only the header request has its error code handled. The
 * presenter keeps no request state, so the methods can be started in any order.
 */
package app.presenter;

import android.os.Message;

import com.renvenia.model.entity.KnowledgeSubCourseHeadInfo;

import app.api.CourseApi2;
import app.base.Presenter;
import app.contract.KnowledgeView;
import app.net.ResultCallback2;

import java.util.ArrayList;

public class KnowledgePresenter extends Presenter<KnowledgeView> {

    public KnowledgePresenter(KnowledgeView view) {
        setView(view);
    }

    // Static forwarders used by the request callbacks to post a result code and payload.
    public static void deliverSubjectResult(KnowledgePresenter presenter, int what, Object obj) {
        presenter.sendResult(what, obj);
    }

    public static void deliverSubjectError(KnowledgePresenter presenter, int what, Object obj) {
        presenter.sendResult(what, obj);
    }

    /**
     * The forwarders have identical bodies; which one a callback calls only documents the request
     * and outcome, while the code argument alone decides the dispatch.
     */
    public static void deliverSectionError(KnowledgePresenter presenter, int what, Object obj) {
        presenter.sendResult(what, obj);
    }

    public static void deliverSectionFailure(KnowledgePresenter presenter, int what, Object obj) {
        presenter.sendResult(what, obj);
    }

    public static void deliverListResult(KnowledgePresenter presenter, int what, Object obj) {
        presenter.sendResult(what, obj);
    }

    public static void deliverListError(KnowledgePresenter presenter, int what, Object obj) {
        presenter.sendResult(what, obj);
    }

    public static void deliverListFailure(KnowledgePresenter presenter, int what, Object obj) {
        presenter.sendResult(what, obj);
    }

    public static void deliverSubjectFailure(KnowledgePresenter presenter, int what, Object obj) {
        presenter.sendResult(what, obj);
    }

    public static void deliverHeadResult(KnowledgePresenter presenter, int what, Object obj) {
        presenter.sendResult(what, obj);
    }

    public static void deliverHeadError(KnowledgePresenter presenter, int what, Object obj) {
        presenter.sendResult(what, obj);
    }

    public static void deliverHeadFailure(KnowledgePresenter presenter, int what, Object obj) {
        presenter.sendResult(what, obj);
    }

    public static void deliverPageResult(KnowledgePresenter presenter, int what, Object obj) {
        presenter.sendResult(what, obj);
    }

    public static void deliverPageError(KnowledgePresenter presenter, int what, Object obj) {
        presenter.sendResult(what, obj);
    }

    public static void deliverPageFailure(KnowledgePresenter presenter, int what, Object obj) {
        presenter.sendResult(what, obj);
    }

    public static void deliverSectionResult(KnowledgePresenter presenter, int what, Object obj) {
        presenter.sendResult(what, obj);
    }

    /**
     * Ignores results once the view is null. Each cast below depends on what the matching
     * request's onSuccess receives, so a payload of another type fails at dispatch rather than in
     * the callback.
     */
    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (view == null) return;

        switch (message.what) {
            case 17457:
                view.showSubCourseList((ArrayList) message.obj);
                break;
            case 16977:
                view.showSubCourseHead((KnowledgeSubCourseHeadInfo) message.obj);
                break;
            case 17009:
                view.showKnowledgeComments((ArrayList) message.obj);
                break;
            // 16993 comes from both header error paths, each with a String: the server message
            // from onError or the fixed text from onFailure, so the String cast holds.
            case 16993:
                view.showKnowledgeError((String) message.obj);
                break;
            // Posted after addKnowledgeComment succeeds in loadSections; the payload is discarded
            // and the view only switches to its empty state.
            case 20993:
                view.showKnowledgeEmpty();
                break;
            case 21025:
                 view.showKnowledgeBuyers((ArrayList) message.obj);
                break;

        }

    }

    /**
     * Error codes 21041, 17473, 21009 and 17025 used in this class have no case in the switch.
     * Those failures reach only the base class handleMessage.
     */
    public void loadSectionList(String chooseId) {
        // chooseId is the only argument; the buyer list arrives under 21025 and is shown by
        // showKnowledgeBuyers.
        CourseApi2.getKnowledgeBuyList(chooseId, new ResultCallback2() {
            @Override
            public void onError(String msg) {
                deliverListError(KnowledgePresenter.this, 21041, msg);
            }

            @Override
            public void onSuccess(Object result) {
                deliverListResult(KnowledgePresenter.this, 21025, result);
            }

            @Override
            public void onFailure() {
                deliverListFailure(KnowledgePresenter.this, 21041, "获取失败");
            }
        });
    }

    public void loadSubjects(String knowledgeId, String speicalId, int page, int pageSize) {
        // speicalId and the paging pair are passed as given; a success posts the raw result under
        // 17457 as a sub-course list.
        CourseApi2.getKnowledgeCourseList(knowledgeId, speicalId, page, pageSize, new ResultCallback2() {
            @Override
            public void onError(String msg) {
                deliverSubjectError(KnowledgePresenter.this, 17473, msg);
            }

            @Override
            public void onSuccess(Object result) {
                deliverSubjectResult(KnowledgePresenter.this, 17457, result);
            }

            @Override
            public void onFailure() {
                deliverSubjectFailure(KnowledgePresenter.this, 17473, "获取失败");
            }
        });
    }

    public void loadHead(String knowledgeId) {
        // Unlike the list loaders, this success payload is cast to KnowledgeSubCourseHeadInfo, so
        // getKnowledgeInfo must return that entity type.
        CourseApi2.getKnowledgeInfo(knowledgeId, new ResultCallback2() {
            @Override
            public void onError(String msg) {
                deliverHeadError(KnowledgePresenter.this, 16993, msg);
            }

            @Override
            public void onSuccess(Object result) {
                deliverHeadResult(KnowledgePresenter.this, 16977, result);
            }

            @Override
            public void onFailure() {
                deliverHeadFailure(KnowledgePresenter.this, 16993, "获取失败");
            }
        });
    }

    public void loadSections(String id, String comments) {
        // Sends id and the comments text to addKnowledgeComment; success yields 20993 with no list
        // to display, while errors post 21009.
        CourseApi2.addKnowledgeComment(id, comments, new ResultCallback2() {
            @Override
            public void onError(String msg) {
                deliverSectionError(KnowledgePresenter.this, 21009, msg);
            }

            @Override
            public void onSuccess(Object result) {
                deliverSectionResult(KnowledgePresenter.this, 20993, result);
            }

            @Override
            public void onFailure() {
                deliverSectionFailure(KnowledgePresenter.this, 21009, "获取失败");
            }
        });
    }

    public void loadPage(String chooseId, int page, int pageSize) {
        // Loads one page of comments for chooseId; page and size are forwarded untouched, and the
        // page goes under 17009 to showKnowledgeComments.
        CourseApi2.getKnowledgeComments(chooseId, page, pageSize, new ResultCallback2() {
            @Override
            public void onError(String msg) {
                deliverPageError(KnowledgePresenter.this, 17025, msg);
            }

            @Override
            public void onSuccess(Object result) {
                deliverPageResult(KnowledgePresenter.this, 17009, result);
            }

            @Override
            public void onFailure() {
                deliverPageFailure(KnowledgePresenter.this, 17025, "获取失败");
            }
        });
    }
}
