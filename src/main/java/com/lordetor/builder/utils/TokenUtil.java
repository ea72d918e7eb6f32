/*
 * Returns one named field from the decoded JWT payload of the stored login token, or an empty
 * string when the token is missing, cannot be decoded or lacks that field.
 */
package com.lordetor.builder.utils;

import com.lordetor.common.utils.JWTUtils;

import org.json.JSONObject;

public class TokenUtil {
    public static String getKey(String key) {


        String jwt = null;
        try {
            jwt = JWTUtils.decoded(SpUtil.getInstance().getToken().getToken());
            return new JSONObject(jwt).getString(key);
        }catch (Exception ex) {
            // 取不到时返回空串
        }
        return  "";
    }


}
