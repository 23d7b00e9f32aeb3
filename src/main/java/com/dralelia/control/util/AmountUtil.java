package com.dralelia.control.util;

import java.math.BigDecimal;

/**
 * Exact money and coordinate arithmetic, done in BigDecimal so that 0.1 + 0.2 gives 0.3.
 */
public class AmountUtil {

	// decimal places kept by divide
	private static final int DIVIDE_SCALE = 10;

	public static double add(double v1, double v2) {
		return BigDecimal.valueOf(v1).add(BigDecimal.valueOf(v2)).doubleValue();
	}

	public static double subtract(double v1, double v2) {
		return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).doubleValue();
	}

	/** Amounts given as text, e.g. "12.50" - "3" gives 9.5. */
	public static double subtract(String v1, String v2) {
		return new BigDecimal(v1.trim()).subtract(new BigDecimal(v2.trim())).doubleValue();
	}

	public static double multiply(double v1, double v2) {
		return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).doubleValue();
	}

	/** Rounded half up to DIVIDE_SCALE places. */
	public static double divide(double v1, double v2) {
		return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), DIVIDE_SCALE, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
	}

	/** Sum of two amounts given as text, as text: "12.50" and "3" give "15.50". */
	public static String sum(String v1, String v2) {
		return new BigDecimal(v1.trim()).add(new BigDecimal(v2.trim())).toPlainString();
	}
}
