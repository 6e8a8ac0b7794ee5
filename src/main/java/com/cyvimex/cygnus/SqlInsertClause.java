/*
 * Holds the target table and the ordered column names of an INSERT; names are appended one at a
 * time or copied from a Vector in its order.
 */
package com.cyvimex.cygnus;

import java.util.Vector;

public class SqlInsertClause
	implements SqlConstants
{
	//
	// Member variables.
	//
	protected SqlTable insertTable;
	protected Vector fieldList;
	//
	// Methods.
	//
	public void add(String aString)
	{
		fieldList.addElement(aString);
	}
	public void add(Vector aVector)
	{
		// A null Vector is skipped; each element must be a String or the cast throws
		// ClassCastException.
		for (int i = 0; ((aVector != null) && (i < aVector.size())); i++)
		{
			String aString = (String) aVector.elementAt(i);
			this.add(aString);
		}
	}
	public String toString()
	{
		return new StringBuffer("SqlInsertClause: ").append(
			insertTable.getFullTableName()).toString();
	}
	//
	// Constructor(s).
	//
	/*
	 * SqlInsertClause Constructor
	 */
	public SqlInsertClause(SqlTable insert)
	{
		this.fieldList = new Vector();
		this.insertTable = insert;
	}
}
