/*
 * Holds one group-buying listing: the goods and its shop, classification and check status, start
 * and end times, and original and promotional price. Every value, counts and prices included, is
 * typed as String.
 */
package com.example.wuchanglifecircle.bean;

public class LocalGroupPurchaseModel {

	public String appCode;
	public String checkStatus;
	public String classifyId;
	public String cname;
	public String createTime;
	public String endTime;
	public String goodsName;
	public String goodsNumber;
	public String goodsStatus;
	public String grouponGoodsId;
	public String grouponStatus;
	public String images;
	public String mainGoodsId;
	public String orderCount;
	public String originalPrice;
	public String productPlace;
	/**
	 * Kept as String like originalPrice, so comparing the two prices needs parsing first.
	 */
	public String promotPrice;
	public String rushGoId;
	public String shopId;
	public String shopName;
	public String startTime;
	public String thumb;
	public String totalAmount;
}
