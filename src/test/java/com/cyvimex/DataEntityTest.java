/*
 * Exercises persistence through DataEntity subclasses against an in-memory database whose tables
 * createTables makes once. updateDatabase inserts a new object and returns its identity; once the
 * object is no longer new, it updates and returns a row count. Rows come back through
 * initializeByMethods, initializeByVariables or initializeByPreference. The composite-key and
 * relationship cases check that a key list or a mapping list decides which rows are written.
 */
package com.cyvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvimex.data.DatabaseConnector;

import java.math.BigDecimal;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Saving and reading entities: DataEntity, DataEntityCompositeKey,
 * DataEntityRelationship.
 */
public class DataEntityTest
{
	/**
	 * Set in createTables before any test runs and shared by all of them; rows stay behind between
	 * tests, so each test queries by the identity it got back.
	 */
	private static BasicConnectorFactory factory;

	@BeforeClass
	public static void createTables()
	{
		factory = TestDatabase.factory("entities");
		// The Widget table's statement lives on Widget so that CacheControllerTest can create the
		// same table in its own database.
		TestDatabase.run(factory, Widget.TABLE,
			"CREATE TABLE Gadget (GadgetID INT IDENTITY PRIMARY KEY, Label VARCHAR(50), Weight DOUBLE)",
			"CREATE TABLE Membership (UserID INT, GroupID INT, Role VARCHAR(20))",
			"CREATE TABLE WidgetTag (WidgetID INT, TagID INT)");
	}

	/**
	 * Runs a SELECT and returns the connector still open on its result; the caller must close it.
	 */
	private static DatabaseConnector run(String sql)
	{
		DatabaseConnector connector = factory.getConnector(sql);
		connector.runQuery();
		return connector;
	}

	@Test
	public void insertThenUpdateThroughMethods()
	{
		Widget widget = new Widget();
		widget.setName("lamp");
		widget.setActive(true);
		widget.setCreated(new Date(1000000000000L));
		// An empty query string is passed because the entity builds its own statement. On the
		// first save the return value is the new identity, which must also be set on the object
		// and must clear isNew.
		int id = widget.updateDatabase(factory.getConnector(""));
		assertTrue(id > 0);
		assertEquals(id, widget.getWidgetID());
		assertFalse(widget.isNew());
		widget.setName("desk lamp");
		// The second save is an update, so it returns the affected row count, 1, not an identity.
		assertEquals(1, widget.updateDatabase(factory.getConnector("")));

		DatabaseConnector connector = run("SELECT * FROM Widget WHERE WidgetID = " + id);
		Widget read = new Widget();
		// The row's columns reach the object's properties, and the Date has to survive to the
		// millisecond.
		read.initializeByMethods(connector);
		connector.close();
		assertEquals("desk lamp", read.getName());
		assertTrue(read.isActive());
		assertEquals(1000000000000L, read.getCreated().getTime());
		// getIdentity returns widgetID, so this also proves the WidgetID column was read into the
		// object.
		assertEquals(id, read.getIdentity());
	}

	/** Test entity read and written through its variables. */
	public static class Gadget
		extends DataEntity
	{
		/**
		 * The fields are private and Gadget has no setters, so values can only reach it through
		 * its variables; the defaults below are what a fresh insert writes.
		 */
		private int gadgetID;
		private String label = "gear";
		private double weight = 2.5;

		public int getIdentity() { return gadgetID; }
		public String getTableName() { return "Gadget"; }
		public String getIdentityColumnName() { return "GadgetID"; }
	}

	@Test
	public void insertThenReadThroughVariables()
	{
		int id = new Gadget().updateDatabase(factory.getConnector(""));
		DatabaseConnector connector = run("SELECT * FROM Gadget WHERE GadgetID = " + id);
		Gadget read = new Gadget();
		// label is cleared first so the assertion proves the value came from the row and not from
		// the field initializer.
		read.label = null;
		read.initializeByPreference(connector);
		connector.close();
		assertEquals("gear", read.label);
		assertEquals(id, read.getIdentity());
		assertEquals(1, read.updateDatabase(factory.getConnector("")));
		// A bare DataEntity, with none of the overrides used above, makes updateDatabase return
		// CANNOT_RUN_QUERY rather than an identity or a row count.
		assertEquals(DataAbstraction.CANNOT_RUN_QUERY, new DataEntity().updateDatabase(factory.getConnector("")));
	}

	/** An entity of the utility kind that builds blank ones of its own class. */
	public static class Note
		extends com.cyvimex.util.DataEntity
	{
		public String retrieveUpdateString() { return "note"; }
		/**
		 * create is handed the subclass, and the override called on its result proves a Note came
		 * back.
		 */
		Note blank() { return create(Note.class); }
	}

	@Test
	public void utilityEntityCreatesItsOwnClass()
	{
		assertEquals("note", new Note().blank().retrieveUpdateString());
	}

	/** A ledger row of exact numbers, read through its methods or its variables. */
	public static class Ledger
		extends DataEntity
	{
		private BigDecimal amount;
		private long units;

		public void setAmount(BigDecimal amount) { this.amount = amount; }
		public void setUnits(long units) { this.units = units; }
		public String getTableName() { return "Ledger"; }
	}

	@Test
	public void numericColumnsKeepTheirDigits()
	{
		// 16777217 is one past 2^24, the largest run of whole numbers a float holds exactly, and
		// 12345678.91 has more digits than a float keeps, so any pass through float would change
		// the values.
		TestDatabase.run(factory, "CREATE TABLE Ledger (Amount NUMERIC(20,2), Units NUMERIC(20,0))",
			"INSERT INTO Ledger VALUES (12345678.91, 16777217)");
		// Both read paths must give the same exact values.
		for (boolean byMethods : new boolean[] { true, false })
		{
			DatabaseConnector connector = run("SELECT * FROM Ledger");
			Ledger read = new Ledger();
			if (byMethods)
			{
				read.initializeByMethods(connector);
			}
			else
			{
				read.initializeByVariables(connector);
			}
			connector.close();
			// BigDecimal.equals also compares scale, so the amount must come back with exactly two
			// decimals, as stored.
			assertEquals(new BigDecimal("12345678.91"), read.amount);
			assertEquals(16777217L, read.units);
		}
	}

	/** A membership row keyed by user and group. */
	public static class Membership
		extends DataEntityCompositeKey
	{
		/**
		 * Public fields named after the columns; the defaults 7 and 3 match the keys the tests
		 * add, so the insert and the keyed update address the same row.
		 */
		public int userID = 7;
		public int groupID = 3;
		public String role = "member";

		public String getTableName() { return "Membership"; }
	}

	@Test
	public void compositeKeySave()
	{
		Membership membership = new Membership();
		membership.addKey(new DataEntityKey("UserID", 7));
		membership.addKey(new DataEntityKey("GroupID", 3));
		DatabaseConnector connector = factory.getConnector("");
		membership.updateDatabase(connector);
		// setNew(false) makes the second save update the keyed row instead of inserting another;
		// the count of "1" below proves it.
		membership.setNew(false);
		// The apostrophes check that values are escaped in the generated SQL.
		membership.role = "O'Neil's admin";
		membership.updateDatabase(connector);
		// TestDatabase.value returns text, so the count is compared as the string "1".
		assertEquals("1", TestDatabase.value(factory, "SELECT COUNT(*) FROM Membership"));
		assertEquals("O'Neil's admin", TestDatabase.value(factory, "SELECT Role FROM Membership WHERE GroupID = 3"));
	}

	@Test
	public void compositeKeySaveThroughProcedurePassesNulls()
	{
		Membership membership = new Membership()
		{
			/** A query standing in for the procedure, answering its row count. */
			public String getUpdateSpName() { return "SELECT 1 AS RowCount,"; }
		};
		// A null role must still reach the procedure call, and the save then reads 1 from the
		// RowCount column.
		membership.role = null;
		membership.addKey(new DataEntityKey("UserID", 7));
		membership.addKey(new DataEntityKey("GroupID", 3));
		assertEquals(1, membership.updateDatabase(factory.getConnector("")));
	}

	@Test
	public void relationshipSaveReplacesMappings()
	{
		// final so the anonymous relationship can return it; the parent is saved first so it has
		// an identity to file the mapping rows under.
		final Widget parent = new Widget();
		int id = parent.updateDatabase(factory.getConnector(""));
		DataEntityRelationship relationship = new DataEntityRelationship()
		{
			public DataEntity getParentEntity() { return parent; }
		};
		// The assertion filters WidgetTag by WidgetID, so mapping rows are written under the
		// parent's identity column name, with the mapped values in TagID.
		DataRelationship tags = new DataRelationship();
		tags.setMappingTableName("WidgetTag");
		tags.setIdentityCol("TagID");
		tags.addMapping(5);
		tags.addMapping(6);
		relationship.addRelationship(tags);
		// Each save returns 1 here, however many mappings it writes.
		assertEquals(1, relationship.updateDatabase(factory.getConnector("")));
		// Integer.valueOf makes remove drop the element 5 rather than the item at index 5.
		tags.getMappings().remove(Integer.valueOf(5));
		assertEquals(1, relationship.updateDatabase(factory.getConnector("")));
		// A sum of 6 rather than 11 proves the second save replaced the earlier mappings instead
		// of adding to them.
		assertEquals("6", TestDatabase.value(factory, "SELECT SUM(TagID) FROM WidgetTag WHERE WidgetID = " + id));
	}
}
