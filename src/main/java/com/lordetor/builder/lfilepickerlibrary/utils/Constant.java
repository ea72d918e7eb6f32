/*
 * Int codes for three icon styles (yellow 0, blue 1, green 2) and three back-icon styles (0 to 2),
 * plus RESULT_INFO, a static String set to "paths" that is not final and can be reassigned.
 */
package com.lordetor.builder.lfilepickerlibrary.utils;

public class Constant {

    public static final int ICON_STYLE_YELLOW = 0;
    public static final int ICON_STYLE_GREEN = 2;
    public static final int ICON_STYLE_BLUE = 1;;

    public static final int BACKICON_STYLEONE = 0;
    public static final int BACKICON_STYLETWO = 1;
    public static final int BACKICON_STYLETHREE = 2;
    public static String RESULT_INFO="paths";
}
