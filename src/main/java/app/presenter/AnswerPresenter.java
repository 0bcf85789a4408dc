/*
 * Loads the subject list for the answer screen and hands it to a SubjectListView. requestAnswer
 * calls HomeApi with the "answer" key. Each callback outcome becomes a handler message whose code
 * handleMessage switches on, so the view is updated from the handler rather than from the network
 * callback.
 */
package app.presenter;

import android.os.Message;

import app.base.Presenter;
import app.net.ResultCallback2;
import app.api.HomeApi;
import app.contract.SubjectListView;

import java.util.ArrayList;

public class AnswerPresenter extends Presenter<SubjectListView>
{
    public AnswerPresenter(SubjectListView view)
    {
        this.setView(view);
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);

        // Only the success code 24849 has a case here. The -101 error and failure messages reach
        // just the base handler, and the success payload is cast to ArrayList without a check.
        switch (msg.what)
        {
            case 24849:
                this.view.showSubjectList((ArrayList) msg.obj);
                break;
        }
    }

    public void requestAnswer()
    {
        HomeApi.getSubjectList("answer", new ResultCallback2()
        {
            @Override
            public void onSuccess(Object data)
            {
                dispatchAnswerSuccess(AnswerPresenter.this, 24849, data);
            }

            @Override
            public void onError(String msg)
            {
                dispatchAnswerError(AnswerPresenter.this, -101, msg);
            }

            @Override
            public void onFailure()
            {
                dispatchAnswerCancel(AnswerPresenter.this, -101, "");
            }
        });
    }

    private static void dispatchAnswerSuccess(AnswerPresenter presenter, int msgType, Object object)
    {
        presenter.sendHandlerMessage(msgType, object);
    }

    private static void dispatchAnswerCancel(AnswerPresenter presenter, int msgType, String msg)
    {
        presenter.sendHandlerMessage(msgType, msg);
    }

    private static void dispatchAnswerError(AnswerPresenter presenter, int msgType, String msg)
    {
        presenter.sendHandlerMessage(msgType, msg);
    }
}
