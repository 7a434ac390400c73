/*
 * Holds one channel article with title, icon, instruction, url and text, all as String; its fields
 * match CityHotNewModel exactly.
 */
package com.example.wuchanglifecircle.bean;

/**
 * 地产频道
 * 
 * 
 */
public class RealEstateChannelModel {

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
