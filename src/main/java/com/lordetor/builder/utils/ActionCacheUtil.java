/*
 * Builds a cache key scoped to the logged-in user and project, e.g. uid 7, project 3 and action
 * "list" give "7-3-list".
 */
package com.lordetor.builder.utils;

import com.lordetor.builder.model.LoginToken;

/**
 * 生成action缓存数据的键
 */

public class ActionCacheUtil {

    public static String generateKey(String actionName) {
        LoginToken token = SpUtil.getInstance().getToken();
        return token.getUId() + "-" + token.getProjectId() + "-" + actionName;
    }
}
