/*
 * Holds DAY, one day in milliseconds: 24 * 60 * 60 * 1000 = 86400000.
 */
package com.sydabex.utility;

public class DateTimeUtil {
	public static final long DAY = 24 * 60 * 60 * 1000L;
}
