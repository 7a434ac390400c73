/*
 * Holds one agency list entry with name, content, address, hours, coordinates, phone and picture
 * as strings; TravelAgencyDataModel has these same fields plus attached files.
 */
package com.example.wuchanglifecircle.bean;

/**
 * 旅行社
 * 
 */
public class TravelRouteAgencyModel {

	public String id;
	public String areaCode;
	public String classifyId;
	public String name;
	public String content;
	public String address;
	public String openTime;
	public String closeTime;
	public String longitude;
	public String latitude;
	public String createTime;
	public String updateTime;
	public String appCode;
	public String phone;
	public String remark;
	public String picUrl;
}
