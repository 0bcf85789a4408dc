/*
 * Callbacks for course payment: a CoursePayInfo result plus error, progress, cancel, done and
 * generic payment callbacks whose payloads are untyped Object values.
 */
package app.contract;

import app.base.ViewCallback;

import com.renvenia.model.entity.CoursePayInfo;

public interface CoursePayView extends ViewCallback {
    void showCoursePayResult(CoursePayInfo info); // 显示课程支付结果
    void showPayError(Object payload); // 显示支付错误
    void showPayProgress(Object payload); // 显示支付中
    void showPayCancelled(); // 显示支付取消
    void showPayDone(Object payload); // 显示支付完成
    void showPayObject(Object payload); // 显示支付结果
}
