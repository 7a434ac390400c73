/*
 * Holds one cart or order line: shop, user, main and sub goods ids, quantity, price and total,
 * display name and thumbnail, plus a selection flag.
 */
package com.example.wuchanglifecircle.bean;

public class ShopCart_goods extends BaseEntity {

	public int cartId;
	public String shopId;
	public String userId;
	public String mainGoodsId;
	public String subGoodsId;
	public String actId;
	public int score;
	/**
	 * quantity and goodsCount are separate int fields, and nothing here keeps them equal.
	 */
	public int quantity;
	public int status;
	public String addTime;
	public String transactionNo;
	public String mainOrderId;
	public String subGoodsCount;
	public String goodsName;
	public String shopName;
	public String thumb;
	public String price;
	public String totalMoney;
	public int goodsCount;
	public String attrValue;
	/**
	 * Starts as an empty string, so it is non-null before any assignment.
	 */
	public String shopOnlineId="";
	public boolean ischeck; //ischeck是否选择
}
