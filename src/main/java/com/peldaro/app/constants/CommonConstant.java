/*
 * Shared integer constants: a limit of three items for the ordinary TV listing view, and result
 * codes for a favourite (collect) request. The result codes take the values 0, 1, 2, 5, 6 and 8,
 * not a continuous run.
 */
package com.peldaro.app.constants;

public class CommonConstant {

    /**
     * 普通全选电视列表展示数量
     */
    public static final int COMMON_TVLISTING_SHOW_MAX = 3;

    /**
     * 收藏标志
     */

    /**
     * 收藏成功
     */
    public static final int COLLECT_SUCCESS = 0;

    /**
     * 收藏失败
     */
    public static final int COLLECT_FAILURE = 1;

    /**
     * 已收藏
     */
    public static final int COLLECT_ALREADY_COLLECT = 2;

    /**
     * 节目或电台唯一标识号为空
     */
    public static final int COLLECT_GID_NULL = 6;

    /**
     * 设备序列号为空或者未获取到
     */
    public static final int COLLECT_SN_NULL = 5;

    /**
     * 设备序列号查询不存在
     */
    public static final int COLLECT_SN_NOT_EXIST = 8;
}
