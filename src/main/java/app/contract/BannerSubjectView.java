/*
 * Takes SubjectInfo and BannerInfo lists through separate callbacks, plus an error message as a
 * plain string.
 */
package app.contract;

import app.base.ViewCallback;

import com.renvenia.model.entity.BannerInfo;
import com.renvenia.model.entity.SubjectInfo;

import java.util.ArrayList;

public interface BannerSubjectView extends ViewCallback {
    void showBannerSubjects(ArrayList<SubjectInfo> list); // 显示展示科目列表
    void showBanners(ArrayList<BannerInfo> list); // 显示展示横幅列表
    void showBannerError(String message); // 显示展示出错
}
