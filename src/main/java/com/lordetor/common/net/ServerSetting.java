package com.lordetor.common.net;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server setting: when the system property builder.server is set (e.g.
 * http://127.0.0.1:8089), every address the app calls goes to that origin instead.
 */
public class ServerSetting {
    private static final Pattern ORIGIN = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/?#]*");

    /**
     * Replaces scheme://host[:port] of the url with builder.server; the path and query stay. Without
     * the property the url is returned unchanged.
     */
    public static String apply(String url) {
        String server = System.getProperty("builder.server");
        if (url == null || server == null || server.isEmpty()) {
            return url;
        }
        Matcher matcher = ORIGIN.matcher(url);
        if (!matcher.find()) {
            return url;
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + url.substring(matcher.end());
    }
}
