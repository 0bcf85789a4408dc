/*
 * Attaches the question end view to the base presenter and adds no behaviour of its own.
 */
package com.renvenia.student.presenter;

import com.renvenia.common.base.BasePresenter;
import com.renvenia.student.interfaceview.ISelectQuestionEndView;

public class SelectQuestionEndPresenter extends BasePresenter<ISelectQuestionEndView> {
    public SelectQuestionEndPresenter(ISelectQuestionEndView iSelectQuestionEndView) {
        attachView(iSelectQuestionEndView);
    }
}
