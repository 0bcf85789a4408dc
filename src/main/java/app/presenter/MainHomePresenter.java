/*
 * Drives the student home screen. It requests force-show data, news and account data through
 * callback APIs, turns each result into a handler message, and lets handleMessage forward it to
 * the ForceShowView. It also builds the login, privacy, version-update, spread-alert, guide and ad
 * dialogs; the first four share the single mainDialog field, so opening one replaces the reference
 * to another. The version-update path starts a download whose notifier calls back into this class
 * as the DownloadListener. An RTM listener registered by initRtm turns an aborted connection into
 * the login dialog and stores incoming text or image chat messages.
 */
package app.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvenia.model.entity.AgoraTokenInfo;
import com.renvenia.model.entity.ChatMsgInfo;
import com.renvenia.model.entity.ForceShowInfo;
import com.renvenia.model.entity.UserNewnInfo;
import com.renvenia.student.R;
import com.renvenia.student.activity.LoginRegisterActivity;
import com.renvenia.student.activity.MainContentActivity;
import com.renvenia.unit.activity.WebViewActivity;
import com.google.gson.Gson;

import app.api.ChatMsgManager;
import app.api.ConsumeApi;
import app.api.InviteApi;
import app.api.AccountHelper;
import app.base.BaseActivity;
import app.base.Presenter;
import app.chat.rtc2.AgoraTokenRequester;
import app.chat.rtc2.RtmClientManager;
import app.contract.ForceShowView;
import app.dialog.PlaceholderDialog;
import app.download.DownloadBuilder;
import app.download.DownloadListener;
import app.download.DownloadNotifier;
import com.renvenia.imagepicker.ImagePicker;
import app.net.ResultCallback2;
import app.storage.BitmapUtils;
import app.storage.FilePaths;
import app.util.ActivityStack;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.BackgroundTasks;
import app.util.LogUtils;
import app.ui.dialog.ActionDialog;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public class MainHomePresenter extends Presenter<ForceShowView> implements DownloadListener
{
    /**
     * Stored at construction. The guide dialog and the login dialog's OK button use it instead of
     * the activity they were given or the top activity.
     */
    public Context context;
    public PlaceholderDialog noticeDialog;
    /**
     * Shared by the login, privacy, version-update and spread-alert dialogs. Each show method
     * overwrites it, and hideMainDialog, hideLoginDialog and hideUpdateDialog all dismiss whatever
     * it currently holds.
     */
    public ActionDialog mainDialog;
    public ActionDialog guideDialog;
    /**
     * Set from the update dialog's layout by showVersionUpdate. downloadApkFile and
     * updateDownloadProgress dereference these views, so a download must not start before that
     * dialog has been built.
     */
    public ProgressBar progressBar;
    public TextView progressText;

    public ActionDialog adDialog;
    /**
     * Set by initRtm. logout2 uses it to clear listeners, and if initRtm never ran, the resulting
     * exception is swallowed there.
     */
    public RtmClientManager rtmClient;
    public RtmClientListener rtmListener;

    public MainHomePresenter(Context ctx, ForceShowView view)
    {
        this.context = ctx;
        this.setView(view);
    }

    @Override
    public void handleMessage(Message msg)
    {
        // Base handling runs first. The message is then dropped when no view is attached.
        super.handleMessage(msg);
        if (this.view == null)
        {
            return;
        }

        switch (msg.what)
        {
            case 277:
                this.view.showForceShow((ForceShowInfo) msg.obj);
                break;

            // 4374 comes from requestByTag's success. It both clears the news area and opens the
            // privacy dialog on the stored context.
            case 4374:
                this.view.showNewsEmpty();
                this.showPrivacyDialog(this.context);
                break;

            // 4375 is sent by requestGuideVideo with the buy-time result, which is cast to
            // UserNewnInfo here.
            case 4375:
                this.view.showUserNews((UserNewnInfo) msg.obj);
                break;
        }
    }

    /**
     * Asks the account helper for force-show data. On success a null result is ignored; otherwise
     * code 277 carries it to showForceShow. Error and failure both send -101, with the server
     * message or an empty string.
     */
    public void requestForceShow()
    {
        AccountHelper.getInstance().fetchForceShowInfo(new ResultCallback2()
        {
            @Override
            public void onSuccess(Object obj)
            {
                ForceShowInfo forceShowInfo = (ForceShowInfo) obj;
                if (forceShowInfo == null)
                {
                    return;
                }
                dispatchForceShow(MainHomePresenter.this,
                        277, forceShowInfo);
            }

            @Override
            public void onError(String msg)
            {
                dispatchForceShowError(MainHomePresenter.this,
                        -101, msg);
            }

            @Override
            public void onFailure()
            {
                dispatchForceShowCancel(MainHomePresenter.this,
                        -101, "");
            }
        });
    }

    private static void dispatchForceShow(MainHomePresenter presenter, int msgType, Object object)
    {
        presenter.sendHandlerMessage(msgType, object);
    }

    private static void dispatchForceShowCancel(MainHomePresenter presenter, int msgType, String msg)
    {
        presenter.sendHandlerMessage(msgType, msg);
    }

    private static void dispatchForceShowError(MainHomePresenter presenter, int msgType, String msg)
    {
        presenter.sendHandlerMessage(msgType, msg);
    }

    /**
     * Fetches buy time. Success forwards the payload as 4375, an error sends -101 with its
     * message, and a failure sends nothing at all.
     */
    public void requestGuideVideo()
    {
        AccountHelper.fetchBuyTime(new ResultCallback2()
        {
            @Override
            public void onSuccess(Object data)
            {
                dispatchGuideVideoShow(MainHomePresenter.this,
                        4375, data);
            }

            @Override
            public void onError(String msg)
            {
                dispatchGuideVideoError(MainHomePresenter.this,
                        -101, msg);
            }

            @Override
            public void onFailure()
            {

            }
        });
    }

    private static void dispatchGuideVideoShow(MainHomePresenter presenter, int msgType, Object object)
    {
        presenter.sendHandlerMessage(msgType, object);
    }

    private static void dispatchGuideVideoError(MainHomePresenter presenter, int msgType, String msg)
    {
        presenter.sendHandlerMessage(msgType, msg);
    }

    private static void dispatchAuthFailure(MainHomePresenter presenter, int msgType, String msg)
    {
        presenter.sendHandlerMessage(msgType, msg);
    }

    /**
     * On success, logs into RTM with the current user's uid and the rtm token taken from the
     * response. Errors and failures only send -101 messages.
     */
    public void requestAgoraToken()
    {
        String appId = "";
        String channelName = "";
        String rtmToken = "";
        String rtcToken = "";

        AgoraTokenRequester.requestToken(appId, channelName, rtmToken, rtcToken, new ResultCallback2()
        {
            @Override
            public void onSuccess(Object data)
            {
                AgoraTokenInfo tokenObj = (AgoraTokenInfo) data;
                String uid = AccountHelper.getInstance().getCurrentUser().uid;
                String token = tokenObj.rtm.token;
                loginRtm(uid, token);
            }

            @Override
            public void onError(String msg)
            {
                dispatchAuthFailure(MainHomePresenter.this,
                        -101, msg);
            }

            @Override
            public void onFailure()
            {
                dispatchTokenFailure(MainHomePresenter.this,
                        -101, "");
            }
        });
    }

    private static void dispatchTokenFailure(MainHomePresenter presenter, int msgType, String msg)
    {
        presenter.sendHandlerMessage(msgType, msg);
    }

    /**
     * Creates a fresh RtmEventListener and registers it with the singleton client manager. logout2
     * later removes all listeners through the rtmClient kept here, so this must run first.
     */
    public void initRtm()
    {
        this.rtmListener = new RtmEventListener();
        this.rtmClient = RtmClientManager.getInstance();
        this.rtmClient.addListener(rtmListener);
    }

    /**
     * Fires InviteApi.addInvite and ignores every outcome, since all three callbacks are empty.
     */
    public void clearUserSession()
    {
        InviteApi.addInvite(new ResultCallback2()
        {
            @Override
            public void onSuccess(Object data)
            {
            }

            @Override
            public void onError(String msg)
            {

            }

            @Override
            public void onFailure()
            {

            }
        });
    }

    public void logout2()
    {
        // Dismisses every dialog the presenter holds. hideMainDialog, hideUpdateDialog and
        // hideLoginDialog all target mainDialog, so once the first one dismisses and clears it,
        // the others return at their null check.
        this.hideMainDialog();
        this.hideUpdateDialog();
        this.hideNoticeDialog();
        this.hideGuideDialog();
        this.hideLoginDialog();

        // Detaches the RTM listeners and logs the client out. Any exception here, such as a null
        // rtmClient, is ignored.
        try
        {
            this.rtmClient.clearListeners();
            RtmClientManager.getInstance().getClient().logout(null);
        }
        catch (Exception e)
        {
            // ignore
        }
    }

    /**
     * Reports the given type to ConsumeApi.overTimeFinish. Success sends 4374 with a 0 payload,
     * which handleMessage turns into the empty-news view plus the privacy dialog.
     */
    public void requestByTag(String type)
    {
        ConsumeApi.overTimeFinish(type, new ResultCallback2()
        {
            @Override
            public void onSuccess(Object data)
            {
                dispatchSuccess(MainHomePresenter.this,
                        4374, 0);
            }

            @Override
            public void onError(String msg)
            {
                dispatchLoginFailure(MainHomePresenter.this,
                        -101, msg);
            }

            @Override
            public void onFailure()
            {
                dispatchError(MainHomePresenter.this,
                        -101, "");
            }
        });
    }

    private static void dispatchLoginFailure(MainHomePresenter presenter, int msgType, String msg)
    {
        presenter.sendHandlerMessage(msgType, msg);
    }

    private static void dispatchSuccess(MainHomePresenter presenter, int msgType, int msg)
    {
        presenter.sendHandlerMessage(msgType, msg);
    }

    private static void dispatchError(MainHomePresenter presenter, int msgType, String msg)
    {
        presenter.sendHandlerMessage(msgType, msg);
    }

    /**
     * These static accessors let the package-level spread-alert helpers set, read and dismiss the
     * presenter's mainDialog and reuse its scheme check.
     */
    public static ActionDialog setMainDialog(MainHomePresenter presenter, ActionDialog dialog)
    {
        presenter.mainDialog = dialog;
        return dialog;
    }

    public static ActionDialog getMainDialog(MainHomePresenter presenter)
    {
        return presenter.mainDialog;
    }

    public static boolean isAppScheme(MainHomePresenter presenter, Uri uri)
    {
        return presenter.isAppScheme(uri);
    }

    public static void hideUpdateDialog(MainHomePresenter presenter)
    {
        presenter.hideUpdateDialog();
    }

    public void showLoginDialog()
    {
        // Logs out of both the account and the RTM client before building the dialog. The dialog
        // sits on the top activity of the stack and cannot be cancelled by back or by an outside
        // touch.
        AccountHelper.getInstance().logout();
        RtmClientManager.getInstance().getClient().logout(null);
        this.mainDialog = new ActionDialog(ActivityStack.getInstance().getTopActivity(),
                R.style.LoadingDialog);
        this.mainDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mainDialog.setCancelable(false);
        this.mainDialog.setCanceledOnTouchOutside(false);
        this.mainDialog.setContentLayout(R.layout.dialog_illegal);

        TextView okButton = this.mainDialog.findViewById(R.id.bt_ok);
        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Dismisses the dialog, then opens the login screen with the presenter's stored
                // context.
                hideLoginDialog();
                LoginRegisterActivity.launchWithOptions(context, true);
            }
        });
    }


    // Privacy
    public void showPrivacyDialog(Context context)
    {
        // Builds a cancelable privacy dialog on the given context. Its text is the hint_privacy
        // string rendered as HTML, and the confirm button only dismisses it.
        this.mainDialog = new ActionDialog(context, R.style.LoadingDialog);
        this.mainDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mainDialog.setCancelable(true);
        this.mainDialog.setCanceledOnTouchOutside(true);
        this.mainDialog.setContentLayout(R.layout.dialog_privacy_tip);

        String nmsg = context.getResources().getString(R.string.hint_privacy);
        TextView textView = this.mainDialog.findViewById(R.id.tv_content);
        textView.setText(Html.fromHtml(nmsg));

        TextView okButton = this.mainDialog.findViewById(R.id.bt_confirm);
        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                hideMainDialog();
            }
        });
    }

    public void clearCache()
    {
        // Deletes the question directory on a background thread. Any exception is ignored.
        BackgroundTasks.runInBackground(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    File dir = new File(FilePaths.getQuestionDir());
                    BitmapUtils.deleteDirectory(dir);
                }
                catch (Exception e)
                {
                    // ignore
                }
            }
        });
    }

    public void restoreToken()
    {
        // On a background thread, reads the user operation log if the file exists and passes its
        // whole text to reportAnswerBehavior. With no file, nothing is sent.
        BackgroundTasks.runInBackground(new Runnable()
        {
            @Override
            public void run()
            {
                if (!AppUtils.fileExists(FilePaths.getUsrOptLogPath()))
                {
                    return;
                }
                String txt = AppUtils.readFileText(FilePaths.getUsrOptLogPath());
                AccountHelper.getInstance().reportAnswerBehavior(txt);
            }
        });
    }

    // Update
    public void showVersionUpdate(Activity activity, ForceShowInfo forceShowInfo)
    {
        // Builds the update dialog in mainDialog. When versionUpdate.confirm is true, it can be
        // dismissed neither by back nor by an outside touch.
        this.mainDialog = new ActionDialog(activity, R.style.LoadingDialog);
        this.mainDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mainDialog.setCancelable(!forceShowInfo.versionUpdate.confirm);  // force update
        this.mainDialog.setCanceledOnTouchOutside(!forceShowInfo.versionUpdate.confirm);
        this.mainDialog.setContentLayout(R.layout.dialog_update2);

        final TextView titleText = this.mainDialog.findViewById(R.id.txt_dialog_title);
        TextView versionText = this.mainDialog.findViewById(R.id.txt_version);
        versionText.setText(forceShowInfo.versionUpdate.versionNum);
        final TextView versionLog = this.mainDialog.findViewById(R.id.txt_version_log);
        String versionLogText = "";
        // Joins the log lines with newlines and no trailing one, so lines "a" and "b" become "a",
        // newline, "b". An empty list leaves the text empty.
        for (int i = 0; i < forceShowInfo.versionUpdate.versionLog.size(); i++)
        {
            String log = forceShowInfo.versionUpdate.versionLog.get(i);
            if (i == (forceShowInfo.versionUpdate.versionLog.size() - 1))
            {
                versionLogText = versionLogText + log;
            }
            else
            {
                versionLogText = versionLogText + log + "\n";
            }
        }
        versionLog.setText(versionLogText);
        final TextView okButton = this.mainDialog.findViewById(R.id.tv_ok);
        final LinearLayout progressView = this.mainDialog.findViewById(R.id.ll_progress);
        // Kept in fields so the download listener callbacks can update them later.
        this.progressText = this.mainDialog.findViewById(R.id.tv_progress);
        this.progressBar = this.mainDialog.findViewById(R.id.pb_progress);
        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // A URI ending in downappMarket opens the store page instead of downloading.
                if (forceShowInfo.versionUpdate.uri.endsWith("downappMarket"))
                {
                    openMarketPage(activity);
                    return;
                }
                // The APK address is the piece after the first '=' and before any second one:
                // "key=value" yields "value". A URI with no '=' throws
                // ArrayIndexOutOfBoundsException.
                String apkUrl = forceShowInfo.versionUpdate.uri.split("=")[1];
                // Swaps the log text and OK button for the progress row and retitles the dialog
                // before the download starts.
                progressView.setVisibility(View.VISIBLE);
                versionLog.setVisibility(View.GONE);
                okButton.setVisibility(View.GONE);
                titleText.setText("正在下载新版本");
                progressView.setVisibility(View.VISIBLE);
                downloadApkFile(activity, apkUrl);
            }
        });
    }

    public void showSpreadAlert(Activity activity, ForceShowInfo forceShowInfo)
    {
        // Loads the spread-alert image asynchronously. SpreadAlertLoader builds the dialog only
        // once a bitmap arrives.
        SpreadAlertLoader loader = new SpreadAlertLoader(this, activity, forceShowInfo);
        ImagePicker.getInstance().getImageLoader().getBitmap(activity, forceShowInfo.spreadAlert.img, loader);
    }


    public final void downloadApkFile(Activity activity, String apkUrl)
    {
        // Requires progressBar from showVersionUpdate. The file is named after the current epoch
        // milliseconds plus ".apk". Registering this presenter as the notifier's listener routes
        // progress to updateDownloadProgress.
        this.progressBar.setProgress(0);
        DownloadBuilder builder = DownloadBuilder.create(activity);
        String fileName = System.currentTimeMillis() + "";
        builder.setFileName(fileName + ".apk");
        builder.setUrl(apkUrl);
        builder.setTitleRes(2131493213);
        DownloadNotifier notifier = new DownloadNotifier();
        notifier.setNotificationEnabled(true);
        notifier.setListener(this);
        builder.setNotifier(notifier);
        builder.start();
    }

    public final void openMarketPage(Activity activity)
    {
        // Opens this app's store listing through a market VIEW intent in a new task. If no app can
        // handle it, the ActivityNotFoundException is printed and nothing else happens.
        try
        {
            Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void start()
    {

    }

    @Override
    public void updateDownloadProgress(int total, int progress)
    {
        // Scales progress to a whole percent: total 2000 and progress 500 give 25.0, shown as
        // "25%". The int cast truncates, so 999 of 1000 shows 99%. With total 0, the double
        // division gives NaN, which casts to 0, or Infinity, which casts to Integer.MAX_VALUE.
        double progress2 = (double) progress / (double) total * 100f;
        int progressInt = (int) progress2;
        this.progressText.setText(progressInt + "%");
        this.progressBar.setMax(100);
        this.progressBar.setProgress(progressInt);
    }

    /**
     * The completion, error and cancel callbacks take no action.
     */
    @Override
    public void onComplete(File apkFile)
    {
    }

    @Override
    public void onError(Exception e)
    {

    }

    @Override
    public void cancel()
    {

    }

    public void scheduleGuideVideo(MainContentActivity activity, ForceShowInfo.GuideVideo guideVideo)
    {
        // Hands a GuideVideoDelay to a background thread. It waits one second and then shows the
        // guide dialog on the activity's UI thread.
        BackgroundTasks.runInBackground(new GuideVideoDelay(this, activity, guideVideo));
    }


    public final void hideNoticeDialog()
    {
        // Each hide method dismisses and clears its field only when the dialog is showing. A
        // dialog that was built but never shown stays referenced.
        if (this.noticeDialog != null && this.noticeDialog.isShowing())
        {
            this.noticeDialog.dismiss();
            this.noticeDialog = null;
        }
    }

    public final void hideLoginDialog()
    {
        if (this.mainDialog == null)
        {
            return;
        }

        if (this.mainDialog.isShowing())
        {
            this.mainDialog.dismiss();
            this.mainDialog = null;
        }
    }

    public final void hideUpdateDialog()
    {
        if (this.mainDialog == null)
        {
            return;
        }
        if (this.mainDialog.isShowing())
        {
            this.mainDialog.dismiss();
            this.mainDialog = null;
        }
    }

    public final void hideMainDialog()
    {
        if (this.mainDialog == null)
        {
            return;
        }

        if (this.mainDialog.isShowing())
        {
            this.mainDialog.dismiss();
            this.mainDialog = null;
        }
    }

    public final void hideGuideDialog()
    {
        if (this.guideDialog == null)
        {
            return;
        }

        if (this.guideDialog.isShowing())
        {
            this.guideDialog.dismiss();
            this.guideDialog = null;
        }
    }

    public final boolean isAppScheme(Uri uri)
    {
        String path = uri.getPath();
        String scheme = uri.getScheme();
        String host = uri.getHost();
        // a link without a path has nothing to strip
        if (path == null || path.isEmpty())
        {
            return false;
        }
        // Drops the leading slash before comparing the path with the special-course page route: a
        // path "/x" compares "x".
        path = path.substring(1);
        boolean result = AppConstants.PageRoute.pageSpecialCourse.equals(path);
        return result;
    }

    public final void handleChatMessage(String message)
    {
        // Parses the JSON into ChatMsgInfo and files it under the sender's id as already read.
        // Malformed JSON makes Gson throw, and the RTM listener's catch absorbs that.
        ChatMsgInfo info = new Gson().fromJson(message, ChatMsgInfo.class);
        final ChatMsgInfo msg = info;
        msg.chatId = msg.getFromId();
        msg.isread = "1";

        BackgroundTasks.runInBackground(new Runnable()
        {
            @Override
            public void run()
            {
                // Saving and the view notification both run on the background thread, in that
                // order.
                ChatMsgManager.saveChatMsg(msg);
                view.onForceShowDismiss();
            }
        });
    }

    public void loginRtm(String uid, String token)
    {
        // Logs the singleton RTM client in with the token and uid. Both outcomes are ignored.
        RtmClientManager.getInstance().getClient().login(token, uid, new ResultCallback<Void>()
        {
            @Override
            public void onSuccess(Void responseInfo)
            {
            }

            @Override
            public void onFailure(ErrorInfo errorInfo)
            {
            }
        });
    }

    public void showGuideDialog(MainContentActivity activity, ForceShowInfo.GuideVideo guideVideo)
    {
        // Built on the stored context, not the activity parameter. Android's
        // setCanceledOnTouchOutside(true) also makes a dialog cancelable, so the
        // setCancelable(false) before it does not keep back from closing it.
        this.guideDialog = new ActionDialog(context, R.style.LoadingDialog);
        this.guideDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.guideDialog.setCancelable(false);
        this.guideDialog.setCanceledOnTouchOutside(true);
        this.guideDialog.setContentLayout(R.layout.dialog_guide);
        ImageView guideImageView = this.guideDialog.findViewById(R.id.btn_guide);
        ImageView closeButton = this.guideDialog.findViewById(R.id.btn_guide_close);
        // Both the guide image and the close button only dismiss the dialog.
        guideImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                hideGuideDialog();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                hideGuideDialog();
            }
        });
    }

    public void showAdDialog(BaseActivity activity, UserNewnInfo newsInfo)
    {
        // The ad dialog is shown right away. Its cover is loaded without a placeholder, and the
        // close listener is attached after showing.
        this.adDialog = new ActionDialog(activity, R.style.LoadingDialog);
        this.adDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.adDialog.setCanceledOnTouchOutside(false);
        this.adDialog.setContentView(R.layout.dialog_ad);
        ImageView coverImageView = this.adDialog.findViewById(R.id.iv_ad_cover);
        coverImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens newsInfo.uri in a web view titled with newsInfo.title, then dismisses the
                // ad.
                WebViewActivity.startWithUrl(activity, newsInfo.uri, newsInfo.title);
                dismissAdDialog();
            }
        });
        ImagePicker.getInstance().getImageLoader().displayImageNoPlaceholder(activity, newsInfo.cover, coverImageView);
        this.adDialog.showDialog();
        this.adDialog.findViewById(R.id.btn_guide_close).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismissAdDialog();
                // Closing by the button also tells the view to hide the news entry.
                view.hideNews();
            }
        });
    }

    public final void dismissAdDialog()
    {
        // Reads the field into a local before checking and dismissing it. The field is cleared
        // only when the dialog was showing.
        Dialog adDialog = this.adDialog;
        if (adDialog == null) return;
        boolean isDialogShowing = adDialog.isShowing();
        if (isDialogShowing)
        {
            adDialog.dismiss();
            this.adDialog = null;
        }

    }

    /**
     * Forwards RTM client events. Connection changes go through the presenter's handler, and peer
     * text is filtered before storage; the other callbacks do nothing.
     */
    public class RtmEventListener implements RtmClientListener
    {
        @Override
        public void onConnectionStateChanged(int state, int reason)
        {
            // Posting moves the work onto the presenter's handler instead of running it inside the
            // RTM callback. Any exception from showLoginDialog is swallowed.
            MainHomePresenter.this.getHandler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    // 5: connection aborted
                    if (state == 5)
                    {
                        try
                        {
                            showLoginDialog();
                        }
                        catch (Exception e)
                        {
                            // ignore
                        }
                    }
                }
            });
        }

        @Override
        public void onMessageReceived(RtmMessage message, String peerId)
        {
            try
            {
                // Only messages whose JSON type is normalText or normalImg are logged and stored.
                // Non-JSON text throws JSONException and, like any other failure here, is ignored.
                JSONObject object = new JSONObject(message.getText());
                if (object.has("type")
                        && ("normalText".equals(object.get("type")) || "normalImg".equals(object.get("type"))))
                {
                    LogUtils.d("" + message.getText());
                    handleChatMessage(message.getText());
                }
            }
            catch (Exception e)
            {
                // ignore
            }
        }

        @Override
        public void onFileMessageReceivedFromPeer(RtmFileMessage message, String peerId)
        {
        }

        @Override
        public void onImageMessageReceivedFromPeer(RtmImageMessage message, String peerId)
        {
        }

        @Override
        public void onMediaDownloadingProgress(RtmMediaOperationProgress progress, long requestId)
        {
        }

        @Override
        public void onMediaUploadingProgress(RtmMediaOperationProgress progress, long requestId)
        {
        }

        @Override
        public void onPeersOnlineStatusChanged(Map<String, Integer> map)
        {
        }

        @Override
        public void onTokenExpired()
        {
        }
    }

}
