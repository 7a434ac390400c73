/*
 * Groups a shop's goods list, its ShopDetail and its goods counts.
 */
package com.example.wuchanglifecircle.bean;

import java.util.List;

public class MallDetailDataList {
	
	public List<MainGoodList> mainGoodList;
	public ShopDetail shopDetail;
	/**
	 * Resolves to this package's Number class, which hides java.lang.Number here.
	 */
	public Number number;

}
