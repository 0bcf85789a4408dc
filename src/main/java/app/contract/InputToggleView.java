package app.contract;

import app.base.ViewCallback;

/**
 * A screen that binds a phone by code: it gives the phone and the code and shows the code
 * button's countdown and the bind's success.
 */
public interface InputToggleView extends ViewCallback {
    String getPhone();
    void setCodeButtonEnabled(boolean enabled);
    void setCodeButtonText(String text);
    void onBindSuccess();
    String getCode();
}
