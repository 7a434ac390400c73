/*
 * Wraps an int status, a message and one TravelRouteDataModel under data.
 */
package com.example.wuchanglifecircle.bean;

public class TravelRouteDetailModel {

	public int status;
	public String showMessage;

	public TravelRouteDataModel data;
}
