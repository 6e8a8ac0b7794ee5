package com.cyvimex;

/**
 * Constants shared by the library and its applications.
 */
public interface UtilityConstants
{
	/**
	 * The English month names, January first.
	 */
	public static final String[] MONTH_NAMES = { "January", "February", "March", "April",
		"May", "June", "July", "August", "September", "October", "November", "December" };
}
