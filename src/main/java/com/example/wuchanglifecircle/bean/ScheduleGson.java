/*
 * Holds one schedule entry under a routeId, with title, content and start and end times as strings
 * and an int id.
 */
package com.example.wuchanglifecircle.bean;

/**
 * 行程
 * 
 */
public class ScheduleGson {

	public String routeId;
	public String scheduleTitle;
	public String content;
	public String startTime;
	public String endTime;
	public String createTime;
	public String creator;
	public String appCode;
	public int id;

}
