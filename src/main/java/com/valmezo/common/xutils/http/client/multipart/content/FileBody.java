/*
 * Wraps one file as a multipart part; RequestParams.getEntity creates one of these for each file
 * field.
 */
package com.valmezo.common.xutils.http.client.multipart.content;

import java.io.File;

/**
 * multipart 请求体中的文件
 */
public class FileBody extends org.apache.http.entity.mime.content.FileBody implements ContentBody {

	public FileBody(File file) {
		super(file);
	}
}
