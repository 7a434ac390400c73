/*
 * Holds a child category's id, name and icon, with an isCheck flag defaulting to false.
 */
package com.example.wuchanglifecircle.bean;

public class ChildrenModel {
	public String id;
	public String name;
	public String icon;
	public boolean isCheck;
}
