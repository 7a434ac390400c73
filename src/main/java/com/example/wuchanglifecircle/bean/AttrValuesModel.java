/*
 * Pairs an attribute value's id with its text, both held as String.
 */
package com.example.wuchanglifecircle.bean;

public class AttrValuesModel {

	public String attrValueId;
	public String attrValue;
}
