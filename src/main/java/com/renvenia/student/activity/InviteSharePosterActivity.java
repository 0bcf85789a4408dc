/*
 * Builds a shareable invite poster and hands it to the share screen. On create it fills in the
 * user's name and renders an 800 by 800 QR code of the invite link on a background task, then
 * shows it in the poster image. Tapping the toolbar action captures the poster container into a
 * bitmap, writes it to a per-user PNG on a separate thread, and reports the result through handler
 * codes 1 and 2. Only after a successful save does handleMessage call sharePoster, which depends
 * on posterPath having been set by saveBitmap.
 */
package com.renvenia.student.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvenia.model.pojo.SharePojo;
import com.renvenia.student.R;
import com.renvenia.unit.view.NoPaddingTextView;

import app.api.AccountHelper;
import app.base.BaseActivity;
import app.storage.FilePaths;
import app.util.AppUtils;
import app.util.ToastUtils;
import qrcode.QrCodeUtil;

import java.io.File;
import java.io.IOException;

public class InviteSharePosterActivity extends BaseActivity implements View.OnClickListener {
    public ImageView posterImage;
    public FrameLayout posterContainer;
    public String posterPath;

    /**
     * posterPath is read here but written in saveBitmap; since this runs only from handler code 1,
     * which is sent after a successful save, it names the file just written.
     */
    public final void sharePoster()
    {
        SharePojo pojo = new SharePojo();

        pojo.setShareId("");
        pojo.setShareTitle("快来领取青禾辅导免费学习时长，点此链接注册可额外获得5分钟时长");
        String shareUrl = "https://www.tutoring.example/h5/fromapp/tuiguang/stuinvite/index.html?uid="+ AccountHelper.getInstance().getCurrentUser().uid;
        pojo.setShareUrl(shareUrl);
        pojo.setShareDes("好朋友就是要一起进步，注册即可领取专属福利");
        pojo.setShareDesForWeibo("好朋友就是要一起进步，注册即可领取专属福利");

        pojo.setShareBmp(posterPath);
        ShareActivity.launch(this, pojo);
    }

    @SuppressLint("StaticFieldLeak")
    public final void generateQrCode()
    {
        // The uid is read once on the calling thread and captured, so the background step only
        // builds the bitmap.
        final String uid = "" + AccountHelper.getInstance().getCurrentUser().uid;
        new AsyncTask<Object, Object, Object>() {
            @Override
            public void onPreExecute()
            {
            }

            @Override
            public Object doInBackground(Object... params)
            {
                // The code carries the invite link that the share sends, so a scan opens the invite page.
                Bitmap bitmap = QrCodeUtil.createQrBitmap("https://www.tutoring.example/h5/fromapp/tuiguang/stuinvite/index.html?uid="+uid,800,800,"","",0xFF000000,Color.WHITE);
                return bitmap;
            }

            @Override
            public void onPostExecute(Object obj)
            {
                // onPostExecute runs on the main thread, which is why the bitmap is set on the
                // view here and not in doInBackground.
                Bitmap bmp = (Bitmap)obj;
                posterImage.setImageBitmap(bmp);
            }
        }.execute(0);
    }

    /**
     * The file write runs on its own thread. A null bitmap leaves ok false, so the handler still
     * gets code 2 and closes the progress dialog opened by captureView.
     */
    public final void saveAsync(final Bitmap bitmap)
    {
        new Thread()
        {
            @Override
            public void run()
            {
                boolean ok = false;
                try
                {
                    if (bitmap != null)
                    {
                        ok = saveBitmap(bitmap);
                    }
                    // 1: poster saved, 2: saving failed
                    sendHandlerMessage(ok ? 1 : 2, 0);
                } catch (OutOfMemoryError e1)
                {
                } catch (Exception e2)
                {
                }
            }
        }.start();
    }

    public final void initViews()
    {
        posterImage = findViewById(R.id.img_poster);
        posterContainer = findViewById(R.id.container);

        NoPaddingTextView userName = findViewById(R.id.tv_userName);
        userName.setText(AccountHelper.getInstance().getCurrentUser().name);
    }

    @Override
    public void onClick(View v)
    {
        if (!AppUtils.isNotDoubleClick())
        {
            return;
        }

        // Only the toolbar action starts a capture; other clicks on this listener do nothing.
        if (v.getId() == R.id.tv_toolbar_action)
        {
            captureView(posterContainer);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_share);

        setTextViewText(R.id.toolbar_title,"");

        bindBackButton(R.id.ll_back);

        setTextViewAction(R.id.tv_toolbar_action,"",this);

        initViews();
        generateQrCode();
    }

    /**
     * Builds the path from the storage folder and the uid, for example share_42.png for uid 42, so
     * each user overwrites one file. Returns true only after the write and the scan broadcast; any
     * IOException, OutOfMemoryError or other exception returns false.
     */
    public final boolean saveBitmap(Bitmap bitmap)
    {
        try
        {
            String folder = FilePaths.getStorageDir();
            String filename = "share_"+AccountHelper.getInstance().getCurrentUser().uid+".png";
            File baoBitmap = new File(folder, filename);
            // Sets posterPath before writing so sharePoster, reached through the handler message
            // that follows, uses this file.
            posterPath = baoBitmap.getAbsolutePath();
            if (!baoBitmap.exists())
            {
                // Creates missing parent folders first, because createNewFile does not create
                // them.
                baoBitmap.getParentFile().mkdirs();
                baoBitmap.createNewFile();
            }

            AppUtils.saveBitmap(bitmap,posterPath);

            Uri uri = Uri.fromFile(baoBitmap);
            // The media scanner broadcast asks the system to index the saved PNG so it shows up
            // for other apps.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            sendBroadcast(intent);

            return true;
        } catch (IOException e)
        {
            e.printStackTrace();

            return false;
        } catch (OutOfMemoryError e)
        {
            e.printStackTrace();

            return false;
        } catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    public static void start2(Context context)
    {
        Intent intent = new Intent();
        intent.setClass(context, InviteSharePosterActivity.class);
        context.startActivity(intent);
    }

    /**
     * The background step only allocates an empty ARGB_8888 bitmap of the view's size, four bytes
     * per pixel, so 1080 by 1920 takes about 8.3 MB. Drawing the view into it happens in
     * onPostExecute on the main thread, and then saveAsync writes it out.
     */
    @SuppressLint("StaticFieldLeak")
    public final void captureView(final View target)
    {
        new AsyncTask<Object, Object, Object>() {
            @Override
            public void onPreExecute()
            {
                showProgressDialog("分享海报生成中");
            }

            @Override
            public Object doInBackground(Object... params)
            {
                Bitmap screenShot = null;
                if (target != null)
                {
                    int width = target.getWidth();
                    int height = target.getHeight();
                    // A view that has not been laid out has width or height 0, and then no bitmap
                    // is allocated and null is returned.
                    if (width > 0 && height > 0)
                    {
                        screenShot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    }
                }

                return screenShot;
            }

            @Override
            public void onPostExecute(Object obj)
            {
                Bitmap bitmap = (Bitmap) obj;

                Canvas canvas = new Canvas(bitmap);

                target.draw(canvas);
                saveAsync(bitmap);
            }
        }.execute(0);
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what)
        {
            // Both results dismiss the dialog opened in captureView's onPreExecute.
            case 2:
                dismissProgressDialog();
                ToastUtils.showNonEmptyToast(this, "海报生成失败");
                break;

            case 1:
                dismissProgressDialog();
                sharePoster();
                break;
        }
    }
}
