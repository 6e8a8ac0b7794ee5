package com.cyvimex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The BasicHelper class provides static (class) methods for common string,
 * date and file chores. Subclasses (GeminiHelper) add web-specific ones.
 */
public class BasicHelper
{
	/**
	 * The date formats tried, in order, by isValidDate and parseComplexDate
	 * when a field gives none of its own: US month/day/year with "/" or "-"
	 * (with or without a time), ISO year-month-day, and written month names.
	 * A two-digit year is read within 80 years before and 20 after today; a
	 * longer year is read as written. Each entry is a java.text.DateFormat;
	 * parsing is strict.
	 */
	public static final ArrayList DEFAULT_DATE_FORMATTERS = new ArrayList();

	static
	{
		String[] patterns = { "M/d/yy h:mm a", "M/d/yy H:mm", "M/d/yy", "M-d-yy",
			"yyyy-M-d H:mm:ss", "yyyy-M-d", "MMMM d, yy", "MMM d, yy" };
		for (int i = 0; i < patterns.length; i++)
		{
			DEFAULT_DATE_FORMATTERS.add(strictFormat(patterns[i]));
		}
	}

	/**
	 * The format of isValidDate(String): month-day-year, such as "3-15-2010".
	 */
	private static final DateFormat MONTH_DAY_YEAR = strictFormat("M-d-yyyy");

	private static DateFormat strictFormat(String pattern)
	{
		DateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setLenient(false);
		return format;
	}

	/**
	 * Subclasses only add static methods.
	 */
	protected BasicHelper()
	{
	}

	//===========================================================================
	// Strings
	//===========================================================================

	/**
	 * Doubles every single quote, so the text can sit inside a quoted SQL
	 * literal: O'Brien becomes O''Brien. Null stays null.
	 */
	public static String escapeSingleQuotes(String text)
	{
		return (text == null) ? null : text.replace("'", "''");
	}

	/**
	 * Returns the text as a quoted SQL string literal, with its single quotes
	 * doubled: O'Brien becomes 'O''Brien'. Null becomes NULL.
	 */
	public static String prepareString(String text)
	{
		return (text == null) ? "NULL" : "'" + escapeSingleQuotes(text) + "'";
	}

	/**
	 * Replaces every occurrence of find in the source with replace. A null
	 * source or an empty find returns the source unchanged.
	 */
	public static String replaceSubstrings(String source, String find, String replace)
	{
		if ((source == null) || (find == null) || (find.length() == 0) || (replace == null))
		{
			return source;
		}
		return source.replace(find, replace);
	}

	/**
	 * Replaces each find[i] with replace[i], in order, for the pairs both
	 * arrays hold. A null array leaves the source unchanged; a null
	 * replacement leaves its find string in place.
	 */
	public static String replaceSubstrings(String source, String[] find, String[] replace)
	{
		if ((find == null) || (replace == null))
		{
			return source;
		}
		String result = source;
		for (int i = 0; (i < find.length) && (i < replace.length); i++)
		{
			result = replaceSubstrings(result, find[i], replace[i]);
		}
		return result;
	}

	//===========================================================================
	// Dates
	//===========================================================================

	/**
	 * Is the text a real month-day-year date, such as "3-15-2010"? "2-30-2010"
	 * is not.
	 */
	public static boolean isValidDate(String text)
	{
		return parse(text, MONTH_DAY_YEAR) != null;
	}

	/**
	 * Does one of the formatters (java.text.DateFormat objects) read the whole
	 * text as a real date? Null text is never valid; a null or empty list
	 * uses DEFAULT_DATE_FORMATTERS.
	 */
	public static boolean isValidDate(String text, ArrayList formatters)
	{
		return parseComplexDate(text, formatters) != null;
	}

	/**
	 * Reads the text with the first formatter that accepts all of it, or
	 * returns null when none does. A null or empty list uses
	 * DEFAULT_DATE_FORMATTERS.
	 */
	public static Calendar parseComplexDate(String text, ArrayList formatters)
	{
		ArrayList list = ((formatters == null) || formatters.isEmpty()) ? DEFAULT_DATE_FORMATTERS : formatters;
		for (int i = 0; i < list.size(); i++)
		{
			Date date = parse(text, (DateFormat)list.get(i));
			if (date != null)
			{
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				return calendar;
			}
		}
		return null;
	}

	/**
	 * Parses the whole trimmed text, or returns null. The shared formats are
	 * not thread-safe, so each is used under its own lock.
	 */
	private static Date parse(String text, DateFormat format)
	{
		if (text == null)
		{
			return null;
		}
		String trimmed = text.trim();
		ParsePosition position = new ParsePosition(0);
		Date date;
		synchronized (format)
		{
			date = format.parse(trimmed, position);
		}
		return ((date != null) && (position.getIndex() == trimmed.length())) ? date : null;
	}

	/**
	 * Writes a calendar as text. Part 1 gives the date (month, day, year in
	 * US order, joined by dateSeparator), part 2 the 12-hour time
	 * (hh:mm:ss AM), part 3 the date, then dateTimeSeparator, then the time.
	 * Month, day and time fields are zero-padded to the given width. A null
	 * calendar gives "".
	 */
	public static String getCalendarAsString(Calendar calendar, int part, int width,
		String dateSeparator, String dateTimeSeparator)
	{
		if (calendar == null)
		{
			return "";
		}

		StringBuffer text = new StringBuffer();
		if ((part == 1) || (part == 3))
		{
			text.append(pad(calendar.get(Calendar.MONTH) + 1, width)).append(dateSeparator)
				.append(pad(calendar.get(Calendar.DAY_OF_MONTH), width)).append(dateSeparator)
				.append(calendar.get(Calendar.YEAR));
		}
		if (part == 3)
		{
			text.append(dateTimeSeparator);
		}
		if ((part == 2) || (part == 3))
		{
			int hour = calendar.get(Calendar.HOUR);
			text.append(pad(hour == 0 ? 12 : hour, width)).append(":")
				.append(pad(calendar.get(Calendar.MINUTE), width)).append(":")
				.append(pad(calendar.get(Calendar.SECOND), width)).append(" ")
				.append(calendar.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM");
		}
		return text.toString();
	}

	private static String pad(int value, int width)
	{
		StringBuffer padded = new StringBuffer(String.valueOf(value));
		while (padded.length() < width)
		{
			padded.insert(0, '0');
		}
		return padded.toString();
	}

	//===========================================================================
	// Files
	//===========================================================================

	/**
	 * Moves a file into a directory under the same name, replacing a file of
	 * that name there. The directory is created when missing.
	 *
	 * @throws IOException when the file cannot be moved.
	 */
	public static void moveFileToDirectory(File file, File directory)
		throws IOException
	{
		Files.createDirectories(directory.toPath());
		Files.move(file.toPath(), new File(directory, file.getName()).toPath(),
			StandardCopyOption.REPLACE_EXISTING);
	}
}
