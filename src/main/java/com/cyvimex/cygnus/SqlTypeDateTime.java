/*
 * Holds a Calendar together with a grain code and a current-time flag, and formats the calendar
 * either as a compact run of digits or as a display string. The constructors take the caller's
 * calendar, a freshly taken Calendar, or a fixed year, month and day. Each constructor sets
 * adjustMonth, so Calendar's zero-based month prints one-based. getParameter hands out the grain
 * and the flag as text, and padString supplies zero padding for every two-digit part.
 */
package com.cyvimex.cygnus;

import java.util.Calendar;

/*
** Constrained DateTime field
*/

public class SqlTypeDateTime implements SqlType
{

	/**
	 * This Calendar is captured when the object is built. The SQL_DATETIME_CURRENT path and the
	 * year/month/day constructor keep it.
	 */
	protected Calendar dateTime = Calendar.getInstance ();
	protected int grain;
	protected boolean currentTime = false;
	protected boolean adjustMonth;
	
	/** 
	** Values Settable for calling the constructor
	*/
	public static final int SQL_DATETIME_CURRENT 		= 1;
	public static final int SQL_DATETIME_NOW			= 2;
	
	/** 
	** Grain values
	*/
	public static final int SQL_GRAIN_YEAR 		      	= 1;
	public static final int SQL_GRAIN_MONTH 		   	= 2;
	public static final int SQL_GRAIN_DAY 				= 3;
	public static final int SQL_GRAIN_HOUR 			   	= 4;
	public static final int SQL_GRAIN_MINUTE		   	= 5;
	public static final int SQL_GRAIN_SECOND		   	= 6;
	
	// Pad a string with a user defined char
	private final String padString (int desiredWidth, int stringToPad, char padChar)
		{
		// The int is converted with String.valueOf and passed to the String overload.
		return (padString(desiredWidth, String.valueOf(stringToPad), padChar));
		}
		
	/**
	 * Left-pads: for example, (2, "7", '0') gives "07". A null string, or one already at least
	 * desiredWidth long, such as "123", comes back unchanged.
	 */
	private final String padString (int desiredWidth, String stringToPad, char padChar)
		{
		if (stringToPad != null && stringToPad.length() < desiredWidth)
			{
			StringBuffer myString = new StringBuffer();
			for (int i=stringToPad.length(); i < desiredWidth; i++)
				{
				myString.append(padChar);
				}
			
			return myString.append(stringToPad).toString();
			}
		else
			{
			return stringToPad;
			} 
		}
		
	/**
	 * Produces yyyyMMddHHmmss, so 10 April 2001 09:05:07 gives "20010410090507". The year is not
	 * padded; capacity 14 fits a four-digit year.
	 */
	public String getString ()
		{
		int year 	= dateTime.get (Calendar.YEAR);
		int month 	= dateTime.get (Calendar.MONTH);
		int day 	= dateTime.get (Calendar.DATE);
		int hours 	= dateTime.get (Calendar.HOUR_OF_DAY);
		int minutes = dateTime.get (Calendar.MINUTE);
		int seconds = dateTime.get (Calendar.SECOND);
	
		StringBuffer buffer = new StringBuffer (14);
			
		// Date Grain
		buffer.append (year);
		
		// Calendar.MONTH is zero-based, so April is 3, and the +1 turns it into "04".
		if (adjustMonth == true)
			{	
			buffer.append (padString (2, month + 1, '0'));
			}
		else
			{
			buffer.append (padString (2, month, '0'));
			}
		
		buffer.append (padString (2, day, '0'));
	
		// Hours
		buffer.append (padString (2, hours, '0'));
		
		// Minutes
		buffer.append (padString (2, minutes, '0'));
		
		// Seconds
		buffer.append (padString (2, seconds, '0'));
		
		return buffer.toString ();
		}
	
	/**
	 * Produces MM/dd/yyyy HH:mm:ss; the example above gives "04/10/2001 09:05:07", which is 19
	 * characters.
	 */
	public String getDisplayableString ()
		{
		int year 	= dateTime.get (Calendar.YEAR);
		int month 	= dateTime.get (Calendar.MONTH);
		int day 	= dateTime.get (Calendar.DATE);
		int hours 	= dateTime.get (Calendar.HOUR_OF_DAY);
		int minutes = dateTime.get (Calendar.MINUTE);
		int seconds = dateTime.get (Calendar.SECOND);
	
		StringBuffer buffer = new StringBuffer (19);
			
		// Date Grain
		
		if (adjustMonth == true)
			{	
			buffer.append (padString (2, month + 1, '0'));
			}
		else
			{
			buffer.append (padString (2, month, '0'));
			}
			
		buffer.append ("/");
		
		buffer.append (padString (2, day, '0'));
		buffer.append ("/");
		buffer.append (year);
		buffer.append (" ");
	
		// Hours
		buffer.append (padString (2, hours, '0'));
		buffer.append (":");
		// Minutes
		buffer.append (padString (2, minutes, '0'));
		buffer.append (":");
		// Seconds
		buffer.append (padString (2, seconds, '0'));
		
		return buffer.toString ();
		
		}
		
	public String getParameter (int number)
		{
		// 1 returns the grain, for example "3" for SQL_GRAIN_DAY; any other number returns the
		// current-time flag as "true" or "false".
		if (number == 1)
	 		return String.valueOf(grain);
	 	
	 	if (this.currentTime == true)
	 		return "true";
	 	else
	 		return "false";
		}
		
	public int getType ()
		{
		return 1;
		}	
	
	/* 
	** The constructor.
	*/
	public SqlTypeDateTime (Calendar calendar, int grain)
		{
		// This stores the caller's Calendar reference, so later changes to that calendar appear in
		// the output.
		this.dateTime = calendar;
		this.grain = grain;
		adjustMonth = true;
		}

    /*
    ** Overloaded constructor.
    */
    public SqlTypeDateTime (int grain)
		{
		// Delegates with SQL_DATETIME_NOW, so a fresh Calendar replaces the initial one.
		this (SQL_DATETIME_NOW, grain);
		}
	
	/*
	** The constructor.
	*/
	public SqlTypeDateTime (int dateTime, int grain)
		{
		// Any value other than the two constants keeps the initial Calendar and leaves currentTime
		// false.
		if (dateTime == SQL_DATETIME_CURRENT)
			{
			this.currentTime = true;
			}
		else if (dateTime == SQL_DATETIME_NOW)
			{
			this.dateTime = Calendar.getInstance ();
			}
		
		adjustMonth = true;
		this.grain = grain;
		}
		
	/**
	 * The month is one-based (1 is January). Hour, minute and second keep their values from the
	 * moment of construction.
	 */
	public SqlTypeDateTime(int year, int month, int day, int grain)
		{
		dateTime.set(Calendar.YEAR, year);
		// Subtracting 1 converts to Calendar's zero-based month, and the formatters add it back.
		dateTime.set(Calendar.MONTH, month - 1);
		dateTime.set(Calendar.DATE, day);
		
		adjustMonth = true;
		this.grain = grain;
		}

	}
