package com.cyvimex;

import java.util.Calendar;
import java.util.Date;

/**
 * A moment in time read as text parts: a four-digit year and two-digit
 * month, day, hour, minute and second, ready to be assembled into a date
 * literal.
 */
public class SimpleDate
{
	/**
	 * The moment, in the default time zone.
	 */
	protected Calendar calendar = Calendar.getInstance();

	/**
	 * Creates a SimpleDate for the current time.
	 */
	public SimpleDate()
	{
	}

	/**
	 * Creates a SimpleDate for the given date.
	 */
	public SimpleDate(Date date)
	{
		calendar.setTime(date);
	}

	/**
	 * Returns the year, such as "2001".
	 */
	public String getYear()
	{
		return String.valueOf(calendar.get(Calendar.YEAR));
	}

	/**
	 * Returns the month from "01" (January) to "12".
	 */
	public String getMonth()
	{
		return twoDigits(calendar.get(Calendar.MONTH) + 1);
	}

	/**
	 * Returns the day of the month from "01" to "31".
	 */
	public String getDay()
	{
		return twoDigits(calendar.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Returns the hour on the 12-hour clock, from "01" to "12".
	 */
	public String getHour()
	{
		int hour = calendar.get(Calendar.HOUR);
		return twoDigits(hour == 0 ? 12 : hour);
	}

	/**
	 * Returns the hour on the 24-hour clock, from "00" to "23".
	 */
	public String get24Hour()
	{
		return twoDigits(calendar.get(Calendar.HOUR_OF_DAY));
	}

	/**
	 * Returns the minute from "00" to "59".
	 */
	public String getMinute()
	{
		return twoDigits(calendar.get(Calendar.MINUTE));
	}

	/**
	 * Returns the second from "00" to "59".
	 */
	public String getSecond()
	{
		return twoDigits(calendar.get(Calendar.SECOND));
	}

	private static String twoDigits(int value)
	{
		return (value < 10 ? "0" : "") + value;
	}

	/**
	 * Returns the date as yyyy-MM-dd HH:mm:ss.
	 */
	public String toString()
	{
		return getYear() + "-" + getMonth() + "-" + getDay() + " " + get24Hour() + ":"
			+ getMinute() + ":" + getSecond();
	}
}
