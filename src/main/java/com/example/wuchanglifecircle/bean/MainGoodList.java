/*
 * Holds one goods summary for a shop page: id, thumbnail, name, profit and price as strings.
 */
package com.example.wuchanglifecircle.bean;

public class MainGoodList {
	public String mainGoodsId;
	public String thumb;
	public String goodsName;
	public String profit;
	public String price;

}
