/*
 * Holds one saved-item record linking a userId and shopId to a contextId, with the item's text,
 * amount and picture URL, all as String.
 */
package com.example.wuchanglifecircle.bean;

/**
 * 收藏
 * 
 * 
 */
public class CollectModel {

	public String appCode;
	public String shopId;
	public String type;
	public String userId;
	public String contextId;
	public String context;
	public String createTime;
	public String id;
	public String goodsAmount;
	public String picUrl;
}
