/*
 * Downloads an APK through the system DownloadManager and opens the package installer once the
 * download finishes. The constructor registers a completion receiver straight away. On Android 8.0
 * and later, downLoadApk first checks that the app may install packages; if it may not, it opens
 * the settings screen and stops. Otherwise downLoadApk deletes any earlier copy of the file and
 * queues the download into a folder named after the package in public external storage. The
 * registered flag is shared by the constructor, downLoadApk, the receiver and unRegisterReceiver,
 * so the receiver is registered again only after it has been removed.
 */
package com.renvenia.student.compoment;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import com.renvenia.common.utils.ToastUtil;
import com.renvenia.student.R;

import java.io.File;

public class ApkDownloadManager {
    private Activity mContext;
    DownloadManager downloadManager;
    private DownloadCompleteReceiver receiver;
    /**
     * The destination file of the latest download. downLoadApk sets it, and the receiver installs
     * from it. It is null until the first download is started.
     */
    private File file;
    /**
     * Set to true whenever the receiver is registered and to false whenever it is removed.
     */
    private boolean registered;

    public ApkDownloadManager(Activity context) {
        mContext = context;
        downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        receiver = new DownloadCompleteReceiver();
        mContext.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        registered = true;
    }

    public void downLoadApk(String url) {
        // Earlier versions skip this check and go straight to the download.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            boolean flag = isHasInstallPermissionWithO(mContext);
            if (!flag) {
                ToastUtil.showToast(mContext, "请允许" + mContext.getResources().getString(R.string.app_name) + "安装应用");
                startInstallPermissionSettingActivity(mContext);
                return;
            }
        }

        ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.app_name) + "正在下载，状态栏中可查看详情");
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Allows the download over both mobile data and Wi-Fi.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);

        //在系统下载界面中显示
        request.setVisibleInDownloadsUi(true);
        request.setTitle("正在下载" + mContext.getResources().getString(R.string.app_name));
        File fileDir = new File(Environment.getExternalStorageDirectory() + File.separator + mContext.getPackageName() + File.separator);
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }
        // Deletes a copy left by an earlier run, so the path held in file refers to this download.
        file = new File(Environment.getExternalStoragePublicDirectory(mContext.getPackageName()), "aitefudao.apk");
        if (file.exists()) {
            file.delete();
        }

        // Uses the same public directory and file name as the file computed above, so the receiver
        // installs what was just downloaded.
        request.setDestinationInExternalPublicDir(mContext.getPackageName(), "aitefudao.apk");
        // The receiver unregisters itself after each completion, so a second download needs it
        // registered again.
        if (!registered) {
            mContext.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            registered = true;
        }
        // The returned id is not kept. The receiver reads the id from the completion broadcast
        // instead.
        downloadManager.enqueue(request);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private boolean isHasInstallPermissionWithO(Context context) {
        if (context == null) {
            return false;
        }
        return context.getPackageManager().canRequestPackageInstalls();
    }

    public static void installApk(File file, Context context) {
        // A path that does not end in ".apk" returns without starting anything.
        if (!file.toString().endsWith(".apk")) {//防止不是以 .apk结尾的导致报错
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        // From API 24 the file is shared as a content URI from the FileProvider whose authority is
        // the package name plus ".provider", with read permission granted. Older versions pass a
        // plain file URI.
        if (Build.VERSION.SDK_INT >= 24) {//Android 7.0以上要使用FileProvider
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }

        context.startActivity(intent);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity(Context context) {
        if (context == null) {
            return;
        }
        // Opens the screen where the user can let this app install unknown apps. The cast means
        // the context passed in must be an Activity.
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        ((Activity) context).startActivityForResult(intent, 123);
    }

    class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                // Defaults to -1 when the broadcast carries no download id.
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(id);
                Cursor c = downloadManager.query(query);
                String path = null;
                // Keeps the local URI of the last matching row. A non-null path only confirms that
                // the download has a row with a URI.
                while (c.moveToNext()) {
                    path = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                }
                c.close();
                // Installation uses the file field rather than the queried path.
                if (path != null) {
                    if (file != null) {
                        installApk(file, mContext);
                    }

                }
                // Clearing the flag makes the next downLoadApk call register the receiver again.
                context.unregisterReceiver(this);
                registered = false;
            }
        }

    }

    public void unRegisterReceiver() {
        // Unregistering a receiver that is not registered throws, so catching here lets this run
        // after the receiver has already removed itself.
        try {
            if (receiver != null) {
                mContext.unregisterReceiver(receiver);
                registered = false;
            }
        } catch (Exception e) {

        }
    }
}
