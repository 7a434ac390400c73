/*
 * Wraps a status, a message and the cart grouped by shop as ShopCart_shop entries.
 */
package com.example.wuchanglifecircle.bean;

import java.util.List;

/**
 * 购物车
 * 
 * 
 */
public class ShopCartModel extends BaseEntity {

	public String status;
	public String showMessage;
	public List<ShopCart_shop> data;
	
}
