package com.lordetor.common.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Gson the app parses server answers with. Dates are written as "yyyy-MM-dd HH:mm:ss" and
 * read from the forms the server and the app's own stored JSON use: "yyyy-MM-dd'T'HH:mm:ss" with
 * optional fraction and offset, "yyyy-MM-dd HH:mm[:ss]", "yyyy-MM-dd", milliseconds, or Gson's
 * default text.
 */
public class GSonUtil {
    private static final Pattern DATE = Pattern.compile(
            "(\\d{4})-(\\d{1,2})-(\\d{1,2})(?:[T ](\\d{1,2}):(\\d{2})(?::(\\d{2})(?:\\.(\\d+))?)?)?\\s*(Z|[+-]\\d{2}:?\\d{2})?");

    private static Gson gson;

    public static synchronized Gson getGSon() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .registerTypeAdapter(Date.class, new DateAdapter())
                    .create();
        }
        return gson;
    }

    private static class DateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {
        @Override
        public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(src));
        }

        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            String text = json.getAsString().trim();
            if (text.isEmpty()) {
                return null;
            }
            Matcher m = DATE.matcher(text);
            if (m.matches()) {
                Calendar c = new GregorianCalendar(m.group(8) == null ? TimeZone.getDefault()
                        : TimeZone.getTimeZone("GMT" + (m.group(8).equals("Z") ? "" : m.group(8))));
                c.clear();
                c.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)),
                        number(m.group(4)), number(m.group(5)), number(m.group(6)));
                // Only milliseconds are kept of a longer fraction (e.g. .1234567 from .NET).
                c.set(Calendar.MILLISECOND, m.group(7) == null ? 0 : number((m.group(7) + "00").substring(0, 3)));
                return c.getTime();
            }
            if (text.matches("-?\\d+")) {
                return new Date(Long.parseLong(text));
            }
            // Gson's own default text, written by the app's plain new Gson() (offline queue).
            for (DateFormat format : new DateFormat[]{new SimpleDateFormat("MMM d, yyyy h:mm:ss a", Locale.US),
                    DateFormat.getDateTimeInstance(DateFormat.DEFAULT, DateFormat.DEFAULT, Locale.US)}) {
                try {
                    return format.parse(text);
                } catch (ParseException e) {
                    // next form
                }
            }
            throw new JsonParseException("无法解析的日期: " + text);
        }

        private static int number(String s) {
            return s == null ? 0 : Integer.parseInt(s);
        }
    }
}
