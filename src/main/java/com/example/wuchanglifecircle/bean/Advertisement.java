/*
 * Holds one advertisement entry's display fields and record metadata, every value typed as String,
 * including the paging fields currentPage, pageSize and startRow.
 */
package com.example.wuchanglifecircle.bean;

/**
 * 广告图
 * 
 */
public class Advertisement extends BaseEntity {

	public String title;
	public String icon;
	public String instruction;
	public String url;
	public String text;

	/**
	 * Declares its own id, separate from the inherited _id that getId and setId read and write.
	 */
	public String id;
	public String classifyId;
	public String createTime;
	public String area;
	public String creator;
	public String updateTime;
	public String appCode;

	public String currentPage;
	public String pageSize;
	public String startRow;
	public String isTop;
}
