/*
 * Holds one income share record tying share, buyer and seller user ids to an order, with share
 * percent, income and order amounts, and level.
 */
package com.example.wuchanglifecircle.bean;

/**
 * 余额
 * 
 */
public class MyBalanceModel {

	public String id;
	public String shareUserId;
	public String buyerUserId;
	public String sellerUserId;
	public String orderId;
	public String sharePercent;
	public String incomeAmount;
	public String orderAmount;
	public String level;
	public String gmtCreate;
	public String appCode;
	public String userId;
	public String buyerName;
}
