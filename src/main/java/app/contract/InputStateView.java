package app.contract;

import app.base.ViewCallback;

/**
 * The toggle label has a getter and setter; the hint only has a getter.
 */
public interface InputStateView extends ViewCallback {
    void setToggleLabel(String label); // 设置开关标签
    String getToggleLabel(); // 获取开关标签
    void setToggleChecked(boolean checked); // 设置开关选中
    void resetToggle(); // 重置开关
    String getToggleHint(); // 获取开关提示
}
