// Stand-in for the search SDK's search exception: carries the result code (1000 is success).
package com.amap.api.services.core;

public class AMapException extends Exception {

	public static final int CODE_AMAP_SUCCESS = 1000;

	private final int errorCode;

	public AMapException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
