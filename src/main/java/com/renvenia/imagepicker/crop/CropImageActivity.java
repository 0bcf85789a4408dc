/*
 * Lets the user place a crop box over a decoded picture and writes the boxed part to a JPEG file.
 * onCreate reads the extras and decodes the source. After the first layout, addFirstBox sizes and
 * centers one box in picture pixels and keeps it as selectedBox. The OK button runs save, which
 * cuts the crop on the UI thread, compresses it on a worker thread and finishes back on the UI
 * thread. Back, or a source that cannot be read, ends the screen without RESULT_OK.
 */
package com.renvenia.imagepicker.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.renvenia.imagepicker.R;

import app.image.picker.crop.CropBox;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Crops one picture file into another. Extras: "image-source-file", "image-dest-file";
 * "aspectX"/"aspectY" (0 = free box, else the box keeps that ratio); "focusWidth"/"focusHeight"
 * (first box size in screen pixels); "outputX"/"outputY" with "scale" (size of the saved picture),
 * "scaleUpIfNeeded" (may enlarge a smaller crop); "preview-rotate" (device angle the picture was
 * taken at); "circleCrop" (circle box). Answers RESULT_OK with both file extras.
 */
public class CropImageActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String EXTRA_SOURCE = "image-source-file";
    public static final String EXTRA_DEST = "image-dest-file";

    // Largest side the picture is decoded at.
    private static final int MAX_SIDE = 2048;

    /**
     * busy is true from the OK tap until the write has finished, so only one save runs at a time.
     */
    public boolean busy;
    public boolean selectMode;
    /**
     * selectedBox is set by addFirstBox and stays null until the first layout has run.
     */
    public CropBox selectedBox;

    private CropImageView cropView;
    private Bitmap bitmap;
    private String sourcePath;
    private String destPath;
    private int aspectX;
    private int aspectY;
    private int focusWidth;
    private int focusHeight;
    private int outputX;
    private int outputY;
    private boolean scale;
    private boolean scaleUp;
    private boolean circle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        cropView = (CropImageView) findViewById(R.id.cv_crop_image);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);

        Intent intent = getIntent();
        sourcePath = intent.getStringExtra(EXTRA_SOURCE);
        destPath = intent.getStringExtra(EXTRA_DEST);
        aspectX = intent.getIntExtra("aspectX", 0);
        aspectY = intent.getIntExtra("aspectY", 0);
        focusWidth = intent.getIntExtra("focusWidth", 0);
        focusHeight = intent.getIntExtra("focusHeight", 0);
        outputX = intent.getIntExtra("outputX", 0);
        outputY = intent.getIntExtra("outputY", 0);
        scale = intent.getBooleanExtra("scale", true);
        scaleUp = intent.getBooleanExtra("scaleUpIfNeeded", true);
        circle = intent.getBooleanExtra("circleCrop", false);
        float rotate = intent.getFloatExtra("preview-rotate", 0f);

        // A missing source path or a missing dest path is treated the same as an unreadable
        // picture.
        bitmap = sourcePath == null || destPath == null ? null : decode(sourcePath, rotate);
        if (bitmap == null) {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        cropView.setImageBitmapResetBase(bitmap, true);
        // The box needs the fitted image matrix, known after the first layout.
        cropView.post(new Runnable() {
            @Override
            public void run() {
                addFirstBox();
            }
        });
    }

    /**
     * Decodes at most MAX_SIDE pixels a side, turned upright for a picture taken at the given
     * device angle.
     */
    private static Bitmap decode(String path, float rotate) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the picture's size, without decoding any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles until both sides fit: a 5000 x 3000 picture tries 1 (5000), then 2
        // (2500), and stops at 4 (1250 x 750). If the size cannot be read, the loop ends at 1 and
        // the second decode returns null.
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        // Angles that are multiples of 360, such as 0 or -360, need no turn and return the decoded
        // bitmap as it is.
        if (decoded == null || rotate % 360 == 0) {
            return decoded;
        }
        Matrix m = new Matrix();
        // The bitmap is turned by the negated angle: for 90 it is turned 90 degrees
        // counterclockwise, and its width and height swap.
        m.postRotate(-rotate);
        return Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), m, true);
    }

    private void addFirstBox() {
        // The posted runnable can run after finish, for example when the screen closes before its
        // first layout.
        if (isFinishing()) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix imageMatrix = cropView.getImageMatrix();
        float[] values = new float[9];
        imageMatrix.getValues(values);
        // The matrix's x scale maps picture pixels to screen pixels; a non-positive value falls
        // back to 1 so the divisions below stay finite.
        float viewScale = values[Matrix.MSCALE_X] > 0 ? values[Matrix.MSCALE_X] : 1f;

        float boxWidth;
        float boxHeight;
        // For example, a 300 x 300 focus at a view scale of 0.5 becomes a 600 x 600 box in picture
        // pixels. Without a focus size, the box is four fifths of each side.
        if (focusWidth > 0 && focusHeight > 0) {
            // The focus box is given in screen pixels.
            boxWidth = focusWidth / viewScale;
            boxHeight = focusHeight / viewScale;
        } else {
            boxWidth = width * 4 / 5f;
            boxHeight = height * 4 / 5f;
        }
        // Only a ratio with both parts set narrows the box, and it shortens the side that is too
        // long: an 800 x 600 box with 16:9 keeps its 800 width and becomes 450 high.
        if (aspectX != 0 && aspectY != 0) {
            float ratio = (float) aspectX / aspectY;
            if (boxWidth / boxHeight > ratio) {
                boxWidth = boxHeight * ratio;
            } else {
                boxHeight = boxWidth / ratio;
            }
        }
        // Shrink to fit in the picture, keeping the ratio.
        float fit = Math.min(1f, Math.min(width / boxWidth, height / boxHeight));
        // In a 1000 x 400 picture, an 800 x 450 box gets a fit of min(1.25, 0.89) = 0.89 and
        // becomes about 711 x 400. It is then centered at a left of about 144 and a top of 0.
        boxWidth *= fit;
        boxHeight *= fit;
        float left = (width - boxWidth) / 2f;
        float top = (height - boxHeight) / 2f;

        CropBox box = new CropBox(cropView);
        // The last argument tells the box whether a fixed ratio was asked for.
        box.setup(imageMatrix, new Rect(0, 0, width, height), new RectF(left, top, left + boxWidth, top + boxHeight),
                circle, aspectX != 0 && aspectY != 0);
        box.setFocus(true);
        cropView.addCropBox(box);
        selectedBox = box;
    }

    @Override
    public void onClick(View v) {
        // Back answers RESULT_CANCELED. OK does nothing while a save is running or before the box
        // exists.
        if (v.getId() == R.id.btn_back) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (v.getId() == R.id.btn_ok && !busy && selectedBox != null) {
            save();
        }
    }

    private void save() {
        busy = true;
        // The crop is cut on the UI thread, and only the file write runs on the worker.
        final Bitmap cropped = cropBitmap(selectedBox.getCropRect());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean saved = write(cropped, destPath);
                // The result and the finish go back to the UI thread. A failed write clears busy
                // so the user can tap OK again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        busy = false;
                        if (!saved) {
                            Toast.makeText(CropImageActivity.this, "图片保存失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent data = new Intent();
                        data.putExtra(EXTRA_SOURCE, sourcePath);
                        data.putExtra(EXTRA_DEST, destPath);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });
            }
        }).start();
    }

    /**
     * The box's pixels, scaled to outputX x outputY when asked (not enlarged unless
     * scaleUpIfNeeded).
     */
    private Bitmap cropBitmap(Rect r) {
        // The box is clipped to the bitmap so createBitmap gets bounds that lie inside it.
        r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Bitmap cropped = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
        // Scaling needs scale and both output sizes. Without scaleUp the crop is only ever shrunk,
        // e.g. a 400 x 400 crop with an 800 x 800 output stays 400 x 400.
        if (scale && outputX > 0 && outputY > 0
                && (scaleUp || (outputX <= r.width() && outputY <= r.height()))) {
            cropped = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
        }
        return cropped;
    }

    private static boolean write(Bitmap bitmap, String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        // The destination folder, such as the crop folder in the cache, is created before the file
        // is opened.
        if (dir != null) {
            dir.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The picture is saved as JPEG at quality 90. The answer is compress's own success
            // flag, and a failure to open the file answers false.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
