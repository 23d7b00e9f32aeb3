/*
 * Exposes fixed int ID arrays as shared static constants; together the arrays cover one unbroken
 * run of consecutive values.
 */
package com.draratra.taxi96568;

public final class StyleableAttrIds {

  public static final int[] pairIdsA = new int[]{
    2130771970, 2130771971
  };
  public static final int[] singleId = new int[]{2130771972};
  public static final int[] pairIdsC = new int[]{
    2130771968, 2130771969
  };
  /**
   * Fourteen consecutive values, starting right after the value in singleId.
   */
  public static final int[] manyIds = new int[]{
    2130771973, 2130771974, 2130771975, 2130771976,
    2130771977, 2130771978, 2130771979, 2130771980,
    2130771981, 2130771982, 2130771983, 2130771984,
    2130771985, 2130771986
  };
}
