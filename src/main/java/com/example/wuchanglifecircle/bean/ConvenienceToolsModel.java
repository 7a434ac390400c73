/*
 * Holds one tool entry's display name, picture and target URL as three strings.
 */
package com.example.wuchanglifecircle.bean;

public class ConvenienceToolsModel {

	public String name;
	public String pic;
	public String url;
}
