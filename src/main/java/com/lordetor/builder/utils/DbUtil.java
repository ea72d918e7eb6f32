/*
 * Thin wrappers over the application database for save, update, saveOrUpdate and delete. Each
 * catches any exception and only prints the stack trace, so callers get no sign that a write
 * failed.
 */
package com.lordetor.builder.utils;

import com.lordetor.builder.JztApplication;

/**
 * 描述：数据库操作
 */

public class DbUtil {
    @SuppressWarnings("unchecked")
    public static void save(Object entity){
        try {
            JztApplication.getApplication().getDB().save(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @SuppressWarnings("unchecked")
    public static void update(Object entity){
        try {
            JztApplication.getApplication().getDB().update(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The database chooses between insert and update, so callers need not check whether the entity
     * was stored before.
     */
    @SuppressWarnings("unchecked")
    public static void saveOrUpdate(Object entity){
        try {
            JztApplication.getApplication().getDB().saveOrUpdate(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @SuppressWarnings("unchecked")
    public static void delete(Object entity){
        try {
            JztApplication.getApplication().getDB().delete(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
