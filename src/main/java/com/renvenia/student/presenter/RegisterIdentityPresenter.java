/*
 * Attaches the registration identity view to the base presenter and adds no behaviour of its own.
 */
package com.renvenia.student.presenter;

import com.renvenia.common.base.BasePresenter;
import com.renvenia.student.interfaceview.IRegisterIdentityView;

public class RegisterIdentityPresenter extends BasePresenter<IRegisterIdentityView> {
    public RegisterIdentityPresenter(IRegisterIdentityView iRegisterIdentityView) {
        attachView(iRegisterIdentityView);
    }
}
