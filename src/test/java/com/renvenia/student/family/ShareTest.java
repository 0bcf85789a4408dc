package com.renvenia.student.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.renvenia.student.R;
import com.renvenia.student.activity.InviteActivity;
import com.renvenia.student.activity.ShareActivity;
import com.renvenia.student.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.util.AppUtils;

/** The share sheet's results: WeChat (not installed here), its reply through WXEntryActivity, QQ and Weibo. */
public class ShareTest extends FamilyTestBase {

    /** The sheet with the invite link, as the invite page's link button opens it. */
    static ActivityController<ShareActivity> linkSheet() {
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
        tap(invite.findViewById(R.id.tv_invite_sms));
        return Robolectric.buildActivity(ShareActivity.class, started(ShareActivity.class)).setup();
    }

    /** The sheet's own click handling of a share entry, as its list would call it. */
    static void choose(ShareActivity sheet, int entry) {
        AppUtils.lastClickTime = 0;
        sheet.onItemClick(entry);
    }

    @Test
    public void withoutWechatTheSheetSaysSoAndStays() {
        logIn("13700002111");
        ShareActivity sheet = linkSheet().get();
        View wechat = holder(sheet.recyclerView, 0);
        assertEquals("微信好友", ((TextView) wechat.findViewById(R.id.share_item_tv)).getText().toString());
        tap(wechat);

        assertEquals("未安装微信", toast());
        assertFalse(sheet.isFinishing());
    }

    @Test
    public void wechatsShareReplyClosesTheSheetAsShared() {
        logIn("13700002112");
        ShareActivity sheet = linkSheet().get();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendMessageToWX.Resp reply = new SendMessageToWX.Resp();
        reply.errCode = BaseResp.ErrCode.ERR_OK;
        entry.onResp(reply);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(entry.isFinishing());
        assertTrue(sheet.isFinishing());
        assertEquals("分享成功", toast());
    }

    @Test
    public void qqAndWeiboFailuresCloseTheSheet() {
        logIn("13700002113");
        ShareActivity qq = linkSheet().get();
        choose(qq, 10);
        waitUntil(qq::isFinishing);
        assertEquals("分享失败：未安装QQ", toast());

        ActivityController<ShareActivity> weibo = linkSheet();
        choose(weibo.get(), 14);
        // Weibo answers by starting the sheet again, which gets it as a new intent (singleTop).
        weibo.newIntent(started(ShareActivity.class));
        assertTrue(weibo.get().isFinishing());
        assertTrue(toast().startsWith("分享失败"));
    }
}
