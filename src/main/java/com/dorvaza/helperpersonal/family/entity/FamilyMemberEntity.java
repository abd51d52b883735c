/*
 * Plain holder for one family member contact: item id, name and phone number. Being Serializable
 * lets it be put into an Intent extra or a Bundle.
 */
package com.dorvaza.helperpersonal.family.entity;

import java.io.Serializable;

/**
 * 家庭成员联系人：序号、姓名、电话号码（表 family_member 的 id、name、num）。
 */
public class FamilyMemberEntity implements Serializable {
	private int itemId;
	private String name;
	private String phoneNum;

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
}
