package com.lordetor.common.utils;

import java.text.DecimalFormat;
import java.util.List;
import java.util.function.Function;

/**
 * Texts made from numbers and lists.
 */
public class ArrayUtils {

    /**
     * A byte count as the file lists show it, e.g. 1536 gives "1.5KB".
     */
    public static String getSize(double bytes) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int unit = 0;
        while (bytes >= 1024 && unit < units.length - 1) {
            bytes /= 1024;
            unit++;
        }
        return new DecimalFormat("0.##").format(bytes) + units[unit];
    }

    /**
     * The mapped items joined with separator; "" for an empty or missing list.
     */
    public static <T> String join(String separator, Function<T, String> mapper, List<T> list) {
        StringBuilder builder = new StringBuilder();
        if (list != null) {
            for (T item : list) {
                if (builder.length() > 0) {
                    builder.append(separator);
                }
                builder.append(mapper.apply(item));
            }
        }
        return builder.toString();
    }
}
