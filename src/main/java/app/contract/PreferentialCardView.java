/*
 * Receives a PreferentialCardInfo or an error message string.
 */
package app.contract;

import app.base.ViewCallback;

import com.renvenia.model.entity.PreferentialCardInfo;

public interface PreferentialCardView extends ViewCallback {
    void showPreferentialCard(PreferentialCardInfo info); // 显示优惠券信息
    void showCardError(String message); // 显示错误信息
}
