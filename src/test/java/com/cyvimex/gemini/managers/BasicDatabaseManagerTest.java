/*
 * Configures a BasicDatabaseManager on a test database and runs plain statements on it: the ids
 * inserts return and the count an update returns. It then builds a query from SQL objects, adds it
 * under a name to the main database's query manager and runs it by that name with a bound
 * parameter.
 */
package com.cyvimex.gemini.managers;

import static org.junit.Assert.assertEquals;

import com.cyvimex.TestDatabase;
import com.cyvimex.cygnus.SqlEvaluation;
import com.cyvimex.cygnus.SqlFromClause;
import com.cyvimex.cygnus.SqlQuery;
import com.cyvimex.cygnus.SqlQueryParameterString;
import com.cyvimex.cygnus.SqlQueryValueString;
import com.cyvimex.cygnus.SqlSelectClause;
import com.cyvimex.cygnus.SqlTable;
import com.cyvimex.cygnus.SqlWhereClause;
import com.cyvimex.data.DatabaseConnector;
import com.cyvimex.gemini.StandardApplication;
import com.cyvimex.util.EnhancedProperties;

import java.util.Collections;

import org.junit.Test;

/**
 * BasicDatabaseManager runs plain, generated and named queries on its main
 * database.
 */
public class BasicDatabaseManagerTest
{
	@Test(timeout = 20000)
	public void runsQueriesOnTheMainDatabase() throws Exception
	{
		EnhancedProperties props = TestDatabase.props("db.", "manager");
		props.setProperty("DBMR.dbType", "0");
		BasicDatabaseManager manager = new BasicDatabaseManager();
		manager.configure(props, new StandardApplication());
		manager.runUpdateQuery("CREATE TABLE Item (ItemID INT IDENTITY PRIMARY KEY, Name VARCHAR(20))");

		// FINAL TABLE returns the inserted row, and the identity starts at 1, so the two inserts
		// give 1 and 2.
		assertEquals(1, manager.runIDInsertQuery("SELECT ItemID FROM FINAL TABLE (INSERT INTO Item (Name) VALUES ('nut'))", "ItemID"));
		assertEquals(2, manager.runIDInsertQuery("SELECT ItemID FROM FINAL TABLE (INSERT INTO Item (Name) VALUES ('bolt'))", "ItemID"));
		// The update has no WHERE, so both rows change and the count is 2.
		assertEquals(2, manager.runUpdateQuery("UPDATE Item SET Name = 'washer'"));

		SqlTable item = new SqlTable("Item");
		item.addField("ItemID");
		SqlSelectClause select = new SqlSelectClause();
		select.add(item.getField("ItemID"));
		SqlQuery byName = new SqlQuery(select, new SqlFromClause(item),
			new SqlWhereClause(new SqlEvaluation("Item.Name", new SqlQueryParameterString("name"), 1)));
		manager.getQueryManager(BasicDatabaseManager.DB_MAIN).add("itemByName", byName);
		DatabaseConnector connector = manager.runQuery("itemByName",
			Collections.singletonList(new SqlQueryValueString("name", "washer")));
		// Both rows are now named washer; the connector's current row must be the first one.
		assertEquals(1, connector.getInt("ItemID"));
		connector.close();
	}
}
