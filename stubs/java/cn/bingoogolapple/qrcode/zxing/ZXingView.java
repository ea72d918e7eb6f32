// Stand-in for BGAQRCode's zxing scan view (not served; device: camera): a QRCodeView for layouts, dark where the camera preview would show.
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZXingView extends QRCodeView {
    private static final int PREVIEW = Color.rgb(34, 34, 34);

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(PREVIEW);
    }

    /** The preview also shows behind the screen's transparent action bar and white title. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getRootView().setBackgroundColor(PREVIEW);
    }
}
