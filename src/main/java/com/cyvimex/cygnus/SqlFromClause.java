/*
 * Models a FROM clause as one primary table plus an ordered list of join clauses added one at a
 * time; toString reports either no joins or the join count.
 */
package com.cyvimex.cygnus;

import java.util.Vector;

public class SqlFromClause
	implements SqlConstants
{
	//
	// Member variables.
	//
	protected SqlTable primaryTable;
	protected Vector sqlJoins;
	//
	// Methods.
	//
	public void addJoin(SqlJoinClause joinclause)
	{
		// Created lazily so a clause with no joins keeps sqlJoins null, which toString uses to
		// tell the two cases apart.
		if (sqlJoins == null)
		{
			sqlJoins = new Vector();
		}

		sqlJoins.addElement(joinclause);
	}
	public void addJoin(
		int joinType,
		SqlTable aTable,
		String leftSubject,
		String rightSubject)
	{
		SqlJoinClause joinclause =
			new SqlJoinClause(joinType, aTable, leftSubject, rightSubject);

		this.addJoin(joinclause);
	}
	public String toString()
	{
		if (sqlJoins == null)
		{
			return new StringBuffer().append("SqlFromClause: ").append(
				primaryTable.getFullTableName()).append(
				" (NO Joins)").toString();
		}
		else
		{
			return new StringBuffer().append("SqlFromClause: ").append(
				primaryTable.getFullTableName()).append(
				" (").append(sqlJoins.size()).append(" Joins)").toString();
		}
	}
	//
	// Constructor(s).
	//
	/*
	 * SqlFromClause Constructor
	 */
	public SqlFromClause(SqlTable primaryTable)
	{
		this.primaryTable = primaryTable;
		this.sqlJoins = null;
	}
}
