/*
 * Holds one place's name, address, telephone and picture path as strings.
 */
package com.example.wuchanglifecircle.bean;

/**
 * 智慧生活
 * 
 */
public class WisdomLifeModel {

	public String name;
	public String address;
	public String tel;
	public String pic_path;
}
