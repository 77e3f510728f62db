/*
 * Image helpers applied before an OCR upload: one turns a bitmap gray and shrinks it to a target
 * width, the other encodes a bitmap as JPEG bytes.
 */
package jp.privatia.bun2card.plugin.ocr;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;

public class BitmapHelper {

    public static Bitmap convertGrayScale(Bitmap bitmap) {
        return convertGrayScale(bitmap, bitmap.getWidth());
    }

    public static Bitmap convertGrayScale(Bitmap bitmap, int resizeWidth) {
        // Scale factor kept for the height; e.g. a 2400x1500 source with width 600 gives 0.25 and
        // a 600x375 result.
        final float resizeRate = resizeWidth / (float) bitmap.getWidth();
        final Bitmap grayBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(grayBitmap);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        // Zero saturation maps every color to gray; drawing through it fills the RGB_565 copy,
        // which has no alpha channel.
        colorMatrix.setSaturation(0);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        // Only shrinks: a target equal to or wider than the source returns the full-size gray
        // copy.
        if (resizeWidth < grayBitmap.getWidth()) {
            return Bitmap.createScaledBitmap(grayBitmap, resizeWidth, (int)(grayBitmap.getHeight() * resizeRate), true);
        } else {
            return grayBitmap;
        }
    }

    public static byte[] compressJPEG(Bitmap bitmap) {
        return compressJPEG(bitmap, 100);
    }

    public static byte[] compressJPEG(Bitmap bitmap, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        return baos.toByteArray();
    }

}
