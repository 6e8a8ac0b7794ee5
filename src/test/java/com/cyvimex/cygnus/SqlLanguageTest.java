/*
 * Builds queries from SqlTable, clause and evaluation objects and checks the exact SQL that
 * SqlGenerator writes for the MS SQL, MySQL, Access 2000 and Oracle language classes. The cases
 * cover the null-fallback function, join keywords, DELETE with or without FROM, date differences,
 * LIKE escaping, row limits, and Oracle's moving of join conditions into WHERE. The obj and type
 * tables and the query from select() are shared fixtures.
 */
package com.cyvimex.cygnus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * SELECT, INSERT, UPDATE and DELETE text from each dialect, through SqlGenerator.
 */
public class SqlLanguageTest
{
	/**
	 * JUnit makes a new instance for each test, so the constructor's addField calls give every
	 * test fresh tables.
	 */
	private final SqlTable obj = new SqlTable("rhObject");
	private final SqlTable type = new SqlTable("rhType");

	public SqlLanguageTest()
	{
		obj.addField("ObjectID");
		obj.addField("Name");
		obj.addField("TypeID");
		type.addField("TypeID");
	}

	private static String gen(SqlLanguage language, SqlQuery query)
	{
		return new SqlGenerator().generate(language, query);
	}

	/**
	 * Shared query: a join that the expected text writes as LEFT OUTER JOIN or LEFT JOIN, a column
	 * aliased N with a fallback value, two GROUP BY and two ORDER BY fields, and ObjectID > 50.
	 */
	private SqlQuery select()
	{
		SqlSelectClause select = new SqlSelectClause();
		select.add(obj.getField("TypeID"));
		SqlSelectElement name = new SqlSelectElement(obj.getField("Name"), "N");
		// The fallback is raw SQL text, so its quotes are part of it.
		name.setIfNullValue("'none'");
		select.add(name);
		SqlFromClause from = new SqlFromClause(obj);
		from.addJoin(2, type, type.getField("TypeID"), obj.getField("TypeID"));
		SqlPredicateClause predicate = new SqlPredicateClause();
		predicate.addGroupBy(obj.getField("TypeID"));
		predicate.addGroupBy(obj.getField("Name"));
		predicate.addOrderBy(obj.getField("Name"), SqlConstants.ORDER_DESCENDING);
		predicate.addOrderBy(obj.getField("TypeID"), SqlConstants.ORDER_ASCENDING);
		SqlWhereClause where = new SqlWhereClause(new SqlEvaluation(obj.getField("ObjectID"), "50", 2));
		return new SqlQuery(select, from, where, predicate);
	}

	@Test
	public void selectListGroupAndOrder()
	{
		// Among these three dialects only the null function differs: COALESCE, IFNULL and
		// IIf(IsNull(...)), plus Access's LEFT JOIN without OUTER.
		String list = "rhObject.TypeID, COALESCE(rhObject.Name, 'none') AS N";
		String tail = " GROUP BY rhObject.TypeID, rhObject.Name ORDER BY rhObject.Name DESC, rhObject.TypeID ASC";
		assertEquals("SELECT " + list + " FROM rhObject LEFT OUTER JOIN rhType ON (rhType.TypeID = rhObject.TypeID)"
			+ " WHERE (rhObject.ObjectID > 50)" + tail, gen(new SqlLanguageMSSQL(), select()));
		assertEquals("SELECT rhObject.TypeID, IFNULL(rhObject.Name, 'none') AS N FROM rhObject LEFT OUTER JOIN rhType"
			+ " ON (rhType.TypeID = rhObject.TypeID) WHERE (rhObject.ObjectID > 50)" + tail, gen(new SqlLanguageMySQL(), select()));
		assertEquals("SELECT rhObject.TypeID, IIf(IsNull(rhObject.Name), 'none', rhObject.Name) AS N FROM rhObject LEFT JOIN rhType"
			+ " ON (rhType.TypeID = rhObject.TypeID) WHERE (rhObject.ObjectID > 50)" + tail, gen(new SqlLanguageAccess2000(), select()));
	}

	@Test
	public void insertUpdateDelete()
	{
		SqlInsertClause insert = new SqlInsertClause(obj);
		insert.add("ObjectID");
		insert.add("Name");
		SqlValuesClause values = new SqlValuesClause();
		values.add("21");
		// A parameter is written as the placeholder @name-String, the form SqlPreparedQueryManager
		// later fills with values.
		values.add(new SqlQueryParameterString("name"));
		SqlUpdateClause update = new SqlUpdateClause(obj);
		update.add("Name", "'x'");
		update.add("TypeID", 3);
		// The expected text shows the inner evaluations as = and <> and the outer one joining them
		// with OR.
		SqlWhereClause where = new SqlWhereClause(new SqlEvaluation(new SqlEvaluation(obj.getField("ObjectID"), "1", 1),
			new SqlEvaluation(obj.getField("TypeID"), "2", 6), 2));

		assertEquals("INSERT INTO rhObject (ObjectID, Name) VALUES (21, @name-String)", gen(new SqlLanguageMSSQL(), new SqlQuery(insert, values)));
		assertEquals("INSERT INTO rhObject (ObjectID, Name) VALUES (21, @name-String)", gen(new SqlLanguageAccess2000(), new SqlQuery(insert, values)));
		// With no WHERE clause given, the UPDATE ends after SET.
		assertEquals("UPDATE rhObject SET Name = 'x', TypeID = 3", gen(new SqlLanguageMSSQL(), new SqlQuery(update)));
		assertEquals("UPDATE rhObject SET Name = 'x', TypeID = 3 WHERE ((rhObject.ObjectID = 1) OR (rhObject.TypeID <> 2))",
			gen(new SqlLanguageAccess2000(), new SqlQuery(update, where)));
		// MS SQL writes DELETE without FROM; Access writes DELETE FROM.
		assertEquals("DELETE rhObject WHERE ((rhObject.ObjectID = 1) OR (rhObject.TypeID <> 2))",
			gen(new SqlLanguageMSSQL(), new SqlQuery(new SqlDeleteClause(obj), where)));
		assertEquals("DELETE FROM rhObject WHERE ((rhObject.ObjectID = 1) OR (rhObject.TypeID <> 2))",
			gen(new SqlLanguageAccess2000(), new SqlQuery(new SqlDeleteClause(obj), where)));
	}

	@Test
	public void accessNestsJoinsAndUpdatesThroughThem()
	{
		SqlTable third = new SqlTable("rhThird");
		third.addField("ObjectID");
		SqlFromClause from = new SqlFromClause(obj);
		from.addJoin(1, type, type.getField("TypeID"), obj.getField("TypeID"));
		// Access wraps the earlier join in parentheses, so the chain nests from the left, and the
		// whole chain becomes the UPDATE target ahead of SET.
		from.addJoin(3, third, third.getField("ObjectID"), obj.getField("ObjectID"));
		SqlUpdateClause update = new SqlUpdateClause(obj);
		update.add("rhObject.Name", "rhType.TypeID");
		assertEquals("UPDATE (rhObject INNER JOIN rhType ON (rhType.TypeID = rhObject.TypeID)) RIGHT JOIN rhThird"
			+ " ON (rhThird.ObjectID = rhObject.ObjectID) SET rhObject.Name = rhType.TypeID",
			gen(new SqlLanguageAccess2000(), new SqlQuery(update, from)));
	}

	@Test
	public void dateComparisons()
	{
		// Months here are one-based, unlike Calendar's.
		SqlTypeDateTime day = new SqlTypeDateTime(2001, 4, 10, SqlTypeDateTime.SQL_GRAIN_DAY);
		SqlWhereClause where = new SqlWhereClause(new SqlEvaluation("u.Login", day, 4, 3));
		String literal = day.getDisplayableString();
		SqlQuery query = new SqlQuery(new SqlDeleteClause(obj), where);
		// Comparing against getDisplayableString keeps the test independent of the literal's
		// format; Access writes DateDiff with 'd' and # delimiters, MS SQL DATEDIFF with dd and
		// quotes.
		assertEquals("DELETE FROM rhObject WHERE (DateDiff('d', u.Login, #" + literal + "#) < 4)", gen(new SqlLanguageAccess2000(), query));
		assertEquals("DELETE rhObject WHERE (DATEDIFF(dd, u.Login, '" + literal + "') < 4)", gen(new SqlLanguageMSSQL(), query));
		// The current time is written as Now() in Access, and the hour grain gives 'h'.
		SqlTypeDateTime now = new SqlTypeDateTime(SqlTypeDateTime.SQL_DATETIME_CURRENT, SqlTypeDateTime.SQL_GRAIN_HOUR);
		assertEquals("DELETE FROM rhObject WHERE (DateDiff('h', Now(), u.Login) > 0)",
			gen(new SqlLanguageAccess2000(), new SqlQuery(new SqlDeleteClause(obj), new SqlWhereClause(new SqlEvaluation(now, "u.Login", 2)))));
	}

	@Test
	public void mssqlLikeKeepsItsDelimiters()
	{
		// The value includes its SQL quotes, an inner apostrophe and a backslash-escaped
		// underscore; MS SQL output keeps the outer quotes, doubles the apostrophe and writes the
		// underscore as [_], and notArgument wraps the test in NOT.
		SqlEvaluation like = new SqlEvaluation("u.Name", "'O'Brien\\_%'", 8);
		like.notArgument();
		assertEquals("DELETE rhObject WHERE (NOT (u.Name LIKE 'O''Brien[_]%'))",
			gen(new SqlLanguageMSSQL(), new SqlQuery(new SqlDeleteClause(obj), new SqlWhereClause(like))));
	}

	@Test
	public void oracleGroupsBeforeOrdering()
	{
		// Oracle also ends with GROUP BY and then ORDER BY.
		assertTrue(gen(new SqlLanguageOracle(), select()).endsWith(" GROUP BY rhObject.TypeID, rhObject.Name ORDER BY rhObject.Name DESC, rhObject.TypeID ASC"));
	}

	@Test
	public void oracleLimitsRowsAliasesDerivedTablesAndChainsJoinConditions()
	{
		SqlSelectClause sub = new SqlSelectClause();
		sub.add(type.getField("TypeID"));
		SqlFromClause from = new SqlFromClause(obj);
		// Joins a derived table aliased t with an extra condition. Oracle lists the tables with
		// commas and writes one WHERE: the join conditions are grouped with AND, followed by each
		// extra condition in its own group.
		from.addJoin(new SqlJoinClause(1, new SqlQuery(sub, new SqlFromClause(type), "t"), "t.TypeID", obj.getField("TypeID"),
			new SqlWhereClause(new SqlEvaluation("t.TypeID", "1", 2))));
		from.addJoin(new SqlJoinClause(1, type, type.getField("TypeID"), obj.getField("TypeID"),
			new SqlWhereClause(new SqlEvaluation(type.getField("TypeID"), "9", 6))));
		SqlSelectClause select = new SqlSelectClause();
		select.add(obj.getField("Name"));
		// The top argument 5 becomes FETCH FIRST 5 ROWS ONLY after ORDER BY; setWithTiesArgument
		// turns ONLY into WITH TIES.
		select.setTopArgument(5);
		SqlPredicateClause order = new SqlPredicateClause();
		order.addOrderBy(obj.getField("Name"), SqlConstants.ORDER_ASCENDING);
		String conditions = " WHERE ((t.TypeID = rhObject.TypeID) AND (rhType.TypeID = rhObject.TypeID)) AND ((t.TypeID > 1)) AND ((rhType.TypeID <> 9))";
		assertEquals("SELECT rhObject.Name FROM rhObject, (SELECT rhType.TypeID FROM rhType) t, rhType" + conditions
			+ " ORDER BY rhObject.Name ASC FETCH FIRST 5 ROWS ONLY", gen(new SqlLanguageOracle(), new SqlQuery(select, from, order)));
		select.setWithTiesArgument();
		assertTrue(gen(new SqlLanguageOracle(), new SqlQuery(select, from, order)).endsWith(" ASC FETCH FIRST 5 ROWS WITH TIES"));
		// MySQL must produce the same chain of conditions just before ORDER BY.
		assertTrue(gen(new SqlLanguageMySQL(), new SqlQuery(select, from, order)).contains(conditions + " ORDER BY"));
	}

	@Test
	public void monthsAreOneBasedAndTablesHashAsTheyCompare()
	{
		// December stays 12 and the displayable form leads with the month; getString writes year,
		// month and day as digits.
		assertTrue(new SqlTypeDateTime(2001, 12, 31, SqlTypeDateTime.SQL_GRAIN_DAY).getDisplayableString().startsWith("12/31/2001 "));
		assertTrue(new SqlTypeDateTime(2001, 1, 31, SqlTypeDateTime.SQL_GRAIN_DAY).getString().startsWith("20010131"));
		// Tables compare equal regardless of the case of name and schema, and their hash codes
		// agree, so the set keeps one.
		assertEquals(1, new java.util.HashSet<SqlTable>(java.util.Arrays.asList(new SqlTable("Orders", "dbo"), new SqlTable("ORDERS", "DBO"))).size());
		assertEquals("SqlJoinClause: SqlQuery: SQL_QUERY_SELECT - 2",
			new SqlJoinClause(2, new SqlQuery(new SqlSelectClause(), new SqlFromClause(type)), "a", "b").toString());
	}

	@Test
	public void updateAndDeleteFromWithoutConditionHaveNoBareWhere()
	{
		SqlUpdateClause update = new SqlUpdateClause(obj);
		update.add("Name", "'x'");
		for (SqlLanguage language : new SqlLanguage[] { new SqlLanguageMySQL(), new SqlLanguageOracle() })
		{
			// With FROM but no condition, neither MySQL nor Oracle may leave a WHERE at the end of
			// an UPDATE or a DELETE.
			assertFalse(gen(language, new SqlQuery(update, new SqlFromClause(obj))).endsWith("WHERE"));
			assertFalse(gen(language, new SqlQuery(new SqlDeleteClause(obj), new SqlFromClause(obj))).endsWith("WHERE"));
		}
	}
}
