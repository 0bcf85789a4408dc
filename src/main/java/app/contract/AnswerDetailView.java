/*
 * View contract with one callback that hands the view a list of AnwserDetailListInfo entries to
 * display.
 */
package app.contract;

import app.base.ViewCallback;

import com.renvenia.model.entity.AnwserDetailListInfo;

import java.util.ArrayList;

public interface AnswerDetailView extends ViewCallback {
    void showAnswerDetails(ArrayList<AnwserDetailListInfo> list); // 展示答案详情
}
