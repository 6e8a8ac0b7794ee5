package com.cyvimex.cygnus;

/**
 * Codes shared by the Cygnus SQL generator. Most classes write their codes
 * as literals (query type 1-4, join type 1-4, operator 1-9, comparison 1-2,
 * SqlType type 1 for date/time); the codes named here are the ones the
 * language classes read by name.
 */
public interface SqlConstants
{
	/**
	 * ORDER BY type written as ASC.
	 */
	public static final int ORDER_ASCENDING = 1;

	/**
	 * ORDER BY type written as DESC. Any other order type writes the field
	 * alone, which the database sorts ascending.
	 */
	public static final int ORDER_DESCENDING = 2;
}
