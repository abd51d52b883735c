/*
 * Data holder for one user_info row as UserInfoDao maps it: itemId to the id column, plus
 * phoneNum, password and the int flag. The setters store values unchecked.
 */
package com.dorvaza.helperpersonal.login.entity;

/**
 * 登录用户：手机号、密码的MD5与记住密码标示。
 */
public class UserInfoEntity {
	private int itemId;
	private String phoneNum;
	private String password;
	private int flag;

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
