/*
 * Holds one goods review: the reviewer's ids, names and avatar, the goods and order it refers to,
 * a score kept as String, and the content.
 */
package com.example.wuchanglifecircle.bean;

public class ShopEvaluateModel {

	public String id;
	public String nickName;
	public String goodsName;
	public String score;
	public String valueName;
	public String createTime;
	public String content;
	public String userId;
	public String mainGoodsId;
	public String userName;
	public String subGoodsId;
	public String mainOrderId;
	public String appCode;
	public String headUrl;
}
