/*
 * Loads the current profile through AccountHelper and hands it to a ProfileSummaryView. A non-null
 * result is relayed as 0x4102, and handleMessage casts it to ProfileInfo for showProfileSummary.
 * Errors and failures go out as -0x65 with a message, which this switch leaves to its default
 * branch after the base handler has seen it.
 */
package app.presenter;

import android.os.Message;

import com.renvenia.model.entity.ProfileInfo;

import app.api.AccountHelper;
import app.base.Presenter;
import app.contract.ProfileSummaryView;
import app.net.ResultCallback2;

public class ProfilePresenter extends Presenter<ProfileSummaryView> {

    public ProfilePresenter(ProfileSummaryView view) {
        setView(view);
    }

    public void loadProfile() {
        AccountHelper.getInstance().fetchProfile(new ResultCallback2() {
            @Override
            public void onSuccess(Object obj) {

                // A null profile is dropped without posting anything, so the view receives neither
                // data nor an error in that case.
                if (obj == null)
                    return;

                ProfilePresenter.relayProfile(ProfilePresenter.this, 0x4102, obj);
            }

            @Override
            public void onError(String msg) {
                ProfilePresenter.relayProfileError(ProfilePresenter.this, -0x65, msg);
            }

            @Override
            public void onFailure() {
                ProfilePresenter.relayProfileFailure(
                        ProfilePresenter.this, -0x65, "获取信息失败");
            }
        });
    }

    // Handler
    // ====================

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Messages handled after the view is gone are ignored.
        if (view == null)
            return;

        switch (msg.what) {
            case 0x4102: {
                view.showProfileSummary((ProfileInfo) msg.obj);
                break;
            }
            default:
                break;
        }
    }

    // Send Handler Message
    // --------------------

    public static void relayProfile(ProfilePresenter presenter,
                                    int msgId, Object obj) {
        presenter.sendHandlerMessage(msgId, obj);
    }

    public static void relayProfileError(ProfilePresenter presenter,
                                         int msgId, Object obj) {
        presenter.sendHandlerMessage(msgId, obj);
    }

    public static void relayProfileFailure(ProfilePresenter presenter,
                                           int msgId, Object obj) {
        presenter.sendHandlerMessage(msgId, obj);
    }
}
