/*
 * Wraps a status, a message and a list of AddressItem records, with data null until assigned.
 */
package com.example.wuchanglifecircle.bean;

import java.util.List;

public class AddressMode extends BaseEntity{

	public String status;
	public String showMessage;
	public List<AddressItem> data;

	
}
