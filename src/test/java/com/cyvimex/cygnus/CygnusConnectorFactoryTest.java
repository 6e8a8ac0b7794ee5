/*
 * Defines a named query with SqlPreparedQueryManager and hands the manager to a
 * CygnusConnectorFactory configured under the "people." prefix. The test then runs the query by
 * name with a value list against H2. Table setup goes through the same factory as plain SQL.
 */
package com.cyvimex.cygnus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvimex.TestDatabase;
import com.cyvimex.data.DatabaseConnector;

import java.util.Arrays;

import org.junit.Test;

/**
 * A named prepared query run through CygnusConnectorFactory against H2.
 */
public class CygnusConnectorFactoryTest
{
	@Test
	public void namedQueryWithValues() throws Exception
	{
		SqlPreparedQueryManager manager = new SqlPreparedQueryManager();
		manager.setDriver(SqlPreparedQueryManager.DRIVER_TYPE_MSSQL);
		SqlTable person = new SqlTable("Person");
		person.addField("Name");
		person.addField("Age");
		SqlSelectClause select = new SqlSelectClause();
		select.add(person.getField("Name"));
		select.add(person.getField("Age"));
		// The parameter names "name" and "age" are what the values passed later must match; the
		// outer evaluation joins the two tests, and the generated text must require both.
		SqlEvaluation byName = new SqlEvaluation(person.getField("Name"), new SqlQueryParameterString("name"), 1);
		SqlEvaluation byAge = new SqlEvaluation(person.getField("Age"), new SqlQueryParameterNumeric("age"), 2);
		manager.add("personByNameOlderThan", new SqlQuery(select, new SqlFromClause(person),
			new SqlWhereClause(new SqlEvaluation(byName, byAge, 1))));

		// The prefix must match the one given to TestDatabase.props, or configure finds none of
		// the connection settings.
		CygnusConnectorFactory factory = new CygnusConnectorFactory("people.", manager);
		factory.configure(TestDatabase.props("people.", "people"), null);
		// The INSERT doubles the apostrophe itself, while the value below passes the plain O'Hara
		// and relies on the manager to escape it.
		TestDatabase.run(factory, "CREATE TABLE Person (Name VARCHAR(40), Age INT)",
			"INSERT INTO Person VALUES ('O''Hara', 40), ('Ito', 30)");

		DatabaseConnector connector = factory.getConnector("personByNameOlderThan",
			Arrays.asList(new SqlQueryValueString("name", "O'Hara"), new SqlQueryValueNumeric("age", 35)));
		connector.runQuery();
		// Only O'Hara at 40 matches; Ito fails on both name and age.
		assertTrue(connector.more());
		assertEquals(40, connector.getInt("Age"));
		connector.next();
		assertFalse(connector.more());
		connector.close();
	}
}
