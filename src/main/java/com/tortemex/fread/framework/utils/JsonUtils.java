/*
 * Null-tolerant wrappers around fastjson's JSON class. Blank input or a parse error yields null,
 * and a serialization error yields an empty string, so callers check the result instead of
 * catching exceptions.
 */
package com.tortemex.fread.framework.utils;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class JsonUtils {

	public static final <T> T parseObject(String text, Class<T> clazz) {
		if (NumberUtils.isBlank(text)) {
			return null;
		} else {
			try {
				return JSON.parseObject(text, clazz);
			} catch (Exception ex) {
				ex.printStackTrace();
				return null;
			}
		}
	}

	public static String toJson(Object object) {
		try {
			return JSON.toJSONString(object);
		} catch (Exception ex) {
			return "";
		}
	}

	public static final <T> List<T> parseArray(String json, Class<T> clazz) {
		if (NumberUtils.isBlank(json)) {
			return null;
		} else {
			try {
				List<T> list = JSON.parseArray(json, clazz);
				return list;
			} catch (Exception ex) {
				ex.printStackTrace();
				return null;
			}
		}
	}
}
