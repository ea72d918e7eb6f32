package com.lordetor.common.base;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog of the given theme showing the given layout; callers find its views right after
 * construction.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId, int layoutResId) {
        super(context, themeResId);
        setContentView(layoutResId);
    }
}
