package com.dralelia.model.jsonanalysis;

/**
 * JSON helper contract: string in, string out.
 */
public interface JSONManager {

	/** Value of "status" as text, or null. */
	public String getjsonStatus(String json);

	/** Value of "message" as text, or null. */
	public String getMessage(String json);

	/** Value of "error" as text, or null. */
	public String getError(String json);

	/** Value of key as text (objects and arrays as JSON text), or null. */
	public String getJsonObjectData(String json, String key);

	/** Elements of the array under key as text, or null. */
	public String[] getJsonArrData(String json, String key);

	/** Elements of a JSON array text, or null. */
	public String[] getJsonArrData(String json);

	/** Builds a JSON object text from parallel key and value arrays. */
	public String writeJsonObjectData(String[] keys, String[] values);
}
