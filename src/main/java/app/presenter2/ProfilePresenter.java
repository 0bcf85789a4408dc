/*
 * Loads and saves profile data for a ProfileView: it fetches the profile, loads a list of specials
 * for a key and submits a text and email pair, each posting a message code that handleMessage
 * turns into one view call. All three post -101 on error or failure, which has no case here.
 */
package app.presenter2;

import android.os.Message;

import com.renvenia.model.entity.ProfileInfo;

import app.api.SpecialApi;
import app.api.AccountHelper;
import app.base.Presenter;
import app.chat.view.ProfileView;
import app.net.ResultCallback2;

import java.util.ArrayList;

public class ProfilePresenter extends Presenter<ProfileView> {
    public ProfilePresenter(ProfileView view) {
        setView(view);
    }

    public void loadProfile() {
        AccountHelper.getInstance().fetchProfile(new ResultCallback2() {
            @Override
            public void onSuccess(Object result) {
                sendHandlerMessage(20992, result);
            }

            @Override
            public void onError(String message) {
                sendHandlerMessage(-101, message);
            }

            @Override
            public void onFailure() {
                sendHandlerMessage(-101, "");
            }
        });
    }

    public void loadRecords(String key) {
        // The first two arguments are fixed at 1 and 10; only the key varies between calls.
        SpecialApi.loadRecommendSpecials(1, 10, key, new ResultCallback2() {
            @Override
            public void onSuccess(Object result) {
                sendHandlerMessage(20993, result);
            }

            @Override
            public void onError(String message) {
                sendHandlerMessage(-101, message);
            }

            @Override
            public void onFailure() {
                sendHandlerMessage(-101, "");
            }
        });
    }

    public void saveProfile(String text, String email) {
        SpecialApi.submitQuestion(text, email, new ResultCallback2() {
            @Override
            public void onSuccess(Object result) {
                // The 0 payload is not read; handleMessage only hides the profile loading state
                // for 20994.
                sendHandlerMessage(20994, 0);
            }

            @Override
            public void onError(String message) {
                sendHandlerMessage(-101, message);
            }

            @Override
            public void onFailure() {
                sendHandlerMessage(-101, "");
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int what=msg.what;
        // 20992 is handled in the else branch; 20993 and 20994 go through the switch, and any
        // other code, -101 included, does nothing here after the base handler.
        if (what != 20992) {
            switch (what) {
                case 20994:
                    view.hideProfileLoading();
                 break;
                case 20993:
                    ((ProfileView) this.view).showSpecialList((ArrayList) msg.obj);
                 break;
            }
        } else {
            view.showProfile((ProfileInfo) msg.obj);
        }
    }
}
