/*
 * Shows a full-screen camera preview and lets the user either take a photo or pick one from the
 * picker gallery. Either image goes through a crop screen, and the cropped file path is returned
 * to the caller. onCreate fixes one timestamped output file and wires up the views and an
 * orientation detector, and onResume opens the camera and attaches the preview. A shot is decoded,
 * rotated, saved to that file on a background task and handed to crop; a gallery pick (request
 * 8481) goes straight to crop with the same file as destination. The crop result (request 1003) is
 * passed back as the "url" extra and the screen finishes.
 */
package com.renvenia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvenia.imagepicker.bean.ImageItem;
import com.renvenia.imagepicker.crop.CropImageActivity;
import com.renvenia.imagepicker.ui.ImageGridActivity;
import com.renvenia.imagepicker.view.CropImageView;
import com.renvenia.student.R;
import com.renvenia.unit.view.CameraPreview;

import app.base.BaseActivity;
import com.renvenia.imagepicker.ImagePicker;
import com.renvenia.imagepicker.listener.MyOrientationDetector;
import app.storage.FilePaths;
import app.util.AppUtils;
import app.util.BackgroundTasks;
import app.util.LogUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 拍照
 * 
 */
public class PictureTakeActivity extends BaseActivity implements
		View.OnClickListener {
	public Camera camera;
	public FrameLayout previewContainer;
	public CameraPreview cameraPreview;
	public ImageView takeButton;
	public LinearLayout closeLayout;
	public LinearLayout albumLayout;
	public File outputFile;
	/**
	 * Last angle in degrees that the close and album buttons were turned to; written by
	 * rotateAlbumLayout and read by takePicture and by startCropActivity as the "preview-rotate"
	 * extra.
	 */
	public float orientation = 0;
	public Bitmap bitmap = null;
	public MyOrientationDetector orientationListener;

	/**
	 * Opens the camera from the older main screen, which takes no result back.
	 */
	public static void startActivity(Context context) {
		context.startActivity(new Intent(context, PictureTakeActivity.class));
	}

	/**
	 * Tries the back camera and falls back to the front one if the first open gives null; any
	 * exception is printed and null is returned, so callers must check the result.
	 */
	public Camera openCamera() {
		Camera cam = null;
		try {
			cam = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
			if (null == cam) {
				cam = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cam;
	}

	/**
	 * 进入相册
	 * 
	 */
	public final void openAlbum() {
		// 是否多选
		ImagePicker.getInstance().setMultiMode(false);

		// 是否显示拍照
		ImagePicker.getInstance().setShowCamera(false);

		// 设置裁剪的样式
		ImagePicker.getInstance().setStyle(
				CropImageView.Style.CIRCLE);

		// 裁剪框宽度
		ImagePicker.getInstance().setFocusWidth(600);

		// 裁剪框高度
		ImagePicker.getInstance().setFocusHeight(600);

		// 输出时图片的宽度
		ImagePicker.getInstance().setOutputWidth(600);

		// 输出时图片的高度
		ImagePicker.getInstance().setOutputHeight(600);

		// 是否裁剪
		ImagePicker.getInstance().setCrop(false);

		// Request code 8481 is matched in onActivityResult to pick up the chosen image.
		Intent intent = new Intent(this, ImageGridActivity.class);
		startActivityForResult(intent, 8481);
	}

	/**
	 * Called from every onResume; clearing the container first keeps a second resume from stacking
	 * a new preview on top of the old one. Nothing is shown if no camera could be opened.
	 */
	public final void startPreview() {
		camera = openCamera();
		if (null != camera) {
			cameraPreview = new CameraPreview(this, camera);
			previewContainer.removeAllViews();
			previewContainer.addView(cameraPreview);
		}
	}

	/**
	 * 方向监听
	 */
	public final void initOrientationListener() {
		orientationListener = new MyOrientationDetector(this,
				SensorManager.SENSOR_DELAY_NORMAL);
		orientationListener
				.orientationListener(new MyOrientationDetector.OrientationChangeListener() {
					@Override
					public void orientationChanged(int rotation) {
						rotateButtons(rotation);
					}

				});
		// When the sensor cannot report orientation the detector stays off, and the buttons never
		// rotate.
		if (orientationListener.canDetectOrientation()) {
			LogUtils.error("可以屏幕改变");
			orientationListener.enable();
		} else {
			LogUtils.error("不可以屏幕改变");
			orientationListener.disable();
		}
	}

	/**
	 * Rotations other than 0, 90, 180 and 270 are ignored. The two remaps keep each turn to 90
	 * degrees: going from 270 to 0 starts from -90, and going from 0 to 270 starts from 360,
	 * instead of sweeping 270 degrees back. The close layout must be turned first, because
	 * rotateAlbumLayout overwrites the orientation field that both calls read.
	 */
	public final void rotateButtons(int rotation) {
		switch (rotation) {
		case 0:
			if (orientation == 270) {
				orientation = -90;
			}
			rotateCloseLayout(orientation, 0);
			rotateAlbumLayout(orientation, 0);
			break;
		case 90:
			rotateCloseLayout(orientation, 90);
			rotateAlbumLayout(orientation, 90);
			break;
		case 180:
			rotateCloseLayout(orientation, 180);
			rotateAlbumLayout(orientation, 180);
			break;
		case 270:
			if (orientation == 0) {
				orientation = 360;
			}
			rotateCloseLayout(orientation, 270);
			rotateAlbumLayout(orientation, 270);
			break;
		}
	}

	public final void rotateCloseLayout(float orientation, float rotation) {
		closeLayout.clearAnimation();
		Animation animation = orientationListener.getAnimation(orientation,
				rotation);
		closeLayout.setAnimation(animation);
	}

	public final void rotateAlbumLayout(float orientation, float rotation) {
		// Stores the new angle as the starting point for the next rotation and for the crop
		// screen.
		this.orientation = rotation;
		albumLayout.clearAnimation();
		Animation animation = orientationListener.getAnimation(orientation,
				rotation);
		albumLayout.setAnimation(animation);
	}

	public final void initViews() {
		previewContainer = (FrameLayout) findViewById(R.id.preview_container);
		takeButton = (ImageView) findViewById(R.id.take_button);
		ImageView closeButton = (ImageView) findViewById(R.id.close_button);
		ImageView albumButton = (ImageView) findViewById(R.id.album_button);
		closeLayout = (LinearLayout) findViewById(R.id.close_layout);
		albumLayout = (LinearLayout) findViewById(R.id.album_layout);
		// closeButton and albumButton get no listener; taps are handled on their enclosing
		// layouts.
		takeButton.setOnClickListener(this);
		albumLayout.setOnClickListener(this);
		closeLayout.setOnClickListener(this);
	}

	/**
	 * Relies on startPreview having opened a camera; only the JPEG callback is supplied.
	 */
	public final void takePicture() {
		camera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				Bitmap source = BitmapFactory.decodeByteArray(data, 0,
						data.length);
				int height = source.getHeight();
				LogUtils.error("宽：" + source.getWidth() + ",高：" + height + ":"
						+ orientation);
				// Every branch rotates the decoded frame by 90 degrees, whatever the current
				// orientation.
				if (orientation == 0) {
					bitmap = rotateBitmap(source, 90);
				} else if (orientation == 90) {
					bitmap = rotateBitmap(source, 90);
				} else if (orientation == 180) {
					bitmap = rotateBitmap(source, 90);
				} else {
					bitmap = rotateBitmap(source, 90);
				}

				showProgressDialog("获取图片中");
				// Saving runs off the UI thread; startCropActivity is then called from that
				// background thread and posts its own UI updates.
				BackgroundTasks.runInBackground(new Runnable() {
					@Override
					public void run() {
						AppUtils.saveBitmap(bitmap, outputFile
								.getAbsolutePath());
						dismissProgressDialog();
						startCropActivity(outputFile.getAbsolutePath(),
								outputFile);
					}
				});
			}
		});
	}

	/**
	 * Rotates about the bitmap centre into a new filtered bitmap. Degrees of 0 or a null bitmap
	 * return the input as is, and an OutOfMemoryError also leaves the original unrotated.
	 */
	public Bitmap rotateBitmap(Bitmap b, int degrees) {
		if (degrees != 0 && b != null) {
			Matrix m = new Matrix();
			m.setRotate(degrees, (float) b.getWidth() / 2,
					(float) b.getHeight() / 2);
			try {
				Bitmap b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
						b.getHeight(), m, true);
				if (b != b2) {
					b = b2;
				}
			} catch (OutOfMemoryError ex) {
				ex.printStackTrace();
			}
		}
		return b;
	}

	@Override
	public void onClick(View view) {
		// Taps that isNotDoubleClick rejects are dropped.
		if (!AppUtils.isNotDoubleClick()) {
			return;
		}
		switch (view.getId()) {
		case R.id.take_button:
			try {
				// Close and album stay disabled while a shot is in progress; they are re-enabled
				// if takePicture throws, in startCropActivity, or on the next onResume.
				closeLayout.setEnabled(false);
				albumLayout.setEnabled(false);
				takePicture();
			} catch (Exception e) {
				e.printStackTrace();
				closeLayout.setEnabled(true);
				albumLayout.setEnabled(true);
			}
			break;
		case R.id.album_layout:
			openAlbum();
			break;
		case R.id.close_layout:
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_camera);
		// One file per screen instance, named with the creation time. Both the camera shot and the
		// crop output use it, so for a shot the crop source and destination are the same path.
		outputFile = new File(FilePaths.getQuestionDir(), "index_take_"
				+ System.currentTimeMillis() + ".jpg");
		initViews();

		initOrientationListener();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		orientationListener.disable();
	}

	@Override
	public void onResume() {
		super.onResume();
		startPreview();
		closeLayout.setEnabled(true);
		albumLayout.setEnabled(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a 8481 request with result code 1004 counts as a gallery pick, and only the first
		// selected item is cropped.
		if (requestCode == 8481
				&& resultCode == 1004) {
			if (data != null) {
				ArrayList<ImageItem> images = (ArrayList<ImageItem>) data
						.getSerializableExtra("extra_result_items");
				if (images != null) {
					startCropActivity(images.get(0).path, outputFile);
				}
			}
		} else if (requestCode == 1003) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					String intentSrcImgFilePath = data
							.getStringExtra("image-source-file");

					String imageOutFileLastPath = data
							.getStringExtra("image-dest-file");
					// The crop destination path goes back to the caller under "url" with result
					// -1, the value of RESULT_OK.
					Intent intent = new Intent();
					intent.putExtra("url", imageOutFileLastPath);
					setResult(-1, intent);
					finish();
				}
			}
		}
	}

	/**
	 * May run on a background thread, so re-enabling the buttons is posted to the UI thread. The
	 * request code 1003 is what onActivityResult matches for the crop result.
	 */
	public final void startCropActivity(String inputFile, final File outputFile) {
		startActivityForResult(
				new Intent(context, CropImageActivity.class)
						.putExtra("image-source-file", inputFile)
						.putExtra("image-dest-file", outputFile.getAbsolutePath())
						.putExtra("scale", true)
						.putExtra("scaleUpIfNeeded", false)
						.putExtra("preview-rotate", orientation)
						.putExtra("aspectX", 0).putExtra("aspectY", 0),
				1003);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				closeLayout.setEnabled(true);
				albumLayout.setEnabled(true);
			}
		});
	}
}
