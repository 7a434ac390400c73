/*
 * Wraps a status, a message and a list of ShopModel goods entries, and extends BaseEntity.
 */
package com.example.wuchanglifecircle.bean;

import java.util.List;

public class GoodsMode extends BaseEntity{

	public String status;
	public String showMessage;
	public List<ShopModel> data;
	
}
