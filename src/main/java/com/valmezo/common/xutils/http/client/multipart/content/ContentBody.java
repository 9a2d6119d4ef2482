package com.valmezo.common.xutils.http.client.multipart.content;

/**
 * multipart 请求体中的一部分
 */
public interface ContentBody extends org.apache.http.entity.mime.content.ContentBody {
}
