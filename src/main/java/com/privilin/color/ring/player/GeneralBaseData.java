/*
 * Extends the base entry with numeric type fields and string fields for origin, detail link,
 * images and resource type.
 */
package com.privilin.color.ring.player;

/**
 * 基本的数据结构
 */
public class GeneralBaseData extends BaseData {

	public int type = 0;
	
	public int show_type = 0;
	
	public String whereComeFrom = "";
	
	public String type_id = "";
	
	/**
	 * 每个数据的详情需要跳转的URL
	 */
	public String details_url = "";
	
	
	public String icon = "";
	
	public String logo = "";
	
	//资源所属类型
	public String resource_type = "";
	
	
	
}
