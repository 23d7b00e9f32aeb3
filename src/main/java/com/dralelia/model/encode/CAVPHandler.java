/*
 * Turns a string into a token. The input's MD5 hex digest has random positions overwritten with
 * characters from the MD5 of CAVPManager.strFinal. One strKey character is appended per change to
 * encode the changed position. Null or empty input yields an empty string.
 */
package com.dralelia.model.encode;

import com.dralelia.control.util.CommonUtils;

/**
 * 专用加密算法
 * 
 * 
 */
public class CAVPHandler implements CAVPManager {

	private final String strKey = "0123456789ABCDEFGHIJKLMNOPQRSTUV";
	public static CAVPManager cavpManager = null;

	private CAVPHandler() {

	}

	public static CAVPManager getInstance() {
		if (cavpManager == null) {
			cavpManager = new CAVPHandler();
		}
		return cavpManager;
	}

	@Override
	public String encryptionAlgorithm(String value) {
		if (value == null || value.equals("")) {
			return "";
		}
		return getInstance().md5Encryption(value);
	}

	/**
	 * md5 加密后再经 randStrEvaluation 处理
	 * 
	 * @param value
	 * @return
	 */
	@Override
	public String md5Encryption(String value) {
		return getInstance().randStrEvaluation(CommonUtils.md5(value));
	}

	@Override
	public String randStrEvaluation(String strVal) {
		StringBuffer sbBuff = new StringBuffer();
		String strMd = CommonUtils.md5(CAVPManager.strFinal);
		for (int i = 0; i < CAVPManager.strFinal.length(); i++) {
			// Index 0–31 fits a 32-character digest; an index may repeat, so one position can be
			// replaced twice.
			int iRandVal = (int) (Math.random() * 32);
			char[] cStr = strVal.toCharArray();
			cStr[iRandVal] = strMd.charAt(iRandVal);
			strVal = new String(cStr);
			sbBuff.append(strKey.charAt(iRandVal));
		}
		return strVal + sbBuff.toString();
	}
}
