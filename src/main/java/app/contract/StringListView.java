/*
 * Single callback that delivers a plain list of strings.
 */
package app.contract;

import app.base.ViewCallback;

import java.util.ArrayList;

public interface StringListView extends ViewCallback {
    void showStringList(ArrayList<String> list); // 显示字符串列表
}
