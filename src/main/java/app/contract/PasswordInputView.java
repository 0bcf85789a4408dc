package app.contract;

import app.base.ViewCallback;

/**
 * Implementers supply and accept password text and control whether submit is enabled.
 */
public interface PasswordInputView extends ViewCallback {
    String getPasswordText();
    void setPasswordText(String text);
    void clearPassword();
    void setSubmitEnabled(boolean enabled);
}
