/*
 * Marker type with no members of its own beyond BaseView.
 */
package com.renvenia.student.interfaceview;

import com.renvenia.common.base.BaseView;

public interface ISelectQuestionEndView extends BaseView {
}
