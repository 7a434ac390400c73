/*
 * Holds one agency's detail: name, content, address, hours, coordinates as strings, phone, remark,
 * picture and attached files. Its fields match TravelRouteAgencyModel's plus commFiles.
 */
package com.example.wuchanglifecircle.bean;

import java.util.List;

public class TravelAgencyDataModel {

	public String id;
	public String areaCode;
	public String classifyId;
	public String name;
	public String content;
	public String address;
	public String openTime;
	public String closeTime;
	public String longitude;
	public String latitude;
	public String createTime;
	public String updateTime;
	public String appCode;
	public String phone;
	public String remark;
	public String picUrl;

	/**
	 * Has no initialiser, so it is null until assigned.
	 */
	public List<TravelAgencyCommFilesModel> commFiles;

}
