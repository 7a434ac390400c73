/*
 * Holds one route's title, content, picture and metadata with an int id, where TravelRouteModel
 * uses a String id.
 */
package com.example.wuchanglifecircle.bean;

/**
 * 旅行路线
 * 
 */

public class TravelRoute {

	public int id;
	public String title;
	public String content;
	public String picUrl;
	public String creator;
	public String createTime;
	public String updateTime;
	public String appCode;

}
