package app.contract;

import app.base.ViewCallback;

/**
 * A screen that binds a new phone by code: it gives the phone and shows the code button's
 * countdown and the bind's success.
 */
public interface PasswordInputView extends ViewCallback {
    String getPhone();
    void setCodeButtonText(String text);
    void onBindSuccess();
    void setCodeButtonEnabled(boolean enabled);
}
