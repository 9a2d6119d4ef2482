package com.valmezo.common.xutils.http.client.multipart;

/**
 * multipart/form-data 请求体
 */
@SuppressWarnings("deprecation")
public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {
}
