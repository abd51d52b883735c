/*
 * Carries one service entry (its ID, name ID, type name, name and price) as plain strings. The
 * price is a string too, so a caller must parse it before doing any arithmetic. The class is
 * Serializable, so whole objects can be written with Java serialization.
 */
package com.renvevex.helperpersonal.street.bean;

import java.io.Serializable;

public class ServiceItemBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ID;
	private String NAMEID;
	private String TYPENAME;
	private String NAME;
	private String PRICE;
	
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getNAMEID() {
		return NAMEID;
	}
	public void setNAMEID(String nAMEID) {
		NAMEID = nAMEID;
	}
	public String getTYPENAME() {
		return TYPENAME;
	}
	public void setTYPENAME(String tYPENAME) {
		TYPENAME = tYPENAME;
	}
	public String getNAME() {
		return NAME;
	}
	public void setNAME(String nAME) {
		NAME = nAME;
	}
	public String getPRICE() {
		return PRICE;
	}
	public void setPRICE(String pRICE) {
		PRICE = pRICE;
	}
	
	public ServiceItemBean(String iD, String nAMEID, String tYPENAME,
			String nAME, String pRICE) {
		super();
		ID = iD;
		NAMEID = nAMEID;
		TYPENAME = tYPENAME;
		NAME = nAME;
		PRICE = pRICE;
	}
	/**
	 * Leaves NAMEID null; only the five-argument constructor or setNAMEID sets it.
	 */
	public ServiceItemBean(String iD, String tYPENAME, String nAME, String pRICE) {
		super();
		ID = iD;
		TYPENAME = tYPENAME;
		NAME = nAME;
		PRICE = pRICE;
	}

	
}
