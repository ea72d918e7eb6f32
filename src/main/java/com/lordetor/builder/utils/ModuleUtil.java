/*
 * Checks whether a permission code is present in the menu data saved in preferences. The nested
 * classes group such code strings by feature area. hasPermission reads the JSON list stored under
 * KEY_ALL_MENU through SpUtil, so it sees only what was saved there before the call.
 */
package com.lordetor.builder.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.model.menu.MenuModel;

import java.util.List;

/**
 * The nested classes hold public static String codes that are not final. Their comments say an
 * empty value means the action does not exist.
 */
public class ModuleUtil {

    /**
     * The search goes two levels deep: a code matches a top-level menu's code or a code in that
     * menu's permissions list, and nothing deeper is searched. Example: with [{code:A,
     * permissions:[{code:B}]}], hasPermission("B") fails on A's own code, then matches B in its
     * permissions.
     */
    public static boolean hasPermission(String code) {
        // The JSON is parsed again on every call and nothing is cached, so newly saved menu data
        // takes effect at once.
        Gson g = new Gson();

        List<MenuModel> allMenus = g.fromJson(SpUtil.getInstance().getString("KEY_ALL_MENU"),new TypeToken<List<MenuModel>>() {}.getType());
        // A null parse result gives false. A null code matches a menu whose code is also null,
        // because TextUtils.equals treats two nulls as equal.
        if (allMenus != null) {
            for (MenuModel menu : allMenus) {
                if (TextUtils.equals(menu.getCode(), code)) {
                    return true;
                }
                // A menu with no permissions list is skipped only after its own code has been
                // compared.
                if (menu.getPermissions() == null) {
                    continue;
                }
                for (MenuModel menu1 : menu.getPermissions()) {
                    if (TextUtils.equals(menu1.getCode(), code)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    //隐患排查
    public static class HiddenDanger {
        //新增,""则无
        public static String Add = "BuilderMobile_Safe_HiddenDanger_Add";
        //移交,""则无
        public static String Deliver = "BuilderMobile_Safe_HiddenDanger_Deliver";
        //撤回,""则无,意义不明
        public static String Revoke = "BuilderMobile_Safe_HiddenDanger_Revoke";
        //退回,""则无
        public static String Return = "BuilderMobile_Safe_HiddenDanger_Return";
        //删除,""则无
        public static String Del = "BuilderMobile_Safe_HiddenDanger_Del";
    }

    //质量缺陷
    public static class QualityDefect {
        //新增,""则无
        public static String Add = "BuilderMobile_Quality_QualityDefect_Add";
        //移交,""则无
        public static String Deliver = "BuilderMobile_Quality_QualityDefect_Deliver";
        //撤回,""则无,意义不明
        public static String Revoke = "BuilderMobile_Quality_QualityDefect_Revoke";
        //退回,""则无
        public static String Return = "BuilderMobile_Quality_QualityDefect_Return";
        //删除,""则无
        public static String Del = "BuilderMobile_Quality_QualityDefect_Del";
    }

    //质量检查
    public static class QualityChecking {
        //新增,""则无
        public static String Add = "BuilderMobile_Quality_QualityChecking_Add";
        //移交,""则无
        public static String Deliver = "BuilderMobile_Quality_QualityChecking_Deliver";
        //撤回,""则无,意义不明
        public static String Revoke = "BuilderMobile_Quality_QualityChecking_Revoke";
        //退回,""则无
        public static String Return = "BuilderMobile_Quality_QualityChecking_Return";
        //删除,""则无
        public static String Del = "BuilderMobile_Quality_QualityChecking_Del";
    }

    //进度延误
    public static class Schedule_Delays {
        //进度延误填报
        public static String BuilderMobile_Schedule_Delays_Update = "BuilderMobile_Schedule_Delays_Update";
    }

    //节点完成情况
    public static class Schedule_Completion {
        //节点完成情况填报
        public static String Builder_Schedule_Completion_Add = "Builder_Schedule_Completion_Add";
    }


}
