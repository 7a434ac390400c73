/*
 * Holds one address record as public mutable fields; as a BaseEntity it is Serializable and
 * carries an inherited _id besides its own int id.
 */
package com.example.wuchanglifecircle.bean;

public class AddressItem extends BaseEntity {

	public int id;
	public String receipName;
	public String province;
	public String city;
	public String area;
	public String address;
	public int isDefault;
	public String postCode;
	public String phone;
	public String createTime;
	public int areaId;
	public String addressDetail;
	public int nlevel;
	public String aname;

}
