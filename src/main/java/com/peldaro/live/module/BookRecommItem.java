package com.peldaro.live.module;

/**
 * 联想item(三级栏目)
 */

public class BookRecommItem {
	private String explainText;  //列表连锁详情
	
	private int playType; //1 直播 2点播
	
	private int bookId;
	
	private String startTime;
	
	private String endTime;
	
	private int optionalText1; //资源id
	
	private String imgUrl;
	
	private long date; //时间戳
	
	private String titleText; //栏目名字
	
	private int playId;
	
	/**
	 * Stored as a string, so compare it against "0" or "1" rather than a number.
	 */
	private String is_icon; //是否icon图标 0 否 1是
	
	private String optionalText2;

}
