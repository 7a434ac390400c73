/*
 * Groups one shop's cart goods under its id and name, with a shop-level selection flag separate
 * from each line's own flag.
 */
package com.example.wuchanglifecircle.bean;

import java.util.List;

public class ShopCart_shop extends BaseEntity {

	public String shopId;
	public String shopName;
	public List<ShopCart_goods> goods;
	public boolean ischeck; //ischeck是否选择

}
