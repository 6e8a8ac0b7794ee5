/*
 * Checks BasicHelper's date handling. parseComplexDate turns text into a Calendar by trying a list
 * of formats, isValidDate rejects impossible text and text with anything left over, and
 * getCalendarAsString writes a Calendar back out. Each case feeds in known strings and compares
 * the result with a GregorianCalendar built from the same fields.
 */
package com.cyvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvimex.helper.DateHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

/**
 * The date reading behind FormComplexDateField and the Fornax date checks.
 */
public class BasicHelperTest
{
	@Test
	public void defaultFormattersReadTheDatesTheScreensWrite()
	{
		Calendar lastLogin = new GregorianCalendar(2024, Calendar.MARCH, 5);
		// The US formatter writes a zero-padded month and day and a four-digit year, and the
		// default formatter list must read that text back to the very same instant.
		String written = DateHelper.STANDARD_US_DATE_FORMAT.format(lastLogin.getTime());
		assertEquals("03/05/2024", written);
		assertEquals(lastLogin.getTime(), BasicHelper.parseComplexDate(written, BasicHelper.DEFAULT_DATE_FORMATTERS).getTime());
		// Both a null list and an empty list still parse here, an ISO-style string and then a
		// two-digit year with a 12-hour time, so parseComplexDate does not depend on the caller
		// supplying formats.
		assertEquals(lastLogin.getTime(), BasicHelper.parseComplexDate("2024-3-5", null).getTime());
		assertEquals(2024, BasicHelper.parseComplexDate("3/5/24 1:30 PM", new ArrayList()).get(Calendar.YEAR));
	}

	@Test
	public void impossibleOrPartlyReadDatesAreInvalid()
	{
		// A February 30 must fail rather than roll over into March, and trailing text after an
		// otherwise valid date must fail too, so reading is strict and must consume the whole
		// string.
		assertFalse(BasicHelper.isValidDate("02/30/2024", null));
		assertFalse(BasicHelper.isValidDate("03/05/2024 junk", null));
		assertFalse(BasicHelper.isValidDate(null, null));
		// Empty text gives null, not a Calendar.
		assertNull(BasicHelper.parseComplexDate("", null));
	}

	@Test
	public void monthDayYearCheck()
	{
		// The one-argument form reads dashed month-day-year text: a February 29 passes only in a
		// leap year, and month 13 fails.
		assertTrue(BasicHelper.isValidDate("3-15-2010"));
		assertTrue(BasicHelper.isValidDate("2-29-2012"));
		assertFalse(BasicHelper.isValidDate("2-29-2011"));
		assertFalse(BasicHelper.isValidDate("13-1-2010"));
	}

	@Test
	public void calendarAsString()
	{
		Calendar calendar = new GregorianCalendar(1900, Calendar.JANUARY, 1, 13, 5, 9);
		// With the first int argument 1 only the date is written and the last string is unused;
		// with 3 that string, here three spaces, follows the date and then a 12-hour time with
		// seconds.
		assertEquals("01/01/1900", BasicHelper.getCalendarAsString(calendar, 1, 2, "/", ""));
		assertEquals("01/01/1900   01:05:09 PM", BasicHelper.getCalendarAsString(calendar, 3, 2, "/", "   "));
	}
}
