/*
 * Wraps a status, a message and a list of PullDownModel classifications.
 */
package com.example.wuchanglifecircle.bean;

import java.util.List;

public class WisdowLifeModelTitle {

	public String status;
	public String showMessage;
	public List<PullDownModel> data;
}
