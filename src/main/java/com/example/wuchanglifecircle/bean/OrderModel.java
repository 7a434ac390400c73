/*
 * Wraps an int status, a message and a list of ShopCart_goods order lines.
 */
package com.example.wuchanglifecircle.bean;

import java.util.List;

/**
 * 订单
 * 
 */
public class OrderModel extends BaseEntity {

	public String showMessage;
	public int status;
	public List<ShopCart_goods> data;

}
