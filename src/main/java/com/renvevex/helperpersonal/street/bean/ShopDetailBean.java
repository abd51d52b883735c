/*
 * Holds a service unit's text details plus a list of its service items, which starts empty and
 * grows through addItems. getItems returns that same list, not a copy, so changes made through it
 * alter this bean.
 */
package com.renvevex.helperpersonal.street.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务单位详情：编号、名称、地址、电话、图片，以及它的服务项目。
 */
public class ShopDetailBean {

	/**
	 * Only a setter exists, so this class never hands the value back out.
	 */
	private int itemId;
	private String name;
	private String address;
	private String phoneNum;
	private String photoUrl;
	private List<ServiceItemBean> items = new ArrayList<ServiceItemBean>();

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	/** Appends the items to those already held. */
	public void addItems(List<ServiceItemBean> items) {
		// Adding the same items twice keeps both copies, and a null list throws from addAll.
		this.items.addAll(items);
	}

	public List<ServiceItemBean> getItems() {
		return items;
	}
}
