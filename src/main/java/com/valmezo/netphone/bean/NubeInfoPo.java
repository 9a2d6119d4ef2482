/*
 * Holds a user's nube number and contact identity ID, each null until its setter is called.
 */
package com.valmezo.netphone.bean;

/**
 * 用户相关信息PO类
 *
 */
public class NubeInfoPo {
    
    /** nube号  */
    private String nubeNumber;
    
    /** 联系人身份ID */
    private String contactUserId;
    
    /** 获取nubeNumber */
	public String getNubeNumber() {
		return nubeNumber;
	}

	/** 设置nubeNumber */
	public void setNubeNumber(String nubeNumber) {
		this.nubeNumber = nubeNumber;
	}

	/** 获取contactUserId */
	public String getContactUserId() {
		return contactUserId;
	}

	/** 设置contactUserId  * @param contactUserId  */
	public void setContactUserId(String contactUserId) {
		this.contactUserId = contactUserId;
	}
    
    
}
