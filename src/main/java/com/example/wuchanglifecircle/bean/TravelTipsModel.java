/*
 * Holds one tip entry's name, English name, picture and link URLs, with enable kept as a String.
 */
package com.example.wuchanglifecircle.bean;

/**
 * 旅行贴士
 * 
 */
public class TravelTipsModel {

	public String id;
	public String name;
	public String englishName;
	public String picUrl;
	public String linkUrl;
	public String enable;
	public String createTime;
	public String appCode;
}
