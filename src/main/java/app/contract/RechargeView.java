/*
 * Receives ProfileInfo, a RechargeInfo result, or an error given as both a code and a message
 * string.
 */
package app.contract;

import app.base.ViewCallback;

import com.renvenia.model.entity.ProfileInfo;
import com.renvenia.model.entity.RechargeInfo;

public interface RechargeView extends ViewCallback {
    void showRechargeProfile(ProfileInfo info); // 显示充值个人信息
    void showRechargeResult(RechargeInfo info); // 显示充值结果
    void showRechargeError(String code, String message); // 显示充值错误
}
