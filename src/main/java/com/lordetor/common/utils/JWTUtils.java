package com.lordetor.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Reads a JWT without verifying it: the app only needs the claims of its own login token.
 */
public class JWTUtils {

    /**
     * Returns the payload JSON of header.payload.signature (base64url), or null when it is no JWT.
     */
    public static String decoded(String jwt) {
        if (jwt == null) return null;
        String[] parts = jwt.split("\\.");
        if (parts.length < 2) return null;
        try {
            return new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
