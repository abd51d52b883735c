/*
 * An immutable pair of a numeric id and a name, both fixed by the constructor, with no setters.
 */
package com.renvevex.helperpersonal.street.bean;

/**
 * 区县或街道：编号与名称。
 */
public class AreaBean {

	private int id;
	private String name;

	public AreaBean(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
