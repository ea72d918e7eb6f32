package com.lordetor.common.net;

import com.lordetor.common.utils.ToastUtil;

/**
 * Receives the answer of an ApiCaller call on the main thread.
 */
public abstract class ApiCallback<T> {

    /**
     * The payload (data) of an answer with status 200.
     */
    public abstract void onSuccess(T data);

    /**
     * Every failure ends here: the server's message, or a network error text. The default shows it.
     */
    public void onFailure(String msg) {
        ToastUtil.info(msg);
    }

    /**
     * Called before onFailure(String) for the status codes 300, 301 and 302, which some screens
     * handle themselves.
     */
    public void onFailure(int code, String msg) {
    }
}
