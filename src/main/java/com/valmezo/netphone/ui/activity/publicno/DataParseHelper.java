/*
 * Turns cached JSON text for public-account pages back into bean objects. One method reads a
 * featured-content object whose "rows" array holds content items; the other reads an array of
 * categories, each of which may carry its own "rows" of content. Both are static and keep no
 * state, and each row is mapped the same way (id, name, imageurl, haslivemedia). Parse errors are
 * logged rather than thrown, so callers may receive a list that is only partly filled.
 */
package com.valmezo.netphone.ui.activity.publicno;

import android.text.TextUtils;

import com.valmezo.netphone.bean.PublicNoCategory;
import com.valmezo.netphone.bean.PublicNoContent;
import com.valmezo.netphone.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataParseHelper {
	/**
	 * 解析缓存的推荐内容
	 * @param cachedContent
	 * @return
	 */
	public static List<PublicNoContent> parseCacheFeaturedContent(String cachedContent){
		// Empty or null input yields null. A parse failure still yields a list, which may be empty
		// or may hold the rows read before the failure.
		List<PublicNoContent> cachedContentList = null;
		if(TextUtils.isEmpty(cachedContent)){
			return null;
		}else{
			cachedContentList = new ArrayList<PublicNoContent>();
			try {
				JSONObject obj = new JSONObject(cachedContent);
				JSONArray rowArray = obj.optJSONArray("rows");
				if(rowArray != null && rowArray.length() > 0){
					for(int i = 0;i < rowArray.length();i++){
						JSONObject rowObj = rowArray.optJSONObject(i);
						PublicNoContent content = new PublicNoContent();
						// Missing keys fall back to the opt* defaults: 0, an empty string, or
						// false.
						content.setId(rowObj.optInt("id"));
						content.setName(rowObj.optString("name"));
						content.setImageUrl(rowObj.optString("imageurl"));
						content.setHasLiveMedia(rowObj.optBoolean("haslivemedia"));
						cachedContentList.add(content);
					}
				}
			} catch (Exception e) {
				LogUtil.e("Exception", e);
			}
		}
		return cachedContentList;
	}
	
	/**
	 * 解析缓存的预览内容
	 * @param cachedContent
	 * @return
	 */
	public static Map<String,List<PublicNoCategory>> parseCachePreviewContent(String cachedContent){
		// Empty input yields a map with no keys. Otherwise both the "content" and "category" keys
		// are put in the map, even if parsing failed at the first element.
		Map<String,List<PublicNoCategory>> result = null;
		if(TextUtils.isEmpty(cachedContent)){
			result = new HashMap<String,List<PublicNoCategory>>();
		}else{
			List<PublicNoCategory> cachedContentList = new ArrayList<PublicNoCategory>();
			List<PublicNoCategory> cachedCategoryList = new ArrayList<PublicNoCategory>();
			try {
				JSONArray resultArray = new JSONArray(cachedContent);
				if(resultArray != null && resultArray.length() > 0){
					for(int i = 0;i < resultArray.length();i++){
						JSONObject categoryObj = resultArray.optJSONObject(i);
						PublicNoCategory category = new PublicNoCategory();
						category.setId(categoryObj.optInt("id"));
						category.setName(categoryObj.optString("name"));
						JSONArray contentArray = categoryObj.optJSONArray("rows");
						//只有含内容的栏目才放入内容List
						if(contentArray != null && contentArray.length() > 0){
							List<PublicNoContent> contentList = new ArrayList<PublicNoContent>();
							for(int j = 0;j < contentArray.length();j++){
								JSONObject contentObj = contentArray.optJSONObject(j);
								PublicNoContent content = new PublicNoContent();
								content.setId(contentObj.optInt("id"));
								content.setName(contentObj.optString("name"));
								content.setImageUrl(contentObj.optString("imageurl"));
								content.setHasLiveMedia(contentObj.optBoolean("haslivemedia"));
								contentList.add(content);
							}
							category.setContentList(contentList);
							cachedContentList.add(category);
						}
						//将结果装入缓存目录List
						cachedCategoryList.add(category);
					}
				}
			} catch (Exception e) {
				LogUtil.e("Exception", e);
			}
			result = new HashMap<String,List<PublicNoCategory>>();
			result.put("content", cachedContentList);
			result.put("category", cachedCategoryList);
		}

		return result;
	}
}
