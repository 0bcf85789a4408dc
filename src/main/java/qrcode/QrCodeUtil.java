/*
 * Renders text as a QR code Bitmap with ZXing. It builds encode hints and encodes the text into a
 * BitMatrix of the requested size. Each module is then mapped to one of two ARGB colors, and the
 * pixel array is copied into a new bitmap. It returns null for empty content, negative sizes or a
 * WriterException.
 */
package qrcode;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeUtil {
    public static Bitmap createQrBitmap(String content, int widthPix, int heightPix, String err, String margin, int color_black, int color_white) {
        try {
            if (TextUtils.isEmpty(content)) {
                return null;
            }
            if (widthPix < 0 || heightPix < 0) {
                return null;
            }

            // UTF-8 is always set. err and margin are added as strings only when they are
            // non-empty, for example "M" and "2".
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            if (!TextUtils.isEmpty(err)) {
                hst.put(EncodeHintType.ERROR_CORRECTION, err);
            }
            if (!TextUtils.isEmpty(margin)) {
                hst.put(EncodeHintType.MARGIN, margin);
            }


            BitMatrix martix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix,
                    heightPix, hst);

            // Pixels are stored row by row, so (x, y) sits at y * widthPix + x. With width 200,
            // the pixel (3, 1) lands at index 203.
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (martix.get(x, y)) {
                        pixels[y * widthPix + x] = color_black;
                    } else {
                        pixels[y * widthPix + x] = color_white;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix,
                    Bitmap.Config.ARGB_8888);
            // The stride equals widthPix because the rows in pixels are packed with no padding.
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }
}
