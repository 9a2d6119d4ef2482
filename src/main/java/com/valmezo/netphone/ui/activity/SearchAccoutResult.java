/*
 * Removes duplicate users, keyed by nubeNumber, from a search response JSON string and returns the
 * rebuilt string. Among duplicates, a record whose productId is "prod001" wins; otherwise the
 * first one seen stays. Input that is not status "0", has fewer than two users, has no duplicates
 * or throws JSONException comes back unchanged, while null or empty input yields the empty string.
 */
package com.valmezo.netphone.ui.activity;

import android.text.TextUtils;

import com.valmezo.netphone.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAccoutResult {

    public static String removeDoublet(String rawData) {
        if (!TextUtils.isEmpty(rawData)) {
            JSONObject respObject;
            try {
                respObject = new JSONObject(rawData);

                String ret_code = respObject.getString("status");
                LogUtil.d("ret_code:" + ret_code);
                if ("0".equals(ret_code)) {
                    JSONObject response = new JSONObject(respObject.getString("response"));
                    JSONArray array = (JSONArray) response.get("users");
                    if (array != null && array.length() > 1) {
                        int length = array.length();
                        LogUtil.d("array = " + length);
                        List<JSONObject> objList = new ArrayList<JSONObject>();
                        HashMap<String, Integer> indexmap = new HashMap<String, Integer>();
                        List<Integer> doublet = new ArrayList<Integer>();
                        // Every user is appended to objList, so positions in objList equal array
                        // indices. doublet collects the indices to drop, and indexmap holds the
                        // index currently kept for each nubeNumber. Example: users [A with p2, A
                        // with prod001, B] give doublet [0], and indices 1 and 2 are kept.
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            String nube = jsonObject.optString("nubeNumber");
                            if (!indexmap.containsKey(nube)) {
                                objList.add(jsonObject);
                                indexmap.put(nube, i);
                            } else {
                                objList.add(jsonObject);
                                String productId = jsonObject.optString("productId");
                                Integer index = indexmap.get(nube);
                                // 同号码优先保留prod001的记录
                                if ("prod001".equals(productId)) {
                                    doublet.add(index);
                                    indexmap.put(nube, i);
                                } else {
                                    doublet.add(i);
                                }
                            }
                        }
                        // No duplicates were found, so the original string is returned untouched.
                        if (doublet.size() == 0) {
                            objList.clear();
                            indexmap.clear();
                            doublet.clear();
                            return rawData;
                        }

                        // 从大到小删除，避免下标移位
                        Collections.sort(doublet);
                        for (int j = doublet.size() - 1; j >= 0; j--) {
                            objList.remove(doublet.get(j).intValue());
                        }

                        JSONArray newArray = new JSONArray();
                        for (int i = 0; i < objList.size(); i++) {
                            newArray.put(objList.get(i));
                        }
                        // The rebuilt object holds only status (as the number 0), message and
                        // response.users; other fields of the original top level and of response
                        // are not carried over.
                        JSONObject newResponse = new JSONObject();
                        newResponse.put("users", newArray);
                        JSONObject newData = new JSONObject();
                        newData.put("status", 0);
                        newData.put("message", "成功");
                        newData.put("response", newResponse);
                        objList.clear();
                        indexmap.clear();
                        doublet.clear();
                        return newData.toString();
                    }
                }
            } catch (JSONException e) {
            }
        } else {
            rawData = "";
        }
        return rawData;
    }

}
