/*
 * Holds one goods listing with brand, shop, classification, images, shipping template, price,
 * profit and counts, all as String. MyMallModel carries these same fields plus three more.
 */
package com.example.wuchanglifecircle.bean;

public class ShopModel {

	public String mainGoodsId;
	public String enName;
	public String cname;
	public String shopName;
	public String brandName;
	public String goodsName;
	public String classifyId;
	public String brandId;
	public String shopId;
	public String images;
	public String thumb;
	public String expressFeeType;
	public String expressTempId;
	/**
	 * price, score and profit are text, so sorting or summing them needs parsing first.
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
	public String createTime;
	public String updateTime;
	public String shopLogo;

}
