/*
 * Holds one category with its id, name and content list; the list is stored by reference and can
 * only be set through this class.
 */
package com.valmezo.netphone.bean;

import java.util.List;

/**
 * 公众号分类
 */
public class PublicNoCategory {
	private int id;
	private String name;
	private List<PublicNoContent> contentList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setContentList(List<PublicNoContent> contentList) {
		this.contentList = contentList;
	}
}
