package com.lordetor.common.utils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Dates as the lists and forms show them. The server sends 0001-01-01 for "no date".
 */
public class DateUtil {

    /**
     * Time for a list row: "HH:mm" today, "昨天 HH:mm" yesterday, else "yyyy/MM/dd" (so an unset
     * 0001-01-01 reads "0001/01/01"); "" for null.
     */
    public static String retriveTimelineFormat(Date date) {
        if (date == null) {
            return "";
        }
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar today = Calendar.getInstance();
        if (sameDay(day, today)) {
            return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        today.add(Calendar.DAY_OF_MONTH, -1);
        if (sameDay(day, today)) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA).format(date);
    }

    /**
     * True for null and for the server's empty date (year 1).
     */
    public static boolean isEmpty(Date date) {
        if (date == null) {
            return true;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.ERA) == GregorianCalendar.BC || c.get(Calendar.YEAR) <= 1;
    }

    /**
     * Orders by time, null first.
     */
    public static int compare(Date a, Date b) {
        if (a == null || b == null) {
            return a == b ? 0 : (a == null ? -1 : 1);
        }
        return a.compareTo(b);
    }

    /**
     * Calendar days from start to end (the same day gives 0); 0 when one is missing.
     */
    public static int getDayDiffer(Date start, Date end) {
        if (start == null || end == null) {
            return 0;
        }
        Calendar from = startOfDay(start);
        Calendar to = startOfDay(end);
        // Rounded, so a daylight-saving hour between the two days does not lose a day.
        return (int) Math.round((to.getTimeInMillis() - from.getTimeInMillis()) / (24.0 * 60 * 60 * 1000));
    }

    /**
     * Milliseconds of a "yyyy-MM-dd[ HH:mm[:ss]]" text; 0 when it cannot be read.
     */
    public static long getTimestamp(String text) {
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime();
            } catch (ParseException | NullPointerException e) {
                // next pattern
            }
        }
        return 0;
    }

    /**
     * The last-modified time of the file at path as "yyyy-MM-dd HH:mm:ss", now when unknown.
     */
    public static String getTime(String path) {
        long modified = path == null ? 0 : new File(path).lastModified();
        Date date = modified == 0 ? new Date() : new Date(modified);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }

    private static Calendar startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.ERA) == b.get(Calendar.ERA) && a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
