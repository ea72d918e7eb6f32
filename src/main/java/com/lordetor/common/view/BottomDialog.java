package com.lordetor.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.lordetor.builder.R;

/**
 * The cloud disk's add sheet at the bottom of the screen: new folder (1), image (2), video (3) and
 * file (4), reported to the listener by that number, and cancel.
 */
public class BottomDialog extends Dialog {
    private static final int[] ITEMS = {R.id.common_bottom_folder, R.id.common_bottom_image,
            R.id.common_bottom_video, R.id.common_bottom_file};

    public BottomDialog(Context context, int themeResId, final BottomListener listener) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_dialog_bottom);
        for (int i = 0; i < ITEMS.length; i++) {
            final int position = i + 1;
            findViewById(ITEMS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onClick(v, position);
                    }
                }
            });
        }
        findViewById(R.id.common_bottom_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public interface BottomListener {
        void onClick(View view, int position);
    }
}
