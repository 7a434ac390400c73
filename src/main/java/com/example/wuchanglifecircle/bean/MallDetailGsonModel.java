/*
 * Tops the shop-detail chain, so shop fields are reached as data.dataList.shopDetail.
 */
package com.example.wuchanglifecircle.bean;

public class MallDetailGsonModel {

	public String status;
	public String showMessage;
	public MallDetailDataListModel data;

}
