/*
 * Test entity for the Widget table, with public fields behind getters and setters,
 * useMethodsForUpdate returning true, and WidgetID as its identity column. TABLE holds the CREATE
 * statement for every test that needs this table.
 */
package com.cyvimex;

import java.util.Date;

/**
 * Test entity read and written through its methods.
 */
public class Widget
	extends DataEntity
{
	/**
	 * IDENTITY lets the database assign WidgetID on insert; that is the value updateDatabase
	 * returns for a new Widget.
	 */
	public static final String TABLE = "CREATE TABLE Widget (WidgetID INT IDENTITY PRIMARY KEY, "
		+ "Name VARCHAR(50), Active BIT, Created DATETIME)";

	public int widgetID;
	public String name;
	public boolean active;
	public Date created;

	public int getWidgetID() { return widgetID; }
	public void setWidgetID(int widgetID) { this.widgetID = widgetID; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public boolean isActive() { return active; }
	public void setActive(boolean active) { this.active = active; }
	public Date getCreated() { return created; }
	public void setCreated(Date created) { this.created = created; }
	public boolean useMethodsForUpdate() { return true; }
	/**
	 * getIdentity and getWidgetID read the same field.
	 */
	public int getIdentity() { return widgetID; }
	public String getTableName() { return "Widget"; }
	public String getIdentityColumnName() { return "WidgetID"; }
}
