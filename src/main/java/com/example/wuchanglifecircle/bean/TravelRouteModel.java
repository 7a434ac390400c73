/*
 * Holds one route list entry with the same fields as TravelRoute, but with id as a String instead
 * of an int.
 */
package com.example.wuchanglifecircle.bean;

/**
 * 旅行路线
 * 
 */

public class TravelRouteModel {

	public String id;
	public String title;
	public String content;
	public String picUrl;
	public String creator;
	public String createTime;
	public String updateTime;
	public String appCode;
}
