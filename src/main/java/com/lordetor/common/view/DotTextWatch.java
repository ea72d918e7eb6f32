package com.lordetor.common.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps a number field within integerDigits digits before the point and decimalDigits after it
 * (-1 for no limit): digits typed beyond the limit are dropped. Subclasses that override
 * afterTextChanged call super first.
 */
public class DotTextWatch implements TextWatcher {
    private final int integerDigits;
    private final int decimalDigits;

    public DotTextWatch(int integerDigits, int decimalDigits) {
        this.integerDigits = integerDigits;
        this.decimalDigits = decimalDigits;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        int dot = text.indexOf('.');
        // A second point is dropped.
        int second = dot < 0 ? -1 : text.indexOf('.', dot + 1);
        if (second >= 0) {
            s.delete(second, second + 1);
            return;
        }
        int integerLength = dot < 0 ? text.length() : dot;
        if (integerDigits >= 0 && integerLength > integerDigits) {
            s.delete(integerDigits, integerLength);
            return;
        }
        if (dot >= 0 && decimalDigits >= 0 && text.length() - dot - 1 > decimalDigits) {
            s.delete(dot + 1 + decimalDigits, text.length());
        }
    }
}
