/*
 * Specializes the shared ApiCaller for this app's API: both constructors fix the default base and
 * WelcomeActivity as the login screen, and needLogin defaults to true.
 */
package com.lordetor.builder.net;

import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.ui_v4.WelcomeActivity;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.net.ApiCaller;
import com.lordetor.common.utils.JWTUtils;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class BuildApiCaller<T> extends ApiCaller<T> {

    public BuildApiCaller(String api, Type type) {
        super("https://builder-api.example/", api, type,
                WelcomeActivity.class, true);
    }

    public BuildApiCaller(String api, Type type, boolean needLogin) {
        super("https://builder-api.example/", api, type,
                WelcomeActivity.class, needLogin);
    }

    @Override
    protected String getUrlBase() {
        LoginToken loginToken = SpUtil.getInstance().getToken();

        if (loginToken != null) {
            try {
                String result = JWTUtils.decoded(loginToken.getToken());

                JSONObject jsonObject =  new JSONObject(result);

                // The base follows the token's "site" claim: 70 selects a separate plain-HTTP
                // server, while other values, a missing token or any parse failure return the
                // default base.
                int site = jsonObject.getInt("site");

                if (site == 70) {
                    return "http://192.168.1.120:8066";
                }
                if(site== 50)
                {
                    return "https://builder-api.example/";
                }
            } catch (Exception e) {

            }
        }

        return "https://builder-api.example/";
    }
}
