/*
 * Holds one stop of a schedule, linked by scheduleId, with name, content, picture and an int id.
 */
package com.example.wuchanglifecircle.bean;

public class SpotsModel {

	public String scheduleId;
	public String content;
	public String spotName;
	public String picUrl;
	public String createTime;
	public String appCode;
	public int id;

}
