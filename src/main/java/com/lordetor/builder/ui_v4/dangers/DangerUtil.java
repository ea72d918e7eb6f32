/*
 * Converts between the Chinese labels shown in the danger screens and the integer or letter codes
 * those screens use, in both directions.
 */
package com.lordetor.builder.ui_v4.dangers;

public class DangerUtil {

    /**
     * 隐患类型（一般、重大）转int
     *
     * @param type
     * @return
     */
    public static int getAcctype(String type) {
        // Unknown labels map to 0. A null argument throws NullPointerException, because a switch
        // on a String calls hashCode; the same holds for every String-taking method here.
        switch (type) {
            case "一般":
                return 1;
            case "重大":
                return 2;
            default:
                return 0;
        }
    }

    /**
     * 排查类型转int
     *
     * @param type
     * @return
     */
    public static int getScreenType(String type) {
        switch (type) {
            case "日常排查":
                return 1;
            case "专项排查":
                return 2;
            case "风险源排查":
                return 3;
            default:
                return 0;
        }
    }

    /**
     * 状态转int
     *
     * @param status
     * @return
     */
    public static int getStatus(String status) {
        // Unknown statuses map to 100, not 0 as in the other converters, because 0 already stands
        // for 暂存.
        switch (status) {
            case "暂存":
                return 0;
            case "待整改":
                return 1;
            case "待复查":
                return 2;
            case "合格":
                return 3;
            default:
                return 100;
        }
    }

    /**
     * 隐患级别中文
     *
     * @param level（A、B、C、D）
     * @return
     */
    public static String getDangerGradeName(String level) {
        // Letters A to D map to grades Ⅰ to Ⅳ; anything else, including lower-case letters, yields
        // an empty string.
        switch (level) {
            case "A":
                return "Ⅰ级";
            case "B":
                return "Ⅱ级";
            case "C":
                return "Ⅲ级";
            case "D":
                return "Ⅳ级";
            default:
                return "";
        }
    }

    /**
     * 我创建的-1、整改-2、复查-3、通知-4
     *
     * @param type
     * @return
     */
    public static int getUserType(String type) {
        // Labels map to 1 through 4 in the order the Javadoc gives, with 我整改的 and 我复查的 for rectify
        // and review; unknown labels give 0.
        switch (type) {
            case "我创建的":
                return 1;
            case "我整改的":
                return 2;
            case "我复查的":
                return 3;
            case "通知我的":
                return 4;
            default:
                return 0;
        }
    }

    /**
     * 一般、重大
     *
     * @param acctype
     * @return
     */
    public static String getAcctypeName(int acctype) {
        // Every value other than 2 returns 一般, so the 0 that getAcctype gives for an unknown label
        // converts back to 一般.
        return acctype == 1 ? "一般" : (acctype == 2 ? "重大" : "一般");
    }

    /**
     * 机构类型 0-其他 10-施工 20-设计 40-总监办 50-驻地办 60-检测 70-建设单位
     *
     * @param type
     * @return
     */
    public static String getOrgTypeName(int type) {
        // The initial 其他 also covers codes with no case, such as 30 or 80.
        String name = "其他";
        switch (type) {
            case 0:
                name = "其他";
                break;
            case 10:
                name = "施工";
                break;
            case 20:
                name = "设计";
                break;
            case 40:
                name = "总监办";
                break;
            case 50:
                name = "驻地办";
                break;
            case 60:
                name = "检测";
                break;
            case 70:
                name = "建设单位";
                break;
        }
        return name;
    }

    /**
     * 检查类型 1-日常排查 2-专项排查 3-风险源排查
     *
     * @param type
     * @return
     */
    public static String getScreenTypeName(int type) {
        // Codes other than 2 and 3 fall back to 日常排查, so the 0 from getScreenType for an unknown
        // label converts to 日常排查.
        String name = "日常排查";
        switch (type) {
            case 1:
                name = "日常排查";
                break;
            case 2:
                name = "专项排查";
                break;
            case 3:
                name = "风险源排查";
                break;
        }
        return name;
    }
}
