/*
 * Holds a shop's name, logo picture, collection id and description.
 */
package com.example.wuchanglifecircle.bean;

public class ShopDetail {

	public String shopName;
	public String logoPic;
	public String collectionId;
	public String description;
}
