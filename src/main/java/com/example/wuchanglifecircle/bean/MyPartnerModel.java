/*
 * Holds one partner's avatar URL, user name, nickname, phone, level and partner field as strings.
 */
package com.example.wuchanglifecircle.bean;

/**
 * 我的合伙人
 * 
 * 
 */
public class MyPartnerModel {

	public String headUrl;
	public String userName;
	public String nickName;
	public String phone;
	public String level;
	public String partner;
}
