/*
 * Holds one attached file's linkId, table name, URL, name, size, extension and add time as
 * strings.
 */
package com.example.wuchanglifecircle.bean;

public class commFilesModel {
	public String id;
	public String tableName;
	public String linkId;
	public String resUrl;
	public String resName;
	public String resSize;
	public String resExt;
	public String addTime;
	public String appCode;
}
