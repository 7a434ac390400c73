/*
 * Holds one article with title, icon, instruction, url and text, all as String; its field set
 * matches RealEstateChannelModel's one for one.
 */
package com.example.wuchanglifecircle.bean;

/**
 * 城市热点
 * 
 */
public class CityHotNewModel {

	public String id;
	public String classifyId;
	public String title;
	public String icon;
	public String instruction;
	public String url;
	public String area;
	public String creator;
	public String createTime;
	public String updateTime;
	public String appCode;
	public String text;
}
