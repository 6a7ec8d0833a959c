/*
 * Groups fixed integer state codes from 98 to 108, three HTTP endpoint strings and one mutable
 * static application id in a single holder of shared constants.
 */
package com.privilin.ringtone;

public class Configuration {
    // 状态常量
    // 榜单
    public final static int RINGTONE_RANKING_STATE = 98;
    public final static int RINGTONE_RANKING_LIST_STATE = 99;
    // 分类列表
    public final static int ALBUM_STATE = 100;
    // 搜索
    public final static int SEARCH_STATE = 101;
    // 鉴权
    public final static int OPEN_CHECK_STATE = 102;
    // 订购
    public final static int ORDER_STATE = 103;
    // 我的
    public final static int MINE_STATE = 104;
    // 设置默认
    public final static int DEFAULT_STATE = 105;

    public final static int GET_DEFAULT_STATE = 106;

    public final static int CPOPEN_STATE = 107;

    public final static int CPCANCEL_STATE = 108;

    public final static String CPOPEN = "http://203.0.113.1/music/cpopen.php";

    public final static String CPCANCEL = "http://203.0.113.1/music/cpcancel.php";

    public final static String DATAURL = "http://203.0.113.1/music/balance/ ";

    /**
     * Not final and has no initializer, so it stays null until some code assigns it at runtime.
     */
    public static String APPID;
}
