/*
 * Attaches the registration nickname view to the base presenter and adds no behaviour of its own.
 */
package com.renvenia.student.presenter;

import com.renvenia.common.base.BasePresenter;
import com.renvenia.student.interfaceview.IRegisterNicknameView;

public class RegisterNicknamePresenter extends BasePresenter<IRegisterNicknameView> {
    public RegisterNicknamePresenter(IRegisterNicknameView iRegisterNicknameView) {
        attachView(iRegisterNicknameView);
    }
}
