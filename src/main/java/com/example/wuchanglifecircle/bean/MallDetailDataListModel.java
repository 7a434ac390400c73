/*
 * Adds one nesting level: a response's data holds dataList, which holds the shop content.
 */
package com.example.wuchanglifecircle.bean;

public class MallDetailDataListModel {

	public MallDetailDataList dataList;

}
