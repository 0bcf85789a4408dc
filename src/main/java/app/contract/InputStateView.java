package app.contract;

import app.base.ViewCallback;

/**
 * A screen that binds a phone by code: it gives the phone and the code and shows the code
 * button's countdown and the bind's success.
 */
public interface InputStateView extends ViewCallback {
    void setCodeButtonText(String text);
    String getPhone();
    void setCodeButtonEnabled(boolean enabled);
    void onBindSuccess();
    String getCode();
}
