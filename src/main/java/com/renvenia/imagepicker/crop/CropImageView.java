package com.renvenia.imagepicker.crop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.image.picker.crop.CropBox;
import app.image.picker.crop.ZoomImageView;

import java.util.ArrayList;

/**
 * Zoomable image view with crop boxes that follow the image matrix. Touches move or resize the
 * active box, or pick one in select mode.
 */
public class CropImageView extends ZoomImageView {

	public ArrayList<CropBox> cropBoxes = new ArrayList<CropBox>();
	public CropBox activeBox = null;

	public int pointerCount = 0; // 0 = no pointer, 1 = single pointer, 2 =
									// double pointer
	public float lastSpacing; // distance between pointers (for grow/shrink)

	public float lastX;
	public float lastY;
	/**
	 * Hit code from getHit for the active box, passed to handleMotion on each move.
	 */
	public int handleType;
	/**
	 * Set when one of two fingers lifts and cleared on ACTION_UP, so the finger left down does not
	 * drag the box.
	 */
	public boolean ignoreMoves;

	public Context context;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

	}

	@Override
	public void zoomTo(float scale, float centerX, float centerY) {
		super.zoomTo(scale, centerX, centerY);
		// Keep the crop boxes in step with the image
		for (CropBox cropBox : cropBoxes) {
			cropBox.matrix.set(getImageMatrix()); // Copy the current image
												// transformation matrix
			cropBox.invalidate();
		}
	}

	@Override
	public void postTranslate(float dx, float dy) {
		super.postTranslate(dx, dy);
		// Move the crop boxes along with the image
		for (int i = 0; i < cropBoxes.size(); i++) {
			CropBox cropBox = cropBoxes.get(i);
			// Applies the same delta to each box's matrix, so the boxes stay aligned with the
			// image without copying the matrix again.
			cropBox.matrix.postTranslate(dx, dy);
			cropBox.invalidate();
		}
	}

	// Pans the image so that the crop box stays inside the view bounds
	public final void clampBox(CropBox cropBox) {
		// Example: viewLeft 0 and box.left -30 give panLeft 30, which pans 30 px right. When both
		// sides overflow, left or top wins.
		Rect box = cropBox.drawRect;
		int panLeft = Math.max(0, viewLeft - box.left);
		int panRight = Math.min(0, viewRight - box.right);
		int panTop = Math.max(0, viewTop - box.top);
		int panBottom = Math.min(0, viewBottom - box.bottom);
		// Prefer the left/top edge, otherwise use the right/bottom edge
		int panX = panLeft != 0 ? panLeft : panRight;
		int panY = panTop != 0 ? panTop : panBottom;
		if (panX != 0 || panY != 0)
			panBy(panX, panY);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Draw crop boxes on the image
		for (int i = 0; i < cropBoxes.size(); i++) {
			CropBox cropBox = cropBoxes.get(i);
			cropBox.draw(canvas);
		}
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Re-sync the crop boxes once an image is displayed
		if (displayedBitmap.getBitmap() == null)
			return;
		for (CropBox cropBox : cropBoxes) {
			// Sync the crop box with the current image matrix
			cropBox.matrix.set(getImageMatrix());
			activeBox = cropBox;
			activeBox.setMode(CropBox.Mode.Move);
			if (activeBox != null)
				activeBox.setMode(CropBox.Mode.Grow);
			activeBox = null;
			cropBox.invalidate();
			boolean focused = cropBox.focused;
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The context must be a CropImageActivity, because every cast here relies on it. While
		// busy, returning false leaves the gesture unconsumed.
		if (((CropImageActivity) context).busy)
			return false;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: // First finger down
			if (!((CropImageActivity) context).selectMode) {
				for (int i = 0; i < cropBoxes.size(); i++) {
					CropBox cropBox = cropBoxes.get(i);
					int handle = cropBox.getHit(event.getX(), event.getY());
					// 1 means the touch is outside this box
					if (handle != 1) {
						handleType = handle;
						activeBox = cropBox;
						lastX = event.getX();
						lastY = event.getY();
						// 32 means the touch is inside the box, which moves the whole box
						if (handle == 32)
							activeBox.setMode(CropBox.Mode.Move);
						else
							activeBox.setMode(CropBox.Mode.Grow);
						// Exits the box loop only, so the first box hit wins.
						break;
					}
				}
			} else {
				selectBox(event);
			}
			pointerCount = 1;
			break;
		case MotionEvent.ACTION_POINTER_DOWN: // Second finger down
			pointerCount++;
			// spacing reads pointers 0 and 1, so it needs the second finger to be down.
			lastSpacing = spacing(event);
			break;
		case MotionEvent.ACTION_MOVE:
			if (pointerCount == 2) { // Two fingers pinch/stretch
				if (activeBox != null) {
					float newSpacing = spacing(event);
					// Example: fingers moving 90 px farther apart grow the box by 30 on each axis.
					float diff = (newSpacing - lastSpacing) / 3f;
					// If you pinch, SHRINK the crop box
					activeBox.growBy(diff, diff);
					// Stored so each move applies only the change since the previous event.
					lastSpacing = newSpacing;
				}
				break;
			} else { // One finger
				if (ignoreMoves)
					break;
				// In select mode, focus the box under the finger
				if (((CropImageActivity) context).selectMode) {
					selectBox(event);
				} else {
					if (activeBox != null) {
						// Move the activeBox
						activeBox.handleMotion(handleType, event.getX() - lastX, event.getY() - lastY);
						// Resets the origin so the next move applies only the new delta.
						lastX = event.getX();
						lastY = event.getY();
						// Clamped after every move, so the box never stays outside the view.
						clampBox(activeBox);
					}
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_UP: // Second finger up
			pointerCount--;
			// Don't perform any moves between now and when both fingers go down
			ignoreMoves = true;
			break;
		case MotionEvent.ACTION_UP: // All fingers up
			if (((CropImageActivity) context).selectMode) {
				for (int i = 0; i < cropBoxes.size(); i++) {
					CropBox cropBox = cropBoxes.get(i);
					// The first focused box becomes the selection, the others are hidden and
					// select mode ends. Returning here skips the other resets and re-centering below.
					if (cropBox.hasFocus()) {
						((CropImageActivity) context).selectedBox = cropBox;
						for (int j = 0; j < cropBoxes.size(); j++) {
							if (j != i) {
								cropBoxes.get(j).setHidden(true);
							}
						}
						zoomToBox(cropBox);
						((CropImageActivity) context).selectMode = false;
						ignoreMoves = false;
						return true;
					}
				}
			} else {
				if (activeBox != null)
					activeBox.setMode(CropBox.Mode.Grow);
			}
			activeBox = null;
			pointerCount = 0;
			ignoreMoves = false;
			break;
		}
		// Re-center the image after a move at scale 1 or when the finger is lifted
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (getScale() == 1) {
				center(true, true);
			}
			break;
		case MotionEvent.ACTION_UP:
			center(true, true);
			break;
		}
		return true;
	}

	/**
	 * Clears focus on every box, then focuses at most one box: the first one under the touch.
	 */
	public final void selectBox(MotionEvent event) {
		for (int i = 0; i < cropBoxes.size(); i++) {
			CropBox cropBox = cropBoxes.get(i);
			cropBox.setFocus(false);
			cropBox.invalidate();
		}
		// Focus the first box under the touch point
		for (int i = 0; i < cropBoxes.size(); i++) {
			CropBox cropBox = cropBoxes.get(i);
			int handle = cropBox.getHit(event.getX(), event.getY());
			if (handle == 1) {
				continue;
			}
			if (!cropBox.hasFocus()) {
				cropBox.setFocus(true);
				cropBox.invalidate();
			}
			break;
		}
		invalidate();
	}

	/**
	 * Distance between pointers 0 and 1. For example, (0,0) and (30,40) give 50.
	 */
	public final float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	// Zooms so that the box fills about 80% of the view, then clamps it
	public final void zoomToBox(CropBox cropBox) {
		Rect rect = cropBox.drawRect;
		float width = rect.width();
		float height = rect.height();
		float widthScale = getWidth() / width * 0.8f;
		float heightScale = getHeight() / height * 0.8f;

		// The smaller factor makes the box fit in both directions. Example: a 1000x800 view and a
		// 200x400 box give 4 and 1.6, so 1.6 is used.
		float scale = Math.min(widthScale, heightScale);

		// Converted to an absolute scale and never below 1.
		scale = Math.max(1, scale * getScale());
		// Animates only for a change above 10%. For example, 1.6 against 1.0 is 0.375, so the zoom
		// runs.
		if (Math.abs(scale - getScale()) / scale > .10) {
			float[] mid = { cropBox.cropRect.centerX(), cropBox.cropRect.centerY() };

			// The box center is in image coordinates. Mapping it gives the view point used as the
			// zoom pivot.
			getImageMatrix().mapPoints(mid);

			zoomToAnimated(scale, mid[0], mid[1], 300);
		}
		clampBox(cropBox);
	}

	public void addCropBox(CropBox cropBox) {
		cropBoxes.add(cropBox);
		invalidate();
	}
}
