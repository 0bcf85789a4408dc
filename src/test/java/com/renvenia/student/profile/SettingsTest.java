/*
 * Checks the settings screen's account bindings and ways out against the test server. QQ is bound
 * from a tap. WeChat is bound from a code handed to the app's WeChat entry while settings sits in
 * the background. A QQ already tied to another account is refused. Logging out is tested both from
 * settings and from the ended-session dialog. Bindings are checked in the server's user record,
 * and logout in the account helper and the stored user id.
 */
package com.renvenia.student.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.renvenia.student.R;
import com.renvenia.student.activity.AboutUsActivity;
import com.renvenia.student.activity.DialogExitActivity;
import com.renvenia.student.activity.LoginRegisterActivity;
import com.renvenia.student.activity.SettingActivity;
import com.renvenia.student.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.api.AccountHelper;
import app.util.AppUtils;
import server.Store;

/** Job 24: binding WeChat and QQ, about, logging out. */
public class SettingsTest extends ProfileTestBase {

    @Test
    public void qqIsBoundToTheUserAndAboutOpens() {
        JsonObject user = login("13855550031");
        SettingActivity settings = open(SettingActivity.class, new Intent());
        // Only the first three and the last four digits of "13855550031" are shown.
        assertEquals("138****0031", settings.phoneStateView.getText().toString());
        assertEquals("去绑定", settings.qqStateView.getText().toString());

        tap(settings.qqStateView);
        waitUntil(() -> "已绑定".equals(settings.qqStateView.getText().toString()));
        // The bound QQ id on the server starts with "qq-", and the local user holds the same id.
        assertTrue(Store.str(user, "openidqq").startsWith("qq-"));
        assertEquals(Store.str(user, "openidqq"), AccountHelper.getInstance().getCurrentUser().openidqq);
        assertFalse(settings.progressDialog.isShowing());

        tap(settings.findViewById(R.id.ryt_about));
        started(AboutUsActivity.class);
    }

    @Test
    public void wechatCodeFromTheWechatAppBindsWechat() {
        JsonObject user = login("13855550032");
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        // WeChat's screen is on top, then hands its sign-in code to the app's WeChat entry.
        settings.pause().stop();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "c0de32";
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
        settings.restart().start().resume();
        waitUntil(() -> "已绑定".equals(settings.get().wechatStateView.getText().toString()));
        // The server stores the WeChat id as "wx-" followed by the code.
        assertEquals("wx-c0de32", Store.str(user, "openid"));
    }

    @Test
    public void qqOfAnotherAccountIsRefused() {
        login("13855550033");
        SettingActivity first = open(SettingActivity.class, new Intent());
        // The first account binds QQ, so the same QQ reaches the server again for the second
        // account.
        tap(first.qqStateView);
        waitUntil(() -> "已绑定".equals(first.qqStateView.getText().toString()));

        JsonObject other = login("13855550034");
        SettingActivity settings = open(SettingActivity.class, new Intent());
        tap(settings.qqStateView);
        waitUntil(() -> "该QQ已绑定其他账号".equals(toast()));
        assertEquals("去绑定", settings.qqStateView.getText().toString());
        // The second account keeps an empty QQ id, and its label stays "去绑定".
        assertEquals("", Store.str(other, "openidqq"));
    }

    @Test
    public void logoutForgetsTheUserAndOpensLogin() {
        login("13855550035");
        SettingActivity settings = open(SettingActivity.class, new Intent());
        tap(settings.findViewById(R.id.btn_setting_exit));
        started(LoginRegisterActivity.class);
        assertTrue(settings.isFinishing());
        assertFalse(AccountHelper.getInstance().isLoggedIn());
        // Logout leaves the stored user id as an empty string rather than removing it, since the
        // default asked for here is null.
        assertEquals("", AppUtils.getStringPref("userid", null));
    }

    @Test
    public void endedSessionDialogLogsOut() {
        login("13855550036");
        // The dialog shows whatever title it is given in the "title" extra.
        DialogExitActivity exit = open(DialogExitActivity.class, new Intent().putExtra("title", "账号在其他设备登录"));
        assertEquals("账号在其他设备登录", exit.titleView.getText().toString());
        tap(exit.confirmView);
        started(LoginRegisterActivity.class);
        assertFalse(AccountHelper.getInstance().isLoggedIn());
    }
}
