/*
 * Holds shared fixed values as static finals: a page size of 10, length bounds for accounts (3 to
 * 30) and passwords (6 to 16), a decimal-place count, and string keys and module names. Nothing
 * here changes at run time.
 */
package com.lordetor.builder.constants;

public class Constants {

	/**
	 * Number of items per page.
	 */
	public final static int PAGE_SIZE = 10;

	// 账号最小长度
	public final static int LENGTH_ACCOUNT = 3;
	// 密码最小长度
	public final static int LENGTH_PWD = 6;
	// 密码最大长度
	public final static int LENGTH_PWD_MAX = 16;
	// 账号最大长度
	public final static int LENGTH_ACCOUNT_MAX = 30;
	
	//保留的小数点位数
	public final static int NUM_DOT = 6;
	
	//登录用户的UserId
	public static final String KEY_USER = "user";
	//登录工程人员信息
	public static final String KEY_PROJECT = "project";
	//登录账户
	public static final String KEY_LOGIN_NAME = "KEY_LOGIN_NAME";
	//公告
	public static final String KEY_BANNER = "KEY_BANNER";
	//缓存全部的菜单
	public static final String KEY_ALL_MENU = "KEY_ALL_MENU";
	//质量问题分类
	public static final String KEY_QS_QUESTION_TYPES = "KEY_QS_QUESTION_TYPES";
	//安全隐患分类
	public static final String KEY_DANGER_CATEGORY = "KEY_DANGER_CATEGORY";
	
	/**
	 * Key strings whose value is the same text as the constant's own name, as with the KEY_
	 * entries above.
	 */
	public static final String MAX_FILE_SIZE = "MAX_FILE_SIZE";
	public static final String FILE_EXT = "FILE_EXT";
	public static final String DOWNLOAD_FOLDER = "jzt";
	public static final String EMPTY_ID = "00000000-0000-0000-0000-000000000000";
	//安质管理PC端模块名
	public static final String MODULE_Safe="Safe";
	public static final String MODULE_Quality="Quality";
	public static final String MODULE_Delay="Delay";
	public static final String MODULE_DocInfo="DocInfo";
	public static final String MODULE_CamerasMonitor="CamerasMonitor";
}
