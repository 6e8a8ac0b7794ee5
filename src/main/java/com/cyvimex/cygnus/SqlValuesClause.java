/*
 * Holds the values for an INSERT: either a list of values or a single select query, never both.
 * Whichever kind is added first wins, and later additions of the other kind are ignored.
 */
package com.cyvimex.cygnus;

import java.util.Vector;

/*
** Build a SqlValuesClause.
*/


public class SqlValuesClause implements SqlConstants
	{
	/**
	 * The list stays null until the first value arrives, and it remains null when a query was
	 * taken instead.
	 */
	protected Vector valuesList;
	protected SqlQuery selectQuery;
	
	protected class SqlValueElement
		{
		protected String valueString;
		protected SqlType valueSqlType;
		
		public SqlValueElement (String value)
			{
			this.valueString = null;
			this.valueSqlType = null;
			
			this.valueString = value;
			}
			
		public SqlValueElement (SqlType value)
			{
			this.valueString = null;
			this.valueSqlType = null;
			
			this.valueSqlType = value;
			}
		
		public String toString ()
			{
			if (valueString != null)
				{
				return new StringBuffer().append("{").append(valueString).append("}").toString();
				}
			else
				{
				// A SqlType value is shown through its own toString.
				return new StringBuffer().append("{").append(this.valueSqlType).append("}").toString();
				}
			}
		}
	
	public void add(String value)
		{
		// If we've already been assigned a Query, we're
		// only going to want that select query included
		if (this.selectQuery != null)
			{
			return;
			}
		
		if (this.valuesList == null)
			{
			this.valuesList = new Vector(1);
			}
		this.valuesList.addElement(new SqlValueElement(value));
		}
	
	public void add(SqlQueryParameter param)
		{
		// If we've already been assigned a Query, we're
		// only going to want that select query included
		if (this.selectQuery != null)
			{
			return;
			}
		
		if (this.valuesList == null)
			{
			this.valuesList = new Vector(1);
			}
		this.valuesList.addElement(new SqlValueElement(param.getEncodedName()));
		}
		
	public void add(SqlType sqlType)
		{
		// The same rule applies here: once a query is set, values are dropped.
		if (this.selectQuery != null)
			return;
			
		if (this.valuesList == null)
			{
			this.valuesList = new Vector(1);
			}
			
		this.valuesList.addElement(new SqlValueElement(sqlType));
		}
	
	public void add(Vector values)
		{
		// Every element is cast to String, so any other type throws ClassCastException. A null
		// vector adds nothing.
		for (int i = 0; values != null && i < values.size(); ++i)
			{
			this.add((String)values.elementAt(i));
			}
		}
	
	public void add (SqlQuery query)
		{
		// A query is accepted only while no values exist; a later query replaces an earlier one.
		if (this.valuesList == null)
			{
			this.selectQuery = query;
			}
		}
		
	public String toString()
		{		
		// Only valuesList is printed, so a clause holding just a query, or nothing at all, shows
		// "null".
		return new StringBuffer ("SqlValuesClause: ").append (this.valuesList).toString();		
		}	
	}
