/*
 * Loads cards through CourseApi2.getVipCardList and shows them. Success posts 17521 with the
 * result, which handleMessage casts to PreferentialCardInfo. Error text, or a fixed failure
 * message, posts 17522 and reaches showCardError.
 */
package app.presenter;

import android.os.Message;

import com.renvenia.model.entity.PreferentialCardInfo;

import app.api.CourseApi2;
import app.base.Presenter;
import app.contract.PreferentialCardView;
import app.net.ResultCallback2;

public class PreferentialCardPresenter extends Presenter<PreferentialCardView> {

    public PreferentialCardPresenter(PreferentialCardView preferentialCardView) {
        setView(preferentialCardView);
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // A detached view means the message is dropped.
        if (view == null) {
            return;
        }
        switch (message.what) {
            case 17521:
                //加载优惠卡成功
                PreferentialCardInfo cardInfo = (PreferentialCardInfo) message.obj;
                view.showPreferentialCard(cardInfo);
                break;

            case 17522:
                //加载优惠卡失败
                view.showCardError((String) message.obj);

                break;

        }
    }

    /**
     * 获取优惠卡
     */
    public void loadCards() {
        CourseApi2.getVipCardList(new ResultCallback2() {
            @Override
            public void onError(String msg) {
                sendHandlerMessage(17522, msg);
            }

            @Override
            public void onSuccess(Object s) {
                sendHandlerMessage(17521, s);
            }

            @Override
            public void onFailure() {
                sendHandlerMessage(17522, "获取失败");
            }
        });
    }
}
