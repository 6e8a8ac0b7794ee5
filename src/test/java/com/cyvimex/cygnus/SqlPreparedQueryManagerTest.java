/*
 * Queries added as SqlQuery objects are generated into text for the dialect set by setDriver,
 * while queries added as strings are kept as written. process then replaces each @name-Type
 * parameter with the matching value from a list. setDriver must come before adding a generated
 * query, and a name may be added only once.
 */
package com.cyvimex.cygnus;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;

/**
 * Named prepared queries: generated once per dialect, then filled with values.
 */
public class SqlPreparedQueryManagerTest
{
	/**
	 * A fresh manager per call lets each test pick its dialect; setDriver comes first because add
	 * generates the text right away.
	 */
	private static SqlPreparedQueryManager manager(int driver) throws Exception
	{
		SqlTable locale = new SqlTable("Locale");
		locale.addField("Language");
		locale.addField("LocaleID");
		SqlSelectClause select = new SqlSelectClause();
		// getAllFields is written as Locale.*.
		select.add(locale.getAllFields());
		// The parameter is named "Language" while the value is named "language", yet process fills
		// it, so names match regardless of case.
		SqlEvaluation byLanguage = new SqlEvaluation(
			new SqlEvaluation(locale.getField("Language"), new SqlQueryParameterString("Language"), 1),
			new SqlEvaluation(locale.getField("LocaleID"), new SqlQueryParameterNumeric("localeID"), 1), 1);

		SqlPreparedQueryManager manager = new SqlPreparedQueryManager();
		manager.setDriver(driver);
		manager.add("all", new SqlQuery(select, new SqlFromClause(locale)));
		manager.add("byLanguage", new SqlQuery(select, new SqlFromClause(locale), new SqlWhereClause(byLanguage)));
		manager.add("since", "SELECT * FROM Locale WHERE Changed > @changed-DateTime");
		return manager;
	}

	private static List values()
	{
		List values = new ArrayList();
		values.add(new SqlQueryValueString("language", "O'Brien"));
		values.add(new SqlQueryValueNumeric("localeID", 7));
		// GregorianCalendar months are zero-based, hence Calendar.APRIL rather than a number.
		values.add(new SqlQueryValueDateTime("changed", new GregorianCalendar(2001, Calendar.APRIL, 9, 8, 5, 3).getTime()));
		return values;
	}

	@Test
	public void processFillsParametersPerDialect() throws Exception
	{
		String where = " WHERE ((Locale.Language = 'O''Brien') AND (Locale.LocaleID = 7))";
		// MS SQL doubles the apostrophe; Oracle does too and also prefixes the string with N.
		assertEquals("SELECT Locale.* FROM Locale" + where, manager(SqlPreparedQueryManager.DRIVER_TYPE_MSSQL).process("byLanguage", values()));
		assertEquals("SELECT Locale.* FROM Locale WHERE ((Locale.Language = N'O''Brien') AND (Locale.LocaleID = 7))",
			manager(SqlPreparedQueryManager.DRIVER_TYPE_ORACLE).process("byLanguage", values()));
		// A null value list is fine for a query that has no parameters.
		assertEquals("SELECT Locale.* FROM Locale", manager(SqlPreparedQueryManager.DRIVER_TYPE_ORACLE).process("all", null));
	}

	@Test
	public void datesAreWrittenByTheCurrentDriver() throws Exception
	{
		String sql = "SELECT * FROM Locale WHERE Changed > ";
		// MS SQL and MySQL write a quoted year-month-day time, while Access writes # delimiters
		// around month/day/year.
		assertEquals(sql + "'2001-04-09 08:05:03'", manager(SqlPreparedQueryManager.DRIVER_TYPE_MSSQL).process("since", values()));
		assertEquals(sql + "'2001-04-09 08:05:03'", manager(SqlPreparedQueryManager.DRIVER_TYPE_MYSQL).process("since", values()));
		assertEquals(sql + "#04/09/2001 08:05:03#", manager(SqlPreparedQueryManager.DRIVER_TYPE_ACCESS).process("since", values()));
	}

	@Test
	public void nullNumberAndWholeNumberDateAreFilledIn() throws Exception
	{
		SqlPreparedQueryManager manager = manager(SqlPreparedQueryManager.DRIVER_TYPE_MSSQL);
		manager.add("clearSince", "UPDATE Locale SET ParentID = @id-Numeric, Checked = @none-DateTime WHERE Changed > @day-DateTime");
		// A null number and a null date both become NULL, and a date given as an int is written
		// bare, as 20010409.
		assertEquals("UPDATE Locale SET ParentID = NULL, Checked = NULL WHERE Changed > 20010409", manager.process("clearSince", java.util.Arrays.asList(
			new SqlQueryValueNumeric("id", (String)null), new SqlQueryValueDateTime("none", (String)null), new SqlQueryValueDateTime("day", 20010409))));
	}

	@Test(expected = SqlPreparedQueryAlreadyDefinedException.class)
	public void duplicateGeneratedQueryIsRejected() throws Exception
	{
		SqlTable t = new SqlTable("t");
		SqlSelectClause select = new SqlSelectClause();
		select.add(t.getAllFields());
		// manager() has already added "all", so adding that name again throws even for a different
		// query.
		manager(SqlPreparedQueryManager.DRIVER_TYPE_MSSQL).add("all", new SqlQuery(select, new SqlFromClause(t)));
	}

	@Test(expected = SqlDriverNotDefinedException.class)
	public void generatingWithoutDriverFails() throws Exception
	{
		// No setDriver call, so generating the query throws SqlDriverNotDefinedException.
		new SqlPreparedQueryManager().add("q", new SqlQuery(new SqlDeleteClause(new SqlTable("t"))));
	}
}
