/*
 * Holds one attached file's table, URL, name, size, extension and time; it differs from
 * commFilesModel only in linkMdf standing where linkId does.
 */
package com.example.wuchanglifecircle.bean;

public class TravelAgencyCommFilesModel {

	public String id;
	public String tableName;
	public String linkMdf;
	public String resUrl;
	public String resName;
	public String resSize;
	public String resExt;
	public String addTime;
	public String appCode;
}
