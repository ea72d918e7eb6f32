package com.lordetor.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.lordetor.builder.R;

/**
 * An input dialog: a title, one text field, and two buttons. The left one closes the dialog; the
 * right one hands the typed text to its listener, which decides whether to close it.
 */
public class CommonDialog extends Dialog {

    private CommonDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_dialog_input);
        // The layout draws its own rounded background.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String inputHint;
        private String leftText;
        private String rightText;
        private OnRightClickListener rightListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setInputHint(String inputHint) {
            this.inputHint = inputHint;
            return this;
        }

        public Builder setLeftText(String leftText) {
            this.leftText = leftText;
            return this;
        }

        public Builder setRightText(String rightText) {
            this.rightText = rightText;
            return this;
        }

        public Builder setRightOnClick(OnRightClickListener listener) {
            this.rightListener = listener;
            return this;
        }

        public CommonDialog create() {
            final CommonDialog dialog = new CommonDialog(context);
            ((TextView) dialog.findViewById(R.id.common_dialog_title)).setText(title);
            final EditText input = dialog.findViewById(R.id.common_dialog_input);
            input.setHint(inputHint);
            TextView left = dialog.findViewById(R.id.common_dialog_left);
            if (!TextUtils.isEmpty(leftText)) {
                left.setText(leftText);
            }
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            TextView right = dialog.findViewById(R.id.common_dialog_right);
            if (!TextUtils.isEmpty(rightText)) {
                right.setText(rightText);
            }
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightListener != null) {
                        rightListener.onClick(v, input.getText().toString().trim());
                    }
                }
            });
            return dialog;
        }

        public interface OnRightClickListener {
            void onClick(View v, String input);
        }
    }
}
