package com.lordetor.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * Bitmap helpers for the watermarked pictures the app saves.
 */
public class ImageUtil {

    /**
     * The bitmap scaled to width x height pixels.
     */
    public static Bitmap scaleWithWH(Bitmap src, double width, double height) {
        Matrix matrix = new Matrix();
        matrix.postScale((float) (width / src.getWidth()), (float) (height / src.getHeight()));
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * A copy of src with the watermark drawn at its top left corner, paddingLeft and paddingTop dp
     * in from the edges.
     */
    public static Bitmap createWaterMaskLeftTop(Context context, Bitmap src, Bitmap watermark, int paddingLeft, int paddingTop) {
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);
        canvas.drawBitmap(watermark, DeviceUtils.dipToPX(context, paddingLeft), DeviceUtils.dipToPX(context, paddingTop), null);
        return result;
    }
}
