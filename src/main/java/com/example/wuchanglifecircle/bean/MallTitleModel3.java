/*
 * Wraps a String status, a message and a list of attribute tags.
 */
package com.example.wuchanglifecircle.bean;

import java.util.List;

public class MallTitleModel3 {
	public String status;
	public String showMessage;
	public List<MallTitleDataModel3> data;

}
