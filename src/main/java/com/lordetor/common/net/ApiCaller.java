package com.lordetor.common.net;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.lordetor.builder.JztApplication;
import com.lordetor.builder.constants.Constants;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.concurrency.MineExecutors;
import com.lordetor.common.exception.AppException;
import com.lordetor.common.utils.GSonUtil;
import com.lordetor.common.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Posts one api of the app's server: a JSON body (or a multipart upload) to getUrlBase() + api,
 * with the login token in the "auth" header. The answer is a ReponseModel parsed with the given
 * type; status 200 hands its data to ApiCallback.onSuccess, any other status becomes an
 * AppException delivered to onFailure.
 */
public class ApiCaller<T> {
    private static final String NET_ERROR = "网络异常，请检查网络后重试";

    private String urlBase;
    private String api;
    private Type type;
    private Class<?> loginActivity;
    private boolean needLogin;

    /**
     * @param type          always ReponseModel&lt;X&gt;, X being the payload the callback gets
     * @param loginActivity started when the server answers 401
     * @param needLogin     false for background calls, which never send the user to the login
     */
    public ApiCaller(String urlBase, String api, Type type, Class<?> loginActivity, boolean needLogin) {
        this.urlBase = urlBase;
        this.api = api;
        this.type = type;
        this.loginActivity = loginActivity;
        this.needLogin = needLogin;
    }

    protected String getUrlBase() {
        return urlBase;
    }

    public void call(Map<String, ?> body, ApiCallback callback) {
        call(GSonUtil.getGSon().toJson(body), callback);
    }

    public void call(String body, ApiCallback callback) {
        Log.e("api-call-body", api + " : " + body);
        post(jsonParams(body), callback);
    }

    /**
     * Blocking call that returns the payload; a status other than 200 throws an AppException.
     */
    @SuppressWarnings("unchecked")
    public <R> R callSync(Map<String, ?> body) throws Throwable {
        return (R) payload(postSync(jsonParams(GSonUtil.getGSon().toJson(body))));
    }

    /**
     * Blocking call that returns the whole answer (null when the server sent none), whatever its
     * status.
     */
    public ReponseModel callSync(String body) throws Throwable {
        return postSync(jsonParams(body));
    }

    /**
     * Uploads the file as the multipart part "file", with one form field per key value.
     */
    public void upload(List<KeyValue> params, File file, ApiCallback callback) {
        post(multipartParams(params, file), callback);
    }

    public Object uploadSync(List<KeyValue> params, File file) throws Throwable {
        return payload(postSync(multipartParams(params, file)));
    }

    private RequestParams newParams() {
        RequestParams params = new RequestParams(ServerSetting.apply(getUrlBase() + api));
        LoginToken loginToken = SpUtil.getInstance().getToken();
        if (loginToken != null) {
            params.addHeader("auth", loginToken.getToken());
        }
        return params;
    }

    private RequestParams jsonParams(String body) {
        RequestParams params = newParams();
        params.setAsJsonContent(true);
        params.setBodyContent(body);
        return params;
    }

    private RequestParams multipartParams(List<KeyValue> fields, File file) {
        RequestParams params = newParams();
        params.setMultipart(true);
        if (fields != null) {
            for (KeyValue field : fields) {
                params.addBodyParameter(field.key, field.getValueStrOrEmpty());
            }
        }
        params.addBodyParameter("file", file);
        return params;
    }

    private ReponseModel parse(String result) {
        return GSonUtil.getGSon().fromJson(result, type);
    }

    private ReponseModel postSync(RequestParams params) throws Throwable {
        try {
            return parse(x.http().postSync(params, String.class));
        } catch (HttpException e) {
            if (e.getCode() == 401) {
                toLogin();
            }
            throw e;
        }
    }

    private Object payload(ReponseModel model) throws AppException {
        if (model == null) {
            throw new AppException(NET_ERROR);
        }
        if (model.getStatusCode() != 200) {
            throw new AppException(model.getStatusCode(), model.getMessage());
        }
        return model.getData();
    }

    private void post(RequestParams params, final ApiCallback callback) {
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("api-call-result : " + api + " : ", "" + result);
                final Object data;
                try {
                    data = payload(parse(result));
                } catch (Exception e) {
                    deliverError(e, callback);
                    return;
                }
                // Posted, so that a fault in the screen's own onSuccess is not taken for a
                // failed request by xUtils.
                MineExecutors.executeOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                deliverError(throwable, callback);
            }

            @Override
            public void onCancelled(CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void deliverError(final Throwable throwable, final ApiCallback callback) {
        MineExecutors.executeOnUiThread(new Runnable() {
            @Override
            public void run() {
                onError(throwable, callback);
            }
        });
    }

    /**
     * The same rules as ApiBigDataCaller: 300 and 301 are shown and reported with their code (301
     * stops there), 302 is reported with its code only, any other server code is shown; then
     * onFailure(message). A 401 sends the user to the login.
     */
    private void onError(Throwable throwable, ApiCallback callback) {
        String errorMsg = NET_ERROR;

        if (throwable instanceof AppException) {
            errorMsg = throwable.getMessage();
            int code = ((AppException) throwable).getStatusCode();

            if (code == 301 || code == 300) {
                ToastUtil.info(errorMsg);
                if (callback != null) {
                    callback.onFailure(code, errorMsg);
                }

                if (code == 301) {
                    return;
                }
                if (TextUtils.equals(api, "/Api/Schedule/Wbs/AddProcess")) {
                    return;
                }
            } else if (code == 302) {
                if (callback != null) {
                    callback.onFailure(code, errorMsg);
                }
            } else {
                ToastUtil.info(errorMsg);
                if (code == 401) {
                    toLogin();
                }
            }
        } else if (throwable instanceof HttpException) {
            errorMsg = throwable.getMessage();
            if (((HttpException) throwable).getCode() == 401) {
                toLogin();
            }
        } else if (!(throwable instanceof IOException)) {
            errorMsg = throwable.getMessage();
        }

        if (callback != null) {
            callback.onFailure(errorMsg);
        }
    }

    /**
     * Clears the stored login (keeping the login name) and restarts at the login screen, at most
     * once every 5 s however many calls fail together.
     */
    private void toLogin() {
        if (!needLogin) {
            return;
        }
        long last401 = SpUtil.getInstance().getLong("last_401");
        long cur = Calendar.getInstance().getTimeInMillis();

        if (cur - last401 > 5000) {
            String loginName = SpUtil.getInstance().getString(Constants.KEY_LOGIN_NAME);
            SpUtil.getInstance().clearCache();
            SpUtil.getInstance().saveString(Constants.KEY_LOGIN_NAME, loginName);
            SpUtil.getInstance().saveLong("last_401", cur);

            Context context = JztApplication.getApplication();
            Intent intent = new Intent(context, loginActivity);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }
}
