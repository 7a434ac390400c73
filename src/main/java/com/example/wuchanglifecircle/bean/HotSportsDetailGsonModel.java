/*
 * Wraps an int status, a message and a single HotSportsDetailDataModel under data.
 */
package com.example.wuchanglifecircle.bean;

public class HotSportsDetailGsonModel {

	public String showMessage;
	public int status;
	public HotSportsDetailDataModel data;

}
