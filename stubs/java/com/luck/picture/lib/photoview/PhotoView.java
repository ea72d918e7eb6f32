// Stand-in for PictureSelector's PhotoView (the 2.x line is not served by any registry): an ImageView that fits its image and can turn it in steps.
package com.luck.picture.lib.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    private float degrees;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /** Turns the shown image by degrees (clockwise for positive values), still fitted to the view. */
    public void setRotationBy(float degrees) {
        this.degrees = (this.degrees + degrees) % 360;
        fit();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        Drawable d = getDrawable();
        if (degrees == 0 || d == null || d.getIntrinsicWidth() <= 0 || getWidth() == 0) {
            setScaleType(ScaleType.FIT_CENTER);
            return;
        }
        Matrix m = new Matrix();
        m.postRotate(degrees, d.getIntrinsicWidth() / 2f, d.getIntrinsicHeight() / 2f);
        RectF turned = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        m.mapRect(turned);
        Matrix toView = new Matrix();
        toView.setRectToRect(turned, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        m.postConcat(toView);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(m);
    }
}
