/*
 * Holds one withdrawal account's channel, bank name, card number and card name for a user, with a
 * selection flag that starts false.
 */
package com.example.wuchanglifecircle.bean;

/**
 * 提现账号管理
 * 
 */
public class WithDrawCashAdminModel extends BaseEntity {

	/**
	 * Separate from the inherited _id that getId returns.
	 */
	public String id;
	public String userId;
	public String channel;
	public String bankName;
	public String cardNo;
	public String appCode;
	public String cardName;

	public boolean ischeck; // ischeck是否选择

}
