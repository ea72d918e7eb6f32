/*
 * Wraps the app's default SharedPreferences in typed getters and setters behind one lazily created
 * instance. Every write calls commit(), which writes to disk on the calling thread and ignores the
 * returned success flag. Getters return 0, false or an empty string for a missing key, so a stored
 * default looks the same as an absent key. getToken parses the JSON saved under "user" into a
 * LoginToken.
 */
package com.lordetor.builder.utils;

import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.model.LoginToken;

public class SpUtil {
    /**
     * Private, so instances come only from getInstance.
     */
    private SpUtil() {
    }

    /**
     * No locking; the first caller creates the shared instance.
     */
    public static SpUtil getInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new SpUtil();
        }
        return uniqueInstance;
    }

    private static final String SP_NAME = "all_info";
    private static SpUtil uniqueInstance = null;

    public void saveLong(String key, long value) {
        PreferenceManager.getDefaultSharedPreferences(JztApplication.getApplication())
                .edit()
                .putLong(key, value)
                .commit();
    }

    public long getLong(String key) {
        return PreferenceManager.getDefaultSharedPreferences(JztApplication.getApplication()).getLong(key, 0);
    }

    public void saveInteger(String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(JztApplication.getApplication())
                .edit()
                .putInt(key, value)
                .commit();
    }

    public int getInteger(String key) {
        return PreferenceManager.getDefaultSharedPreferences(JztApplication.getApplication()).getInt(key, 0);
    }


    public void saveBoolean(String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(JztApplication.getApplication())
                .edit().putBoolean(key, value).commit();

    }

    public boolean getBoolean(String key) {

        return PreferenceManager.getDefaultSharedPreferences(JztApplication.getApplication())
                .getBoolean(key, false);

    }

    /**
     * The "" default means callers never get null back for a missing key.
     */
    public String getString(String key) {

        return PreferenceManager.getDefaultSharedPreferences(JztApplication.getApplication())
                .getString(key, "");

    }

    public void remove(String key) {
        PreferenceManager.getDefaultSharedPreferences(JztApplication.getApplication())
                .edit().remove(key).commit();
    }

    public void saveString(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(JztApplication.getApplication())
                .edit()
                .putString(key, value)
                .commit();

    }

    /**
     * Wipes every key, including "user" and "KEY_ALL_MENU". Afterwards getToken and
     * ModuleUtil.hasPermission find no stored data.
     */
    public void clearCache() {
        PreferenceManager.getDefaultSharedPreferences(JztApplication.getApplication()).edit().clear().commit();
    }

    public LoginToken getToken(){
        Gson g=new Gson();
        // May return null, and a malformed stored value makes Gson throw; callers must handle both
        // cases.
        return g.fromJson(SpUtil.getInstance().getString("user"),new TypeToken<LoginToken>() {}.getType());

    }

}
