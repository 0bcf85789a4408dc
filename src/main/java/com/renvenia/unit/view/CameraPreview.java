/*
 * Shows a camera preview on a SurfaceView turned 90 degrees for portrait use. The constructor
 * reads the screen size, and setupCamera configures the given camera's parameters once, picking
 * picture and preview sizes with the two matching methods. The stored parameters are applied and
 * the preview started when the surface is created, restarted on every surface change, and the
 * camera is stopped, released and set to null when the surface is destroyed. Sizes are matched by
 * comparing their height with the screen width and their width over height with the screen's
 * height over width.
 */
package com.renvenia.unit.view;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import app.util.LogUtils;
import app.util.ScreenUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, Camera.AutoFocusCallback {
	public SurfaceHolder holder;
	public Activity activity;
	public Camera camera;
	public float screenWidth;
	/**
	 * Screen height over width, for example 1920 / 1080 ≈ 1.78; it is compared against camera
	 * width over height.
	 */
	public float ratio;
	/**
	 * Built once in setupCamera and reapplied each time the preview starts.
	 */
	public Camera.Parameters parameters;
	public float screenHeight;

	public CameraPreview(Activity activity, Camera camera) {
		super(activity);
		this.activity = activity;
		this.screenWidth = ScreenUtils.getScreenWidth(activity);
		this.screenHeight = ScreenUtils.getScreenHeight(activity);
		this.ratio = (float) screenHeight / screenWidth;
		this.camera = camera;

		holder = getHolder();
		holder.setKeepScreenOn(true);
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		setupCamera();
	}

	/*
	 * 设置摄像头
	 * */
	public final void setupCamera() {
		parameters = camera.getParameters();//获得相机参数
		parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
		parameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
		parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
		List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();

		Camera.Size optimalPictureSize = getOptimalPictureSize(pictureSizes, screenWidth, screenHeight, ratio);
		Camera.Size optimalPreviewSize = getOptimalPreviewSize(previewSizes, screenWidth, screenHeight, ratio);
		if (optimalPictureSize != null) {
			setWindowSize(optimalPreviewSize.width, optimalPreviewSize.height);
			parameters.setPictureSize(optimalPictureSize.width, optimalPictureSize.height);
			parameters.setPreviewSize(optimalPreviewSize.width, optimalPreviewSize.height);
		}
		// This replaces the FOCUS_MODE_AUTO set above; the last setFocusMode call is the one
		// applied.
		parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);//设置摄像头的聚焦方式
		parameters.setJpegQuality(100);//设置照片的输出质量
	}

	/**
	 * Sorts the caller's list in place. The list must not be empty: with no sizes, index stays 0,
	 * which equals the size, the fallback sets it to -1, and get throws IndexOutOfBoundsException.
	 */
	public Camera.Size getOptimalPreviewSize(List<Camera.Size> mPreviewSizes, float w, float h, float mRatio) {
		//1.按宽度升序排列
		Collections.sort(mPreviewSizes, new WidthComparator());

		//2.依次遍历
		//2.1匹配宽度和比例
		int index = 0;
		for (Camera.Size size : mPreviewSizes) {
			// A 1920x1080 size on a 1080 px wide screen with ratio 1.78 matches both the height
			// and the ratio test.
			if (size.height == w && isRatioMatch(size, mRatio)) {
				break;
			}
			index++;
		}

		// Second pass drops the ratio check and takes the first size whose height equals the
		// screen width.
		if (index == mPreviewSizes.size()) {
			int mindex = 0;
			//2.2只匹配宽度
			for (Camera.Size size : mPreviewSizes) {
				if (size.height == w) {
					index = mindex;
					break;
				}
				mindex++;
			}
			//3.没有匹配时取最后一个
			if (index == mPreviewSizes.size()) {
				index = mPreviewSizes.size() - 1;
			}
		}


		return mPreviewSizes.get(index);
	}


	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		//开始预览
		try {
			camera.setPreviewDisplay(holder);
			camera.setDisplayOrientation(90);
			camera.setParameters(parameters);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		LogUtils.error("format:" + format + ",width:" + width + ",height:" + height);
		// With no surface yet there is nothing to restart.
		if (this.holder.getSurface() == null) {
			return;
		}
		if (null != camera) {
			try {
				// Stopping a preview that is not running may throw; that is ignored so the restart
				// below still runs.
				camera.stopPreview();
			} catch (Exception e) {

			}
			try {
				camera.setPreviewDisplay(holder);
				camera.setDisplayOrientation(90);
				camera.setParameters(parameters);
				camera.startPreview();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		//停止预览并关闭摄像头
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			// With the field null, a later surfaceChanged skips the restart.
			camera = null;
		}
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {

	}

	/*根据预览尺寸计算窗口参数的大小*/
	public final void setWindowSize(int pw, int ph) {
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		params.x = 0;
		params.y = 0;
		params.width = (int) screenWidth;//因为宽比较小，所以让宽占据整个屏幕；
		// Scales the screen width by the preview's width-to-height ratio: a 1080 px screen and a
		// 1920x1080 preview give 1080 * 1920 / 1080 = 1920 px.
		params.height = (int) (screenWidth * (pw / (float) ph));//高根据屏幕宽带出来
	}

	public Camera.Size getOptimalPictureSize(List<Camera.Size> pictureSizes, float w, float h, float mRatio) {
		//1.按宽度升序排列
		Collections.sort(pictureSizes, new WidthComparator());

		//2.依次遍历
		int index = 0;
		for (Camera.Size size : pictureSizes) {
			if (size.height == w && isRatioMatch(size, mRatio)) {
				break;
			}
			index++;
		}
		//3.判断是否匹配
		if (index == pictureSizes.size()) {
			index = 0;
			//3.1从小到大找到第一个比宽度大且比例匹配的
			for (Camera.Size size : pictureSizes) {
				// Second pass: the smallest-width size whose height exceeds the screen width and
				// whose ratio matches. index counts along with the loop, so the matching element
				// is returned directly.
				if (size.height > w) {
					if (isRatioMatch(size, mRatio)) {
						return pictureSizes.get(index);
					}
				}
				index++;
			}
			//3.2没有匹配时取最后一个
			if (index == pictureSizes.size()) {
				index = pictureSizes.size() - 1;
			}
		}
		return pictureSizes.get(index);
	}


	public final boolean isRatioMatch(Camera.Size size, float mRatio) {
		float current = (float) size.width / size.height;
		// The tolerance is 0.2: 1920x1080 and 1280x720 both give 1.78, while 640x480 gives 1.33,
		// which misses a 1.78 target by 0.45.
		if (Math.abs(current - mRatio) <= 0.2) {
			return true;
		} else {
			return false;
		}

	}

	//宽度升序比较器
	public class WidthComparator implements Comparator<Camera.Size> {

		@Override
		public int compare(Camera.Size o1, Camera.Size o2) {

			return Integer.compare(o1.width, o2.width);
		}

	}
	
}
