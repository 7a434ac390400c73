/*
 * Holds one top-level category with id, name and icon, its ChildrenModel subcategories, and an
 * isCheck flag starting false.
 */
package com.example.wuchanglifecircle.bean;

import java.util.List;

/**
 * 商城分类 list
 * 
 * 
 */
public class MallTitleDataModel {
	public String id;
	public String name;
	public String icon;

	public boolean isCheck;

	public List<ChildrenModel> children;

}
