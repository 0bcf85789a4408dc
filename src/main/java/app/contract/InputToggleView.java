package app.contract;

import app.base.ViewCallback;

/**
 * Implementers both supply and accept input text; the hint only has a getter.
 */
public interface InputToggleView extends ViewCallback {
    String getInputText(); // 获取输入文本
    void setLoadingVisible(boolean visible); // 设置加载可见
    void setInputText(String text); // 设置输入文本
    void clearInput(); // 清除输入
    String getInputHint(); // 获取输入提示
}
