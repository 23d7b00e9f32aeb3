/*
 * Wraps org.json so that callers pass and get back plain text. Each reader parses the given text
 * anew, shares no state between calls, and turns a null argument or any JSONException (bad text,
 * missing key, element that getString rejects) into null. The three named readers pass a fixed key
 * to getJsonObjectData. Both array readers funnel through toStrings. getInstance lazily creates
 * one shared instance, but the public constructor still allows others.
 */
package com.dralelia.model.jsonanalysis;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads values from the server's JSON answers. A missing key or a text that is not JSON gives
 * null; a JSON null gives the text "null".
 */
public class JSONAnalysis implements JSONManager {

	private static JSONAnalysis instance = null;

	public JSONAnalysis() {
	}

	public static synchronized JSONAnalysis getInstance() {
		if (instance == null) {
			instance = new JSONAnalysis();
		}
		return instance;
	}

	@Override
	public String getjsonStatus(String json) {
		return getJsonObjectData(json, "status");
	}

	@Override
	public String getMessage(String json) {
		return getJsonObjectData(json, "message");
	}

	@Override
	public String getError(String json) {
		return getJsonObjectData(json, "error");
	}

	@Override
	public String getJsonObjectData(String json, String key) {
		if (json == null || key == null) {
			return null;
		}
		try {
			return new JSONObject(json).getString(key);
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public String[] getJsonArrData(String json, String key) {
		if (json == null || key == null) {
			return null;
		}
		try {
			return toStrings(new JSONObject(json).getJSONArray(key));
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public String[] getJsonArrData(String json) {
		if (json == null) {
			return null;
		}
		try {
			return toStrings(new JSONArray(json));
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public String writeJsonObjectData(String[] keys, String[] values) {
		JSONObject object = new JSONObject();
		try {
			for (int i = 0; i < keys.length; i++) {
				object.put(keys[i], values[i]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	/**
	 * An empty array gives an empty result. One element that getString rejects aborts the whole
	 * conversion, and the calling reader then returns null.
	 */
	private String[] toStrings(JSONArray array) throws JSONException {
		String[] result = new String[array.length()];
		for (int i = 0; i < array.length(); i++) {
			result[i] = array.getString(i);
		}
		return result;
	}
}
