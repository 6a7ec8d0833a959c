/*
 * Static, mutable strings for the publishing channel id, channel name and home-page focus-image
 * setting.
 */
package com.peldaro.live;

/**
 * 系统初始配置文件
 */
public class InitConfiguration {
    public static String PUBLISH_CHANNEL = "0";//应用市场发布渠道
    public static String PUBLISH_CHANNEL_NAME = "91";//渠道名称
    public static String INDEX_RECOMM_IMG = "0";//首页推荐焦点图
}
