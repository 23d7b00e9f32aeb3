/*
 * Checks the token built by encryptionAlgorithm. Null or empty input gives an empty token.
 * Otherwise the token is the value's 32-character MD5 followed by CAVPManager.strFinal. Each
 * suffix character, read in KEY_CHARS, names an index, and at every named index the token holds
 * the key MD5's character instead.
 */
package com.dralelia.model.encode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralelia.control.util.CommonUtils;

import org.junit.Test;

public class CAVPHandlerTest {

	/**
	 * Index alphabet where a character's position is the index it names, from 0 to 31; for example
	 * 'A' names 10 and 'V' names 31.
	 */
	private static final String KEY_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUV";

	@Test
	public void emptyOrNullValueGivesEmptyToken() {
		assertEquals("", CAVPHandler.getInstance().encryptionAlgorithm(null));
		assertEquals("", CAVPHandler.getInstance().encryptionAlgorithm(""));
	}

	@Test
	public void tokenIsTheValueMd5WithKeyMd5CharsAtTheIndicesItNames() {
		String md5 = CommonUtils.md5("13800000000");
		String keyMd5 = CommonUtils.md5(CAVPManager.strFinal);
		assertEquals(32, md5.length());

		String token = CAVPHandler.getInstance().encryptionAlgorithm("13800000000");
		assertEquals(32 + CAVPManager.strFinal.length(), token.length());
		boolean[] replaced = new boolean[32];
		for (char c : token.substring(32).toCharArray()) {
			int index = KEY_CHARS.indexOf(c);
			assertTrue("suffix names an index: " + c, index >= 0);
			assertEquals(keyMd5.charAt(index), token.charAt(index));
			replaced[index] = true;
		}
		for (int i = 0; i < 32; i++) {
			if (!replaced[i]) {
				assertEquals("kept at " + i, md5.charAt(i), token.charAt(i));
			}
		}
	}
}
