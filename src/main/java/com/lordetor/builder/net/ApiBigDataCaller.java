/*
 * Sends JSON POST requests through xUtils to one API path fixed at construction, adding the stored
 * login token as an "auth" header when a token exists. On success the ApiCallback gets the raw
 * response text. On error the exception becomes a user message, and AppException codes 300, 301
 * and 302 are also reported through the coded onFailure overload. An HTTP 401 wipes the cached
 * preferences except the login name and restarts at WelcomeActivity, at most once per five
 * seconds, using a timestamp kept in SpUtil.
 */
package com.lordetor.builder.net;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.ui_v4.WelcomeActivity;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.exception.AppException;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ServerSetting;
import com.lordetor.common.utils.GSonUtil;
import com.lordetor.common.utils.JWTUtils;
import com.lordetor.common.utils.ToastUtil;

import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Calendar;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ApiBigDataCaller<T> {
    private String api;
    private Type type;

    public ApiBigDataCaller(String api, Type type) {
        this.api = api;

        this.type = type;
    }

    /**
     * Decodes the stored token with JWTUtils and reads its integer "site" claim; a missing token,
     * a missing claim or any parse error is swallowed and ends at the default base below.
     */
    private String getUrlBase() {
        LoginToken loginToken = SpUtil.getInstance().getToken();

        if (loginToken != null) {
            try {
                String result = JWTUtils.decoded(loginToken.getToken());

                JSONObject jsonObject =  new JSONObject(result);

                if(jsonObject.getInt("site")== 50)
                {
                    return "https://203.0.113.10:4019";
                }

            } catch (Exception e) {

            }
        }

        return "https://203.0.113.10:4019";
    }

    /**
     * Serializes the map with a plain Gson instance and then posts the resulting JSON text
     * unchanged, the same as the String overload.
     */
    public void call(Map<String, Object> body, final ApiCallback callback) {
        Gson gson = new Gson();
        String bodyStr = gson.toJson(body);
        callHttp(bodyStr, callback);
    }

    public void call(String body, final ApiCallback callback) {
        callHttp(body, callback);
    }

    private void callHttp(String body, final ApiCallback callback) {
        // The path is appended directly to a base that ends in a port, so api is expected to begin
        // with "/"; the joined URL then goes through ServerSetting.apply.
        String url = ServerSetting.apply(getUrlBase() + api);

        RequestParams params = new RequestParams(url);

        LoginToken loginToken = SpUtil.getInstance().getToken();

        if (loginToken != null) {
            params.addHeader("auth", loginToken.getToken());
        }

        Log.e("api-call-body", api + " : " + body);

        params.setBodyContent(body);

        // The verifier only delegates to the platform's default HttpsURLConnection verifier, so
        // hostname checks behave as standard HTTPS.
        params.setHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
            }
        });

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String o) {
                Gson gson = GSonUtil.getGSon();
                Log.e("api-call-body : " + api + " : ", o);
                if (callback != null) {
                    callback.onSuccess(o);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Connection failures and timeouts keep this default network-error text; every
                // other exception replaces it with its own message.
                String errorMsg = "网络异常，请检查网络后重试";

                if (throwable instanceof ConnectException ||
                        throwable instanceof SocketTimeoutException) {

                } else if (throwable instanceof AppException) {
                    errorMsg = throwable.getMessage();
                    AppException appException = (AppException) throwable;

                    int code = appException.getStatusCode();

                    // Trace for code 300: a toast, the coded onFailure, and then, unless the path
                    // is the AddProcess endpoint, a fall-through so the callback also gets
                    // onFailure(errorMsg) below. Code 301 stops right after the coded call.
                    if (code == 301 || code == 300) {
                        ToastUtil.info(throwable.getMessage());
                        if (callback != null) {
                            callback.onFailure(code, throwable.getMessage());
                        }

                        if (code == 301) {
                            return;
                        }
                        if (TextUtils.equals(api, "/Api/Schedule/Wbs/AddProcess")) {
                            return;
                        }
                    } else if (code == 302) {
                        // Code 302 reports through the coded callback without a toast and still
                        // continues to the plain onFailure below. Any other code only shows a
                        // toast before continuing.
                        if (callback != null) {
                            callback.onFailure(code, throwable.getMessage());
                        }
                    } else {
                        ToastUtil.info(throwable.getMessage());
                    }

                } else {
                    errorMsg = throwable.getMessage();
                }

                // An HTTP 401 also forces re-login, and the callback is still notified afterwards.
                if (throwable instanceof HttpException) {
                    HttpException httpException = (HttpException) throwable;
                    if (httpException.getCode() == 401) {
                        toLogin();
                    }
                }

                if (callback != null) {
                    callback.onFailure(errorMsg);
                }
            }

            @Override
            public void onCancelled(CancelledException e) {
                Log.v("", "");
            }

            @Override
            public void onFinished() {
                Log.v("", "");
            }
        });
    }

    /**
     * Logs out only if more than 5000 ms have passed since the last stored 401, so a burst of
     * failing requests navigates once. For example, a 401 at 12,000 ms after one at 10,000 ms
     * gives a gap of 2000 and is ignored.
     */
    private void toLogin() {
        long last401 = SpUtil.getInstance().getLong("last_401");
        long cur = Calendar.getInstance().getTimeInMillis();

        if (cur - last401 > 5000) {
            String loginName = SpUtil.getInstance().getString(
                    "KEY_LOGIN_NAME");
            // The login name is read before clearCache and written back after it, so it survives
            // the wipe; the new timestamp is saved before navigating.
            SpUtil.getInstance().clearCache();
            SpUtil.getInstance().saveString("KEY_LOGIN_NAME", loginName);
            SpUtil.getInstance().saveLong("last_401", Calendar.getInstance().getTimeInMillis());

            moevToLogin();
        }
    }

    private void moevToLogin() {
        Context context = JztApplication.getApplication();
        Intent intent = new Intent(context, WelcomeActivity.class);
        // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK;
        // CLEAR_TASK removes the existing activities, so back navigation cannot return to screens
        // of the old session.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
