/*
 * Holds the full detail of one spot: titles, price, content, address, opening and closing times,
 * coordinates as strings, contact phone, picture and attached file records.
 */
package com.example.wuchanglifecircle.bean;

import java.util.ArrayList;
import java.util.List;

public class HotSportsDetailDataModel {

	public String id;
	public String areaCode;
	public String littleTitle;
	public String title;
	public String price;
	public String content;
	public String address;
	public String openTime;
	public String closeTime;
	public String longitude;
	public String latitude;
	public String createTime;
	public String creator;
	public String updateTime;
	public String appCode;
	public String phone;
	public String remark;
	public String picUrl;

	/**
	 * Initialised to an empty ArrayList, so it is non-null unless later replaced with null;
	 * TravelAgencyDataModel's commFiles has no such default.
	 */
	public List<TravelAgencyCommFilesModel> commFiles = new ArrayList<TravelAgencyCommFilesModel>();

}
