/*
 * Holds one variant of a main goods item: stock quantity, alarm threshold and enable as ints,
 * price, promotional and original price as strings, and its attribute value.
 */
package com.example.wuchanglifecircle.bean;

public class SubGoodModel extends BaseEntity {

	public String subGoodsId;
	public String mainGoodsId;
	public int quantityType;
	public int quantity;
	public int alarmAmount;
	public int enable;
	public int amount;
	public String price;
	public int promotCredit;
	public String promotPrice;
	public String originalPrice;
	public String cargoNumber;
	public int attrValueId;
	public String attrValue;
	public String scoreGoId;
	public String url;

}
