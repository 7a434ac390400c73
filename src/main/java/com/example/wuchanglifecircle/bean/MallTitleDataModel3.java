/*
 * Holds one attribute tag of a category together with its list of attribute values.
 */
package com.example.wuchanglifecircle.bean;

import java.util.List;

public class MallTitleDataModel3 {

	public String classifyId;
	public String tagId;
	public String tagName;
	public List<AttrValuesModel> attrValues;
}
