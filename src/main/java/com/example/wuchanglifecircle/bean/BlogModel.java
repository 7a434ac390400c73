/*
 * Holds one job posting: the position's name, salary range, education, experience and detail, the
 * hiring company's profile and address, and the contact person. Every field is typed as String,
 * including the ids and createTime.
 */
package com.example.wuchanglifecircle.bean;

/**
 * 馆内就业
 * 
 */

public class BlogModel {

	public String id;
	public String jobName;
	public String salaryRange;
	public String education;
	public String experience;
	public String company;
	public String companyDetail;
	public String contactMan;
	public String contactPhone;
	public String icon;
	public String companyType;
	public String companyScale;
	public String companyIndustry;
	public String companyAddress;
	public String companyPhone;
	/**
	 * jobId is a field separate from id, and nothing here links the two.
	 */
	public String jobId;
	public String jobDetail;
	public String contactAddress;
	public String areaId;
	public String createTime;
	public String status;
	public String createUserid;
	public String appCode;
}
