/*
 * Shows a ForceShowInfo prompt and hides the dialog on request.
 */
package app.contract;

import app.base.ViewCallback;

import com.renvenia.model.entity.ForceShowInfo;

public interface ForceShowDialogView extends ViewCallback {
    void showForceShowPrompt(ForceShowInfo info); // 显示强制展示提示
    void hideForceShowDialog(); // 隐藏强制展示对话框
}
