/*
 * Checks that AmountUtil's add, subtract, sum, multiply and divide give exact decimal results; a
 * delta of 0.0 means exact equality.
 */
package com.dralelia.control.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AmountUtilTest {

	@Test
	public void moneyArithmeticIsExact() {
		assertEquals(0.3, AmountUtil.add(0.1, 0.2), 0.0);
		assertEquals(0.7, AmountUtil.subtract(1.0, 0.3), 0.0);
		assertEquals(9.5, AmountUtil.subtract("12.50", "3"), 0.0);
		assertEquals("15.50", AmountUtil.sum("12.50", "3"));
		assertEquals(1955.0, AmountUtil.multiply(19.55, 100), 0.0);
		// One divided by three comes back rounded to ten decimal places.
		assertEquals(0.3333333333, AmountUtil.divide(1, 3), 0.0);
	}
}
