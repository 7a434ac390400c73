/*
 * Holds a name and a selection flag; its only constructor takes both, so there is no no-argument
 * constructor.
 */
package com.example.wuchanglifecircle.bean;

public class MallTitleModel2 {

	public String cname;
	public boolean isCheck;

	public MallTitleModel2(String cname, boolean isCheck) {
		this.cname = cname;
		this.isCheck = isCheck;
	}
}
