/*
 * Collects the target table and an ordered list of column/value pairs for an UPDATE. Each add
 * wraps its value in an SqlUpdateElement that holds one of three things: text, a subquery or an
 * SqlType. Parameters and ints are turned into text before they are stored.
 */
package com.cyvimex.cygnus;

import java.util.Vector;

/*
** Build a SqlUpdateClause.
*/

public class SqlUpdateClause	implements SqlConstants
	{	
	protected SqlTable updateTable;
	 
	/**
	 * Each constructor sets exactly one of valueString, valueQuery or valueType, and leaves the
	 * other two null.
	 */
	protected class SqlUpdateElement
		{
		protected String fieldName;
		protected String valueString;
		protected SqlQuery valueQuery;
		protected SqlType valueType;
		
		public String toString ()
			{
			// toString shows the value text when there is one, otherwise the field name.
			if (valueString != null)
				{
				return new StringBuffer().append("{").append(valueString).append("}").toString();
				}
			else if (fieldName != null)
				{
				return new StringBuffer().append("{").append(fieldName).append("}").toString();
				}
			else
				{
				return new String ("{SqlUpdateElement}");
				}
			}
	
		public SqlUpdateElement (String name, String value)
			{
			this.fieldName = name;
			this.valueString = value;
			this.valueQuery = null;
			this.valueType = null;
			}
			
		public SqlUpdateElement (String name, SqlQuery query)
			{
			this.fieldName = name;
			this.valueString = null;
			this.valueQuery = query;
			this.valueType = null;
			}
			
		public SqlUpdateElement (String name, SqlType sqlType)
			{
			this.fieldName = name;
			this.valueString = null;
			this.valueQuery = null;
			this.valueType = sqlType;
			}
		}
	
	/**
	 * The list keeps insertion order, and nothing prevents the same column from being added twice.
	 */
	protected Vector updateList = new Vector();
	
	public void add(String field, SqlQueryParameter param)
		{
		// The parameter's encoded name is stored as plain value text.
		this.updateList.addElement(new SqlUpdateElement(field, param.getEncodedName()));
		}
	
	public void add (String field, String value)
		{
		this.updateList.addElement(new SqlUpdateElement(field, value));
		}
	
	public void add (String field, int value)
		{
		try
			{
			// The int is converted to decimal text, so 21 becomes "21".
			String val = (new Integer(value)).toString();
			this.updateList.addElement(new SqlUpdateElement(field, val));
			}
		catch (Exception e)
			{
			}
		}
	
	
	public void add (String field, SqlQuery query)
		{
		this.updateList.addElement(new SqlUpdateElement(field, query));
		}

	public void add (String field, SqlType value)
		{
		this.updateList.addElement(new SqlUpdateElement(field, value));
		}
		
	public String toString()
		{
		// updateTable must not be null, or this call throws NullPointerException.
		return new StringBuffer ("SqlUpdateClause: ").append (this.updateTable.getFullTableName()).toString();
		}
		
	public SqlUpdateClause (SqlTable table)
		{
		this.updateTable = table;
		}
	}
