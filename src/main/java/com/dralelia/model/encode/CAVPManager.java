package com.dralelia.model.encode;

public interface CAVPManager {

	public final String strFinal = "YOUR_SECRET_KEY_";

	/**
	 * 算法主入口
	 * 
	 * @param value
	 * @return
	 */
	public String encryptionAlgorithm(String value);

	/**
	 * md5加密后再经randStrEvaluation处理
	 * 
	 * @param value
	 * @return
	 */
	public String md5Encryption(String value);

	/**
	 * 将MD5串的随机位置替换为密钥MD5串中对应位置的字符，并在末尾追加所替换位置的索引字符
	 * 
	 * @param strVal
	 * @return
	 */
	public String randStrEvaluation(String strVal);
}
