/*
 * Checks a phone number: a 1 followed by ten digits, e.g. "13800000000".
 */
package com.example.wuchanglifecircle.util;

/**
 * 
 * @描述：校验手机号
 */
public class CheckStringUtil {
	/** 合法返回null，否则返回提示语 */
	public static String checkAccount(String phone) {
		if (phone == null || !phone.matches("1\\d{10}")) {
			return "请输入正确的手机号码";
		}
		return null;
	}
}
