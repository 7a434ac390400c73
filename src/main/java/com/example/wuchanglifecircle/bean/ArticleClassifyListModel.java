/*
 * Holds one classification entry with id, name and flag, plus an isCheck selection flag that
 * starts false.
 */
package com.example.wuchanglifecircle.bean;

public class ArticleClassifyListModel {

	public String id;
	public String cname;
	public String flag;
	public boolean isCheck;
}
