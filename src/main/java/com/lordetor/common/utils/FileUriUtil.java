package com.lordetor.common.utils;

import android.net.Uri;

/**
 * File names of URLs and paths.
 */
public class FileUriUtil {

    /**
     * The last path segment without query, decoded: ".../a/%E5%9B%BE.png?x=1" gives "图.png".
     */
    public static String getName(String url) {
        String path = url;
        int end = path.indexOf('?');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        end = path.indexOf('#');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        return Uri.decode(path.substring(path.lastIndexOf('/') + 1));
    }
}
