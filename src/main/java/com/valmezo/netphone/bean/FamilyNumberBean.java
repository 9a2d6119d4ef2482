/*
 * Holds one family-number entry as a Serializable bean; phone and status can only be written
 * through this class, and name can only be read.
 */
package com.valmezo.netphone.bean;

import java.io.Serializable;

/**
 * 亲情号码
 */
public class FamilyNumberBean implements Serializable {
	/**
	 * Fixed serial version so serialized instances stay readable while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String nubeNumber;
	private String phone;
	private int status;
	private String name;

	public String getNubeNumber() {
		return nubeNumber;
	}

	public void setNubeNumber(String nubeNumber) {
		this.nubeNumber = nubeNumber;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getName() {
		return name;
	}
}
