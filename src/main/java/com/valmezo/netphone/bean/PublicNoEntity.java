package com.valmezo.netphone.bean;

/**
 * Every field starts at 0 or an empty string, so a getter returns null only after a setter was
 * given null. publicNube and customNo are strings, so leading zeros are kept.
 */
public class PublicNoEntity {

    /** 公共号id   */
    private int publicId = 0;
    
    /** 公共号现code */
    private String publicNube = "";
    
    /** 公共号名 */
    private String publicName = "";
    
    /** 品牌logo地址 */
    private String logoUrl = "";
    
    /** 客户服务电话号 */
    private String customNo = "";
    
    /** 公共号描述 */
    private String publicDescription = "";

	/** 获取公共号id  */
	public int getPublicId() {
		return publicId;
	}

	/** 设置公共号id   * @param publicId */
	public void setPublicId(int publicId) {
		this.publicId = publicId;
	}

	/** 获取公共号现code */
	public String getPublicNube() {
		return publicNube;
	}

	/** 设置公共号现code  * @param publicNube */
	public void setPublicNube(String publicNube) {
		this.publicNube = publicNube;
	}

	/** 获取公共号名 */
	public String getPublicName() {
		return publicName;
	}

	/** 设置公共号名  * @param publicName  */
	public void setPublicName(String publicName) {
		this.publicName = publicName;
	}

	/** 获取品牌logo地址 */
	public String getLogoUrl() {
		return logoUrl;
	}

	/** 设置品牌logo地址 * @param logoUrl */
	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	/** 获取客户服务电话号 */
	public String getCustomNo() {
		return customNo;
	}

	/** 设置客户服务电话号  * @param customNo */
	public void setCustomNo(String customNo) {
		this.customNo = customNo;
	}

	/** 获取公共号描述  */
	public String getPublicDescription() {
		return publicDescription;
	}

	/** 设置公共号描述  * @param publicDescription  */
	public void setPublicDescription(String publicDescription) {
		this.publicDescription = publicDescription;
	}
	
}
