/*
 * Plain data holder for one personal information record of the emergency agreement form. It holds
 * the person's own details, two emergency contacts (the fields ending in 1 and 2) and the owning
 * account in loginNum. Every field is a String except sex, which is an int. No setter checks or
 * converts its value.
 */
package com.dorvaza.helperpersonal.help.entity;

/**
 * 999急救协议书的个人信息（表 agree_info 的一行），loginNum 为保存它的登录账号。
 */
public class HelpAgreementEntity {
	private String myName;
	/**
	 * An int that defaults to 0 until set; its value coding is decided by the code that fills and
	 * reads the form.
	 */
	private int sex;
	/**
	 * Kept as free text; no date format is enforced here.
	 */
	private String birthday;
	/**
	 * callNum and phoneNum are separate fields with separate accessors, so callers must pick the
	 * right one.
	 */
	private String callNum;
	private String phoneNum;
	private String idCard;
	private String address;
	private String addNear;
	private String company;
	private String hos;
	private String his;
	/**
	 * name1, phoneNum1 and relation1 describe the first contact, and the fields ending in 2 the
	 * second. Nothing here requires either triple to be complete.
	 */
	private String name1;
	private String phoneNum1;
	private String relation1;
	private String name2;
	private String phoneNum2;
	private String relation2;
	/**
	 * Ties the record to an account; it is set like any other field and is not checked against
	 * user_info here.
	 */
	private String loginNum;

	public String getMyName() {
		return myName;
	}

	public void setMyName(String myName) {
		this.myName = myName;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCallNum() {
		return callNum;
	}

	public void setCallNum(String callNum) {
		this.callNum = callNum;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddNear() {
		return addNear;
	}

	public void setAddNear(String addNear) {
		this.addNear = addNear;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getHos() {
		return hos;
	}

	public void setHos(String hos) {
		this.hos = hos;
	}

	public String getHis() {
		return his;
	}

	public void setHis(String his) {
		this.his = his;
	}

	public String getName1() {
		return name1;
	}

	public void setName1(String name1) {
		this.name1 = name1;
	}

	public String getPhoneNum1() {
		return phoneNum1;
	}

	public void setPhoneNum1(String phoneNum1) {
		this.phoneNum1 = phoneNum1;
	}

	public String getRelation1() {
		return relation1;
	}

	public void setRelation1(String relation1) {
		this.relation1 = relation1;
	}

	public String getName2() {
		return name2;
	}

	public void setName2(String name2) {
		this.name2 = name2;
	}

	public String getPhoneNum2() {
		return phoneNum2;
	}

	public void setPhoneNum2(String phoneNum2) {
		this.phoneNum2 = phoneNum2;
	}

	public String getRelation2() {
		return relation2;
	}

	public void setRelation2(String relation2) {
		this.relation2 = relation2;
	}

	public String getLoginNum() {
		return loginNum;
	}

	public void setLoginNum(String loginNum) {
		this.loginNum = loginNum;
	}
}
