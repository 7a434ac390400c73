/*
 * Wraps a category list with an int status, unlike MallTitleModel3, whose status is a String.
 */
package com.example.wuchanglifecircle.bean;

import java.util.List;

/**
 * 商城分类
 * 
 * 
 */
public class MallTitleModel {

	public int status;
	public String showMessage;

	public List<MallTitleDataModel> data;
}
