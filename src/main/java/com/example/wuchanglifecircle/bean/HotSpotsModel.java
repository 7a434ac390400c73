/*
 * Holds one list-level spot entry with titles, coordinates, address and picture, plus userDistance
 * carried as a String.
 */
package com.example.wuchanglifecircle.bean;

public class HotSpotsModel {

	public String id;
	public String areaCode;
	public String littleTitle;
	public String title;
	public String latitude;
	public String longitude;
	public String address;
	public String picUrl;
	public String appCode;
	public String userDistance;
}
