package com.lordetor.common.exception;

/**
 * A failure the server reported in its answer (a status code other than 200), or one the app
 * raises itself while talking to the server.
 */
public class AppException extends Exception {
    private int statusCode;

    public AppException(String message) {
        super(message);
    }

    public AppException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    /**
     * The server's status code, or 0 when the app raised the exception itself.
     */
    public int getStatusCode() {
        return statusCode;
    }
}
