package com.lordetor.common.net;

/**
 * The envelope of every server answer: statusCode 200 means success and data holds the payload;
 * any other code comes with a message for the user.
 */
public class ReponseModel<T> {
    private int statusCode;
    private String message;
    private T data;

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
