/*
 * Static helpers read fields from org.json replies, and protected ones copy a reply field into a
 * public field of the same name by reflection. Every reader goes through toJson, which yields the
 * object only when it is a JSONObject with a non-null value for the key. A missing key, an
 * explicit JSON null and a non-object argument therefore all give the same default: null, 0 or an
 * empty list. parseList builds subclasses through their one-argument constructor.
 */
package com.bridelia.data.core;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 值对象基类，读取服务器响应（org.json）<br>
 * 响应格式：{"message":{"code":0,"message":"..."}, "data":..., 其他字段}
 */
public class BaseVO implements Serializable {
	private static final long serialVersionUID = 1L;

	public BaseVO() {
	}

	/**
	 * 返回 message.code，0 为成功；没有 message 时为 -1
	 */
	public static int getMessageCode(Object response) {
		JSONObject message = getJsonValue(response, "message");
		// A missing message object and a message without code both give -1, so neither counts as
		// success.
		return message == null ? -1 : message.optInt("code", -1);
	}

	/**
	 * 返回 message.message，没有时为 null
	 */
	public static String getMessage(Object response) {
		return getStringValue("message", getJsonValue(response, "message"));
	}

	/**
	 * 没有该字段时为 null
	 */
	public static String getStringValue(String key, Object json) {
		// Takes the key first, unlike getJsonValue and getJsonArray, which take the object first.
		JSONObject obj = toJson(json, key);
		return obj == null ? null : obj.optString(key);
	}

	public static int getIntValue(String key, Object json) {
		JSONObject obj = toJson(json, key);
		return obj == null ? 0 : obj.optInt(key);
	}

	public static long getLongValue(String key, Object json) {
		JSONObject obj = toJson(json, key);
		return obj == null ? 0 : obj.optLong(key);
	}

	public static double getDoubleValue(String key, Object json) {
		JSONObject obj = toJson(json, key);
		return obj == null ? 0 : obj.optDouble(key, 0);
	}

	public static float getFloatValue(String key, Object json) {
		return (float) getDoubleValue(key, json);
	}

	public static JSONObject getJsonValue(Object json, String key) {
		JSONObject obj = toJson(json, key);
		return obj == null ? null : obj.optJSONObject(key);
	}

	public static JSONArray getJsonArray(Object json, String key) {
		JSONObject obj = toJson(json, key);
		return obj == null ? null : obj.optJSONArray(key);
	}

	/**
	 * json 中是否有非 null 的 key
	 */
	public static boolean hasValue(Object json, String key) {
		return toJson(json, key) != null;
	}

	/**
	 * 用 cls 的单参数（JSONObject）构造方法解析数组中的每个元素
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> parseList(JSONArray array, Class<T> cls) {
		List<T> list = new ArrayList<T>();
		if (array == null) {
			return list;
		}
		try {
			// getConstructors lists only public constructors. The first one whose single parameter
			// can take a JSONObject, such as JSONObject or Object, is used. A class without one
			// gives an empty list and no error.
			for (Constructor<?> constructor : cls.getConstructors()) {
				Class<?>[] types = constructor.getParameterTypes();
				if (types.length == 1 && types[0].isAssignableFrom(JSONObject.class)) {
					for (int i = 0; i < array.length(); i++) {
						// optJSONObject gives null for an element that isn't an object, and that
						// null is passed to the constructor. A constructor exception becomes the
						// RuntimeException below.
						list.add((T) constructor.newInstance(array.optJSONObject(i)));
					}
					break;
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return list;
	}

	protected void parseStringField(String name, Object json) {
		JSONObject obj = toJson(json, name);
		if (obj != null) {
			// A missing or null key leaves the field's current value untouched.
			setField(name, obj.optString(name));
		}
	}

	protected void parseIntField(String name, Object json) {
		JSONObject obj = toJson(json, name);
		if (obj != null) {
			setField(name, obj.optInt(name));
		}
	}

	protected void parseLongField(String name, Object json) {
		JSONObject obj = toJson(json, name);
		if (obj != null) {
			setField(name, obj.optLong(name));
		}
	}

	protected void parseDoubleField(String name, Object json) {
		JSONObject obj = toJson(json, name);
		if (obj != null) {
			setField(name, obj.optDouble(name, 0));
		}
	}

	protected void parseFloatField(String name, Object json) {
		JSONObject obj = toJson(json, name);
		if (obj != null) {
			setField(name, (float) obj.optDouble(name, 0));
		}
	}

	/**
	 * 给本对象的同名 public 字段赋值，没有该字段时忽略
	 */
	private void setField(String name, Object value) {
		try {
			// getField finds public fields, inherited ones included. A missing field, or a value
			// the field's type can't take, throws and is swallowed below.
			Field field = getClass().getField(name);
			field.set(this, value);
		} catch (Exception e) {
			// 没有该字段
		}
	}

	/**
	 * json 是 JSONObject 且有非 null 的 key 时返回它，否则返回 null
	 */
	private static JSONObject toJson(Object json, String key) {
		if (json instanceof JSONObject && !((JSONObject) json).isNull(key)) {
			return (JSONObject) json;
		}
		return null;
	}
}
