/*
 * A plain Dialog created with the R.style.BlackDialog theme and no added behavior.
 */
package com.lordetor.builder.view;

import android.app.Dialog;
import android.content.Context;

import com.lordetor.builder.R;

public class DarkDialog extends Dialog {
    public DarkDialog(Context context) {
        super(context, R.style.BlackDialog);
    }
}
