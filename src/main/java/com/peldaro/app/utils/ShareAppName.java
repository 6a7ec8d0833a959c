package com.peldaro.app.utils;

/**
 * 分享目标应用的包名常量
 */

public class ShareAppName {
						/**
						 * 微信好友/朋友圈
						 */
						public static final String WEIXIN_FRIEND = "com.tencent.mm";
						/**
						 * qq好友
						 */
						public static final String QQ = "com.tencent.mobileqq";
						/**
						 * 腾讯微博
						 */
						public static final String TENCENTBLOG = "com.tencent.WBlog";
						/**
						 * 新浪微博
						 */
						public static final String SINA_WEIBO = "com.sina.weibo";
						/**
						 * QQ空间
						 */
						public static final String QZONE = "com.qzone";
						/**
						 * 人人
						 */
						public static final String RENREN = "com.renren.mobile.android";
}
