package com.cyvimex.cygnus;

/**
 * A typed value that a language class writes in its own syntax, such as a
 * date and time (see SqlTypeDateTime).
 */
public interface SqlType
{
	/**
	 * Returns the kind of value; 1 is a date and time.
	 */
	public int getType();

	/**
	 * Returns a parameter of the value as text. For a date and time, 1 is the
	 * grain ("1" year to "6" second) and 2 is "true" when the database's
	 * current time is meant.
	 */
	public String getParameter(int number);

	/**
	 * Returns the value in data form (yyyyMMddHHmmss for a date and time).
	 */
	public String getString();

	/**
	 * Returns the value in display form (MM/dd/yyyy HH:mm:ss for a date and
	 * time).
	 */
	public String getDisplayableString();
}
