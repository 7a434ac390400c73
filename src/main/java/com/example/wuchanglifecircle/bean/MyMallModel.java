/*
 * Holds one goods entry with its brand, shop, classification, pricing, counts and status. It has
 * every field of ShopModel plus goodId, totalAmount and appCode.
 */
package com.example.wuchanglifecircle.bean;

/**
 * 我的 品牌
 * 
 * 
 */

public class MyMallModel {

	public String mainGoodsId;
	public String enName;
	public String cname;
	public String brandName;
	public String goodId;
	public String goodsName;
	public String shopName;
	public String classifyId;
	public String brandId;
	public String shopId;
	public String images;
	public String thumb;
	public String expressFeeType;
	public String expressTempId;
	/**
	 * price, score and profit are Strings, so any arithmetic on them needs parsing first.
	 */
	public String price;
	public String score;
	public String profit;
	public String productPlace;
	public String commentCount;
	public String shareCount;
	public String orderCount;
	public String goodsNumber;
	public String goodsStatus;
	public String totalAmount;
	public String createTime;
	public String updateTime;
	public String appCode;
	public String shopLogo;
}
