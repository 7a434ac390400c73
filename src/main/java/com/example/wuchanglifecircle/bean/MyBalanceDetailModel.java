/*
 * Holds one balance entry for a user: order link, channel, type and status with their text forms,
 * amount, and withdrawal name and card number, all as String.
 */
package com.example.wuchanglifecircle.bean;

/**
 * 佣金明细
 * 
 */
public class MyBalanceDetailModel {

	public String id;
	public String userId;
	public String orderId;
	public String channel;
	public String channelName;
	public String channelDetail;
	public String type;
	public String amount;
	public String status;
	public String statusDetail;
	public String withdrawName;
	public String withdrawCardno;
	public String gmtCreate;
	public String updateTime;
	public String appCode;
	public String typeDetail;
}
