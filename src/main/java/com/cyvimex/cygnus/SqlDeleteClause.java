/*
 * Holds the single table a DELETE statement targets, fixed at construction; toString labels the
 * clause with that table's full name.
 */
package com.cyvimex.cygnus;

public class SqlDeleteClause
	implements SqlConstants
{

	//
	// Member variables.
	//
	protected SqlTable deleteTable;
	//
	// Methods.
	//
	public String toString()
	{
		return new StringBuffer("SqlDeleteClause: ")
			.append(deleteTable.getFullTableName())
			.toString();
	}
	//
	// Constructor(s).
	//
	/*
	 *  Delete Clause Constructor
	 */
	public SqlDeleteClause(SqlTable aSqlTable)
	{
		this.deleteTable = aSqlTable;
	}
}
