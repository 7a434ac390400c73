/*
 * Holds two goods counts as strings; inside this package it hides java.lang.Number for unqualified
 * uses.
 */
package com.example.wuchanglifecircle.bean;

/**
 * 商品数量
 * 
 */
public class Number {

	public String shopOnlineGoodsNum;
	public String goodsNum;

}
