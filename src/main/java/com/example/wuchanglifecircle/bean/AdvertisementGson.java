/*
 * Wraps a status, a message and a list of Advertisement entries under data.
 */
package com.example.wuchanglifecircle.bean;

import java.util.List;

public class AdvertisementGson extends BaseEntity {

	public String status;
	public String showMessage;
	public List<Advertisement> data;

}
