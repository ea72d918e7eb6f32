package com.lordetor.common.utils;

import java.text.DecimalFormat;

public class MoneyUtil {

    /**
     * An amount with thousands separators and two decimals, e.g. 1234567.8 gives "1,234,567.80".
     */
    public static String convertMoney(double value) {
        return new DecimalFormat("#,##0.00").format(value);
    }
}
