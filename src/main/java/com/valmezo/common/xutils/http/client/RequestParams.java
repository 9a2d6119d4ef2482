/*
 * Collects form fields, file fields, headers or a ready-made body, and turns them into one
 * HttpEntity in getEntity. An explicitly set body takes precedence over everything else. Otherwise
 * any file switches the body to multipart, with every text field sent as a UTF-8 text part. With
 * no files, the fields are URL-encoded as UTF-8. HttpUtils reads getEntity and getHeaders when it
 * sends.
 */
package com.valmezo.common.xutils.http.client;

import com.valmezo.common.xutils.http.client.multipart.MultipartEntity;
import com.valmezo.common.xutils.http.client.multipart.content.FileBody;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

/**
 * 请求参数：表单字段、文件、请求头，或整个请求体
 */
public class RequestParams {

	private static final Charset UTF_8 = Charset.forName("UTF-8");
	/**
	 * Duplicates are kept; each pair becomes its own form field or text part.
	 */
	private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
	/**
	 * Keyed by field name in insertion order, so adding a second file under the same name replaces
	 * the first while keeping its original position.
	 */
	private final Map<String, File> fileParams = new LinkedHashMap<String, File>();
	private final List<Header> headers = new ArrayList<Header>();
	private HttpEntity bodyEntity;

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new BasicNameValuePair(name, value));
	}

	public void addBodyParameter(String name, File file) {
		fileParams.put(name, file);
	}

	public void addHeader(String name, String value) {
		headers.add(new BasicHeader(name, value));
	}

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	/**
	 * Returns the live field list itself, so changes made through it also change the body that
	 * getEntity builds.
	 */
	public List<NameValuePair> getQueryStringParams() {
		return bodyParams;
	}

	public List<Header> getHeaders() {
		return headers;
	}

	/**
	 * 请求体：设置的请求体；有文件时为multipart表单，否则为urlencoded表单
	 */
	public HttpEntity getEntity() throws UnsupportedEncodingException {
		if (bodyEntity != null) {
			return bodyEntity;
		}
		if (!fileParams.isEmpty()) {
			MultipartEntity entity = new MultipartEntity();
			for (NameValuePair p : bodyParams) {
				entity.addPart(p.getName(), new StringBody(p.getValue(), ContentType.create("text/plain", UTF_8)));
			}
			for (Map.Entry<String, File> f : fileParams.entrySet()) {
				entity.addPart(f.getKey(), new FileBody(f.getValue()));
			}
			return entity;
		}
		return new UrlEncodedFormEntity(bodyParams, UTF_8);
	}
}
