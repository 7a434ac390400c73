/*
 * Holds one classification with its nested ArticleClassifyListModel sub-entries, which share its
 * id, cname, flag and isCheck fields.
 */
package com.example.wuchanglifecircle.bean;

import java.util.List;

public class PullDownModel {

	public String id;
	public String cname;
	public String flag;
	public boolean isCheck;

	public List<ArticleClassifyListModel> articleClassifyList;
}
