/*
 * Wraps a String status, a message and one TravelAgencyDataModel under data.
 */
package com.example.wuchanglifecircle.bean;

public class TravelAgencyGsonModel {

	public String status;
	public String showMessage;
	public TravelAgencyDataModel data;

}
