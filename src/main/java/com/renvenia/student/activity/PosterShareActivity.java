/*
 * Shows a poster image loaded from the URL given to launch, and when save is tapped downloads that
 * URL into a fixed file under the download directory. The download runs on a background task,
 * reads the whole response into memory through readStream, writes it out and asks the media
 * scanner to index the file. The UI thread then closes the progress dialog and toasts success or
 * failure. posterUrl is set in onCreate and read by both loading and saving.
 */
package com.renvenia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenia.student.R;

import app.base.BaseActivity;
import com.renvenia.imagepicker.ImagePicker;
import app.storage.FilePaths;
import app.util.AppUtils;
import app.util.BackgroundTasks;
import app.util.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PosterShareActivity extends BaseActivity implements View.OnClickListener {

	public ImageView posterImage;
	public String posterUrl;

	/**
	 * Passes 0 for both target sizes to the picker's shared image loader.
	 */
	public final void loadPoster() {
		ImagePicker.getInstance().getImageLoader()
				.displayImage(PosterShareActivity.this, posterUrl, posterImage, 0, 0);
	}

	public final void initViews() {
		posterImage = (ImageView) findViewById(R.id.image);
		TextView saveBtn = (TextView) findViewById(R.id.save_btn);
		saveBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (!AppUtils.isNotDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.save_btn:
			showProgressDialog("保存中...");
			// Network and file work stay off the UI thread; the result toast is posted back to it.
			BackgroundTasks.runInBackground(new Runnable() {
				@Override
				public void run() {
					final boolean success = downloadPosterFile(posterUrl);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissProgressDialog();
							if (success) {
								ToastUtils.showNonEmptyToast(
										PosterShareActivity.this, "保存成功");
							} else {
								ToastUtils.showNonEmptyToast(
										PosterShareActivity.this, "保存失败");
							}
						}
					});
				}
			});
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before the views load so that loadPoster and saving have the URL; it is null if the
		// activity was started without launch.
		posterUrl = getIntent().getStringExtra("posterUrl");
		setContentView(R.layout.activity_poster_share);
		setTextViewText(R.id.title_text, "海报分享");
		ImageView backBtn = (ImageView) findViewById(R.id.back_button);
		backBtn.setImageResource(R.mipmap.ic_arrow_back_white);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initViews();
		loadPoster();
	}

	/**
	 * The "posterUrl" key must match the one onCreate reads.
	 */
	public static void launch(Context context, String posterUrl) {
		Intent intent = new Intent();
		intent.setClass(context, PosterShareActivity.class);
		intent.putExtra("posterUrl", posterUrl);
		context.startActivity(intent);
	}

	/**
	 * Returns true only after a 200 response has been written and the scan broadcast sent. The
	 * name is a fixed string appended to the download directory, so each save overwrites the
	 * previous poster. Any other status, any exception or an OutOfMemoryError yields false; if
	 * readStream returns null, write throws and the generic catch also returns false. Once opened,
	 * the connection is disconnected on every path.
	 */
	public final boolean downloadPosterFile(String urlStr) {
		String fileName = FilePaths.getDownloadDir() + ".poster.jpg";
		File poster = null;
		try {
			poster = new File(fileName);
			if (!poster.exists()) {
				poster.getParentFile().mkdirs();
				poster.createNewFile();
			}
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			try {
				conn.setRequestMethod("GET");
				// Only connecting is bounded, at 6000 ms; no read timeout is set here.
				conn.setConnectTimeout(6 * 1000);
				if (conn.getResponseCode() == 200) {
					InputStream inputStream = conn.getInputStream();
					byte[] data = readStream(inputStream);
					FileOutputStream outputStream = new FileOutputStream(poster);
					try {
						outputStream.write(data);
					} finally {
						outputStream.close();
					}
					// Broadcasting the file URI asks the media scanner to index the poster so it
					// shows up in gallery apps.
					Uri dataUri = Uri.fromFile(poster);
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
							dataUri));
				} else {
					return false;
				}
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Copies the stream in 1024-byte chunks into memory until read returns -1, then closes both
	 * streams; any exception or OutOfMemoryError returns null rather than a partial array.
	 */
	public final byte[] readStream(InputStream inStream) {
		byte[] buffer = null;
		try {
			buffer = new byte[1024];
			int len = -1;
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			outStream.close();
			inStream.close();
			return outStream.toByteArray();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
